/*
 * Shows a paged list of messages for the current access token and lets the user follow or unfollow
 * each sender. UserMessageTask fetches one page of 20 using the shared pageNo counter. It either
 * replaces the adapter's list (page 1) or appends to it, then advances pageNo. Pull-to-refresh
 * resets pageNo to 1, while the footer and the row after the last message request the next page.
 * FocusUserTask and UnFocusUserTask call the friendship endpoints, then edit the sender's
 * relationship flag in place so the redrawn row shows the other button.
 */
package andr.album.friend;

import andr.album.R;
import andr.album.bean.ListResult;
import andr.album.bean.Status;
import andr.album.bean.UserInfo;
import andr.album.bean.UserMessage;
import andr.album.config.UserInfoPrefConfig;
import andr.album.main.MainMyselfActivity;
import andr.album.overall.ThisApplication;
import andr.album.utils.DialogOperation;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.widget.TitleBar;
import andr.album.widget.TtlSmryImg;
import andr.album.widget.XListView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends Activity {

	private TitleBar titleBar;
	
	private XListView list;
	private Adapter adapter;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private ProgressDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		list = (XListView) findViewById(R.id.list);
		
		titleBar.setItem("消息中心", 0, null, -1);
		titleBar.setItemListener(this, null, null, null);
		
		imageLoader = ImageLoader.getInstance();
		// Rows with no sender pass an empty URI, so showImageForEmptyUri supplies default_pic. The
		// same image shows while loading, and loaded images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_pic)
				.showStubImage(R.drawable.default_pic).cacheInMemory()
				.cacheOnDisc().build();
		
		loadingDialog = DialogOperation.progressDialogCreate(this, "提示", "正在加载...");
		
		adapter = new Adapter();
		list.setAdapter(adapter);
		list.setXListViewListener(loadListener);
		list.setOnItemClickListener(itemListener);
		list.setFooterListener(footerListener);
		
		// The first page loads at once; pageNo is still 1 here, so the result replaces the empty
		// adapter list.
		new UserMessageTask().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ThisApplication.thisApp.needRefreshInfo = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Reuses pageNo as left by the last accepted load, so it asks for the page after the ones
	 * already shown.
	 */
	private void loadMore() {
		new UserMessageTask().execute();
	}
	
	private class Adapter extends BaseAdapter {

		/**
		 * Starts empty so getCount returns 0 before the first load. setData later stores the
		 * parsed list itself rather than a copy, and addData appends to that same list.
		 */
		List<UserMessage> messages = new ArrayList<UserMessage>();
		
		public void setData(List<UserMessage> l) {
			messages = l;
			notifyDataSetChanged();
			setFooter();
		}
		
		public void addData(List<UserMessage> l) {
			messages.addAll(l);
			notifyDataSetChanged();
			setFooter();
		}
		
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public UserMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Runs after every data change, so an empty list shows 暂无数据 and any other count shows
		 * 查看更多.
		 */
		private void setFooter() {
			if (getCount() == 0) {
				list.setFooterMsg("暂无数据");
			} else {
				list.setFooterMsg("查看更多");
			}
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {

			// A recycled row keeps its previous content, so every part of it is set on each call,
			// including the background and the tail button.
			if (convert == null) {
				convert = new TtlSmryImg(MessageCenterActivity.this);
			}
			
			UserMessage msg = getItem(position);

			String name = "";
			if (msg.getFromUser() != null) {
				name = msg.getFromUser().getUserNickName();
			}
			
			((TtlSmryImg) convert).setItem(name, 
					msg.getDateDescription() + msg.getContent(), null);
			if (msg.getStatus().equals("0")) {		// 消息未读
				((TtlSmryImg) convert).setBackgroundColor(getResources().getColor(R.color.bg_highlight));
			} else {
				((TtlSmryImg) convert).setBackgroundColor(getResources().getColor(R.color.bg));
			}
			imageLoader.displayImage(msg.getFromUser() != null ? msg.getFromUser().getUserIconUrl() : "",
					((TtlSmryImg) convert).getHeadIconImageView(), options);

			
			int canFollow = msg.getFromUser() != null
					? Status.getRelationshipAvailable(msg.getFromUser().getRelationshipFlag()) : -1;

			// 可供关注状态有
			// 不用显示button  ----------- -1
			// 显示“+关注”  ------------ 0
			// 显示“-关注”  ------------ 1
			switch (canFollow) {
				// Clearing the tail summary matters for a recycled row that last showed a follow
				// button.
				case -1:
					((TtlSmryImg) convert).setItemTailSummary(null, null);
					break;
					
				// The row position is handed to setItemListener so the click handler can look the
				// message up again.
				case 0:
					((TtlSmryImg) convert).setItemTailSummary("+关注", null);
					((TtlSmryImg) convert).setItemTailSummaryColor(0, getResources().getColor(R.color.white));
					((TtlSmryImg) convert).setItemTailSummaryBg(0, R.drawable.bg_btn_green);
					((TtlSmryImg) convert).setItemListener(TtlSmryImg.POSITION_TAIL_SUMMARY_LEFT, position, followListener);
					break;
					
				case 1:
					((TtlSmryImg) convert).setItemTailSummary("-关注", null);
					((TtlSmryImg) convert).setItemTailSummaryColor(0, getResources().getColor(R.color.white));
					((TtlSmryImg) convert).setItemTailSummaryBg(0, R.drawable.bg_btn_gray);
					((TtlSmryImg) convert).setItemListener(TtlSmryImg.POSITION_TAIL_SUMMARY_LEFT, position, disFollowListener);
					break;
			}
			
			return convert;
		}
		
	}
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The adapter index is one less than the list position. With 20 messages, position 21
			// gives i = 20, which equals getCount(), so the tap loads the next page instead of
			// opening a profile.
			int i = position - 1;
			if (i == adapter.getCount()) {
				loadMore();
			} else {
				Intent intent = new Intent(MessageCenterActivity.this, MainMyselfActivity.class);
				UserInfo ui = adapter.getItem(i).getFromUser();
				if (ui == null) return;	// 没有发送者的消息，没有可打开的主页
				
				// If the sender is the current user, the profile opens in TAG_USER_REMOTE mode.
				// Anyone else first has the cached otherUser cleared and opens in TAG_USER_OTHER
				// mode. Both paths carry the sender id and showTitle.
				if (ui.getUserId().equals(ThisApplication.thisApp.thisUser.getUserId())) {
					intent.putExtra(MainMyselfActivity.TAG_USER, MainMyselfActivity.TAG_USER_REMOTE);
				} else {
					ThisApplication.thisApp.otherUser = null;
					
					intent.putExtra(MainMyselfActivity.TAG_USER, MainMyselfActivity.TAG_USER_OTHER);
					intent.putExtra(MainMyselfActivity.TAG_USER_BELONG, MainMyselfActivity.TAG_USER_BELONG_OTHER);
				}
				
				intent.putExtra("tag_user_id", ui.getUserId());
				intent.putExtra("showTitle", true);
				startActivity(intent);
			}
		}
	};
	
	private View.OnClickListener followListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The tag is cast to Integer and used as the adapter index. The task keeps that
			// position so its result updates the same row.
			int position = (Integer) v.getTag();
			UserMessage msg = adapter.getItem(position);
			new FocusUserTask(position).execute(msg.getFromUserId());
		}
	};
	
	private View.OnClickListener disFollowListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();
			UserMessage msg = adapter.getItem(position);
			new UnFocusUserTask(position).execute(msg.getFromUserId());
		}
	};
	
	private View.OnClickListener footerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new UserMessageTask().execute();
		}
	};
	
	private XListView.IXListViewListener loadListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Resetting to 1 makes the next result replace the list instead of appending to it.
			pageNo = 1;
			new UserMessageTask().execute();
		}

		// Does nothing, so further pages come only from the footer or from a tap on the row after
		// the last message.
		@Override
		public void onLoadMore() {
		}
	};
	
	/**
	 * Page number of the next request. It starts at 1 and is reset to 1 by refresh. It grows by
	 * one only after a page arrives with a matching currentPage and at least one message.
	 */
	private int pageNo = 1;

	private class UserMessageTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list and footer stay disabled while the request runs.
			list.setEnabled(false);
			list.setFooterEnabled(false);
			list.setFooterMsg("正在加载...");
		}

		@Override
		protected String doInBackground(String... params) {
			int pageSize = 20;
			String url = HttpUtil.BASE_URL + "/message/list.do?accessToken="
					+ ThisApplication.getThisAccessToken() + "&pageSize="
					+ pageSize + "&pageNo=" + pageNo;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Indicators are stopped and the list is re-enabled before any early return, so a
			// failed or empty response does not leave the list locked.
			list.stopRefresh();
			list.stopLoadMore();
			list.setEnabled(true);
			list.setFooterMsg("查看更多");
			list.setFooterShow(true);

			if (HttpUtil.FocusHandleResult(MessageCenterActivity.this,
					result, true)) {
				return;
			}

			ListResult<UserMessage> listResult = null;
			try {
				// A parse exception shows the error message, and a null result or list shows the
				// empty-data message. Neither path changes pageNo.
				listResult = JsonUtils.parseOfflineUserMassageDataFromJson(result);
			} catch (Exception e) {
				HttpUtil.showErrMsg(MessageCenterActivity.this);
				return;
			}
			if (listResult == null || listResult.getList() == null) {
				HttpUtil.showNullMsg(MessageCenterActivity.this);
				return;
			}

			// The page is accepted only when the server's currentPage string equals pageNo and the
			// list is non-empty. Example: with pageNo 2, a response with currentPage "2" and 20
			// items appends them and sets pageNo to 3. An empty list or a different page leaves
			// pageNo at 2 and shows 没有更多.
			if (listResult.getPageTurn().getCurrentPage()
					.equals(pageNo + "")	&& !listResult.getList().isEmpty()) {
				if (pageNo == 1) {
					adapter.setData(listResult.getList());
				} else {
					adapter.addData(listResult.getList());
				}
				pageNo++;
				list.setFooterMsg("查看更多");
				
				ThisApplication.thisApp.needRefreshInfo = true;
			} else {
				list.setFooterMsg("没有更多");
			}
		}
	}
	
	private class FocusUserTask extends AsyncTask<String, String, String> {
		
		private int position;
		
		public FocusUserTask(int position) {
			this.position = position;
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			UserInfoPrefConfig.initConfig(MessageCenterActivity.this);
			
			String userId = null;
			// The sender id comes from the first argument; with no argument, userId stays null.
			if (params.length > 0) {
				userId = params[0];
			}
			String url = HttpUtil.BASE_URL + "/friendship/create.do?accessToken="
				+ ThisApplication.getThisAccessToken() + "&userId=" + userId;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if (HttpUtil.FocusHandleResult(MessageCenterActivity.this, result, false)) {
				return;
			}
			
			andr.album.bean.Result resultForJson = null;
			try {
				// A parse exception is only printed; the null result then makes the task return
				// without any toast.
				resultForJson = JsonUtils.parseOfflineResultDataFromJson(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resultForJson == null) {
				return;
			}
			// Only the exact string "true" counts as success; any other value shows the failure
			// toast.
			if (resultForJson.getResult().equals("true")) {
				Toast.makeText(MessageCenterActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();
				
				// 更新关系和UI
				UserInfo ui = adapter.getItem(position).getFromUser();
				// Flag "2" becomes "3" and any other value becomes "1". notifyDataSetChanged then
				// reruns getView, which recomputes the button from the new flag.
				if (ui.getRelationshipFlag().equals("2")) {
					ui.setRelationshipFlag("3");
				} else {
					ui.setRelationshipFlag("1");
				}
				adapter.notifyDataSetChanged();
				
				ThisApplication.thisApp.operateFollowNum(true, 1);
			} else {
				Toast.makeText(MessageCenterActivity.this, "关注失败，请重试。", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class UnFocusUserTask extends AsyncTask<String, String, String> {
		
		private int position;
		
		public UnFocusUserTask(int position) {
			this.position = position;
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			UserInfoPrefConfig.initConfig(MessageCenterActivity.this);

			String userId = null;
			if (params.length > 0) {
				userId = params[0];
			}
			String url = HttpUtil.BASE_URL + "/friendship/destroy.do?accessToken="
				+ ThisApplication.getThisAccessToken() + "&userId=" + userId;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if (HttpUtil.FocusHandleResult(MessageCenterActivity.this, result, false)) {
				return;
			}
			
			andr.album.bean.Result resultForJson = null;
			try {
				// Parsing and failure handling match FocusUserTask: an exception is printed and
				// the task returns silently.
				resultForJson = JsonUtils.parseOfflineResultDataFromJson(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resultForJson == null) {
				return;
			}
			if (resultForJson.getResult().equals("true")) {
				Toast.makeText(MessageCenterActivity.this, "成功取消关注！", Toast.LENGTH_SHORT).show();
				
				// 更新关系和UI
				UserInfo ui = adapter.getItem(position).getFromUser();
				// The reverse mapping: "3" becomes "2" and any other value becomes "-1". The
				// redraw then switches the row's button back.
				if (ui.getRelationshipFlag().equals("3")) {
					ui.setRelationshipFlag("2");
				} else {
					ui.setRelationshipFlag("-1");
				}
				adapter.notifyDataSetChanged();
				
				ThisApplication.thisApp.operateFollowNum(false, 1);
			} else {
				Toast.makeText(MessageCenterActivity.this, "取消关注失败，请重试。", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
