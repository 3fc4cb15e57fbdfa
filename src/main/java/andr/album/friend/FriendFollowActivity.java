/*
 * Shows a paged list of the users that a chosen user follows, lets the viewer follow or unfollow
 * each listed user, and opens a profile screen when an entry is tapped. onCreate picks that user
 * from the application-wide thisUser or otherUser, according to the intent's tag, and starts
 * FollowUserListTask. The refresh and load-more callbacks start the same task and share the
 * followPageNo counter with it. Adapter holds the loaded users and publishes the same list object
 * to ThisApplication.thisApp.follows. FocusUserTask and UnFocusUserTask call the server and, on
 * success, rewrite the row's relationship flag and adjust the app-wide follow count.
 */
package andr.album.friend;

import andr.album.R;
import andr.album.bean.ListResult;
import andr.album.bean.Result;
import andr.album.bean.UserInfo;
import andr.album.config.UserInfoPrefConfig;
import andr.album.main.MainMyselfActivity;
import andr.album.overall.ThisApplication;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.widget.TtlSmryImg;
import andr.album.widget.XListView;

import android.app.Activity;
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

public class FriendFollowActivity extends Activity {
	/**
	 * Intent extra key and its values: 0 views the current user's follows and 1 views another
	 * user's. The default of -1 is what getIntExtra returns when the extra is missing.
	 */
	public static final String TAG_FRIEND = "friend_tag";
	public static final int TAG_FRIEND_SELF = 0;
	public static final int TAG_FRIEND_OTHER = 1;
	public static final int TAG_FRIEND_DEFAULT = -1;

	private Intent startIntent;
	private int friendTag;
	// 当前查看其关注列表的用户信息
	private UserInfo userInfo;

	private XListView listView;
	private Adapter adapter; // 关注列表的适配器

	private int followPageNo = 1; // 关注列表当前页
	private ImageLoader imageLoader; // 异步加载图片类
	private DisplayImageOptions options; // 关注列表的头像的加载选项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_follow);

		// 初始化页面数据
		startIntent = getIntent();
		// With any tag other than 0 or 1, neither branch below assigns userInfo.
		friendTag = startIntent.getIntExtra(TAG_FRIEND, TAG_FRIEND_DEFAULT);
		// 验证标志是否有效
		if (friendTag == TAG_FRIEND_DEFAULT) {
			// 两个标志都不是，就返回上一页
			finish();
		}
		if (friendTag == TAG_FRIEND_SELF) {
			// The user comes from shared application state, not from the intent.
			// FollowUserListTask later reads it on a background thread to build its URL.
			userInfo = ThisApplication.thisApp.thisUser;
		}
		if (friendTag == TAG_FRIEND_OTHER) {
			userInfo = ThisApplication.thisApp.otherUser;
		}

		if (userInfo == null) {
			// 出现异常，返回上一页
			finish();
		}

		listView = (XListView) findViewById(R.id.list);
		adapter = new Adapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
		listView.setXListViewListener(loadListener);
		// Enables the load-more footer, whose callbacks are handled by loadListener.
		listView.setPullLoadEnable(true);

		// 初始化imageLoader
		imageLoader = ImageLoader.getInstance();
		// 初始化头像的加载选项
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_pic_headicon)
				.showStubImage(R.drawable.default_pic_headicon)
				.cacheInMemory().cacheOnDisc().build();

		// 从服务器获取关注的用户列表
		new FollowUserListTask().execute();
	}

	// 关注用户列表的监听事件
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The code treats list positions as offset by one from adapter indexes. With 5 users,
			// position 6 is the footer row, and clicking it loads the next page.
			if (position == adapter.getCount() + 1) {
				// 点击了刷新
				new FollowUserListTask().execute();
			} else {
				// 点击查看某个用户，跳转到该用户的主页
				Intent intent = new Intent(FriendFollowActivity.this,
						MainMyselfActivity.class);
				// 设置变量
				intent.putExtra(MainMyselfActivity.TAG_USER, MainMyselfActivity.TAG_USER_OTHER);
				intent.putExtra(MainMyselfActivity.TAG_USER_BELONG, MainMyselfActivity.TAG_USER_BELONG_FOLLOW);
				// 设置要查看用户在列表中的位置
				intent.putExtra("tag_user_belong_position", position - 1);
				startActivity(intent);
			}

		}

	};

	// 点击关注用户列表的加载列表监听事件器
	private XListView.IXListViewListener loadListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// 刷新当前(第一)页
			followPageNo = 1;
			new FollowUserListTask().execute();
		}

		@Override
		public void onLoadMore() {
			// 刷新下一页
			new FollowUserListTask().execute();
		}

	};

	// 关注列表-添加关注监听器
	private View.OnClickListener followListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the position that getView passes to setItemListener. It indexes the
			// adapter list directly, with no offset.
			int position = (Integer) v.getTag();

			String userId = adapter.getItem(position).getUserId();

			// 设置关注
			new FocusUserTask(position).execute(userId);

		}
	};

	// 关注列表-取消关注监听器
	private View.OnClickListener disFollowListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();

			String userId = adapter.getItem(position).getUserId();
			// 取消关注
			new UnFocusUserTask(position).execute(userId);
		}
	};

	/**
	 * Holds the loaded users. setData and addData both store the resulting list object in
	 * ThisApplication.thisApp.follows, so later flag changes made on rows are visible there as
	 * well.
	 */
	private class Adapter extends BaseAdapter {
		private List<UserInfo> list;

		public Adapter() {
			list = new ArrayList<UserInfo>();
		}

		public void setData(List<UserInfo> list) {
			// Keeps the caller's list object itself, and addData later appends into that same
			// object.
			this.list = list;
			/* 设置关注的人列表 */
			ThisApplication.thisApp.follows = this.list;

			notifyDataSetChanged();
			setFooter();
		}

		public void addData(List<UserInfo> list) {
			this.list.addAll(list);

			/* 设置关注的人列表 */
			ThisApplication.thisApp.follows = this.list;

			notifyDataSetChanged();
			setFooter();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public UserInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Footer text depends only on whether the list is empty. onPostExecute sets the footer
		 * again after calling setData or addData.
		 */
		private void setFooter() {
			if (getCount() == 0) {
				listView.setFooterMsg("暂无数据");
			} else {
				listView.setFooterMsg("查看更多");
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows keep their old state, so both branches below must reset the tail
				// text, listener, colour and background.
				convertView = new TtlSmryImg(FriendFollowActivity.this);
			}
			UserInfo ui = getItem(position);
			((TtlSmryImg) convertView).setItem(ui.getUserNickName(), null, null);

			// 关系标志为 "3" 或 "1" 时表示已关注
			if (ui.getRelationshipFlag().equals("3")
					|| ui.getRelationshipFlag().equals("1")) {
				((TtlSmryImg) convertView).setItemTailSummary("-关注", null);
				((TtlSmryImg) convertView).setItemListener(TtlSmryImg.POSITION_TAIL_SUMMARY_LEFT, position,
						disFollowListener);
				((TtlSmryImg) convertView).setItemTailSummaryColor(0,
						getResources().getColor(R.color.white));
				((TtlSmryImg) convertView).setItemTailSummaryBg(0,
						R.drawable.bg_btn_gray);
			} else {
				((TtlSmryImg) convertView).setItemTailSummary("+关注", null);
				((TtlSmryImg) convertView).setItemListener(TtlSmryImg.POSITION_TAIL_SUMMARY_LEFT, position,
						followListener);
				((TtlSmryImg) convertView).setItemTailSummaryColor(0,
						getResources().getColor(R.color.white));
				((TtlSmryImg) convertView).setItemTailSummaryBg(0,
						R.drawable.bg_btn_green);
			}
			((TtlSmryImg) convertView).setItemTailSummaryColor(0,
					getResources().getColor(R.color.white));

			// Per options, the default head icon is shown while the avatar loads and for an empty
			// URL, and the image is cached in memory and on disk.
			imageLoader.displayImage(ui.getUserIconUrl(),
					((TtlSmryImg) convertView).getHeadIconImageView(), options);
			return convertView;
		}

	}

	// 用户关注列表的task
	private class FollowUserListTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The footer stays disabled during the request, and onPostExecute enables it again.
			listView.setFooterEnabled(false);
			listView.setFooterMsg("正在加载...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Every caller in this class runs execute() with no arguments. So these three values
			// stay null and go into the URL as the text "null", and followPageNo is not
			// overwritten.
			String pageSize = null;
			String groupId = null;
			String status = null;

			if (params.length > 0) {
				pageSize = params[0];
			}
			if (params.length > 1) {
				followPageNo = Integer.valueOf(params[1]);
			}
			if (params.length > 2) {
				groupId = params[2];
			}
			if (params.length > 3) {
				status = params[3];
			}

			String url = HttpUtil.BASE_URL + "/friendship/listFriends.do?accessToken="
					+ ThisApplication.getThisAccessToken() + "&pageSize=" + pageSize
					+ "&pageNo=" + followPageNo + "&groupId=" + groupId
					+ "&status=" + status + "&userId=" + userInfo.getUserId();
			// Returns the raw response body, which onPostExecute parses on the UI thread.
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Stops whichever indicator started this load. "点击刷新" is the fallback footer that the
			// branches below may overwrite.
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setFooterMsg("点击刷新");
			listView.setFooterEnabled(true);
			// 从此开始，解析不应有错误。

			// 验证是否获取到有效数据。
			if (HttpUtil.FocusHandleResult(FriendFollowActivity.this, result,
					true)) {
				return;
			}
			ListResult<UserInfo> resultForJson = null;
			try {
				resultForJson = JsonUtils
						.parseOfflineUserInfosDataFromJson(result);
			} catch (Exception e) {
				// On a parse failure a generic error is shown and the list is left unchanged.
				HttpUtil.showErrMsg(FriendFollowActivity.this);
				return;
			}

			// 解析列表类
			if (resultForJson.getList() != null) {
				// A page is accepted only when the server's currentPage equals the requested
				// number. If a request for page 3 comes back with "2", the footer shows "没有更多" and
				// the counter stays at 3.
				if (resultForJson.getPageTurn() != null
						&& resultForJson.getPageTurn().getCurrentPage()
								.equals(followPageNo + "")) {

					if (followPageNo == 1) {
						// 刷新
						adapter.setData(resultForJson.getList());
					} else {
						// 列表后段缓冲加载
						adapter.addData(resultForJson.getList());
					}
					// The counter advances only after a page is accepted, so after page 1 loads,
					// the next load-more asks for page 2.
					followPageNo++;
					// 设置提示信息
					listView.setFooterMsg("查看更多");
				} else {
					listView.setFooterMsg("没有更多");
				}
			}
		}
	}

	// 关注用户task
	private class FocusUserTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs before the access token is read for the URL.
			UserInfoPrefConfig.initConfig(FriendFollowActivity.this);

			String userId = null;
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

			// 验证是否获取到有效数据。
			if (HttpUtil.FocusHandleResult(FriendFollowActivity.this, result,
					false)) {
				return;
			}
			// A parse exception is printed and leaves resultForJson null, and the null check below
			// then ends the handler without any message.
			Result resultForJson = null;
			try {
				resultForJson = JsonUtils
						.parseOfflineResultDataFromJson(result);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (resultForJson == null) {
				return;
			}

			if (resultForJson.getResult().equals("true")) {
				Toast.makeText(FriendFollowActivity.this, "关注成功！",
						Toast.LENGTH_SHORT).show();

				// position was captured when the button was tapped and is looked up again in the
				// adapter's current list.
				UserInfo ui = adapter.getItem(position);
				// Flag transitions on follow: "2" becomes "3", and any other flag becomes "1".
				// Both results are shown as followed.
				if (ui.getRelationshipFlag().equals("2")) {
					ui.setRelationshipFlag("3");
				} else {
					ui.setRelationshipFlag("1");
				}
				adapter.notifyDataSetChanged();

				/* 设置关注的人数 */
				ThisApplication.thisApp.operateFollowNum(true, 1);
			} else {
				Toast.makeText(FriendFollowActivity.this, "关注失败，请重试。",
						Toast.LENGTH_SHORT).show();
			}
		}

		private int position;

		public FocusUserTask(int position) {
			super();
			this.position = position;
		}
	}

	// 取消关注用户task
	private class UnFocusUserTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			UserInfoPrefConfig.initConfig(FriendFollowActivity.this);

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

			if (HttpUtil.FocusHandleResult(FriendFollowActivity.this, result,
					false)) {
				return;
			}
			Result resultForJson = null;
			try {
				resultForJson = JsonUtils
						.parseOfflineResultDataFromJson(result);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (resultForJson == null) {
				return;
			}

			if (resultForJson.getResult().equals("true")) {
				Toast.makeText(FriendFollowActivity.this, "成功取消关注！",
						Toast.LENGTH_SHORT).show();

				// 设置关注状态
				UserInfo ui = adapter.getItem(position);
				// Flag transitions on unfollow: "3" becomes "2", and any other flag becomes "-1".
				// Neither result is shown as followed, so the row returns to "+关注".
				if (ui.getRelationshipFlag().equals("3")) {
					ui.setRelationshipFlag("2");
				} else {
					ui.setRelationshipFlag("-1");
				}
				adapter.notifyDataSetChanged();

				/* 设置关注数量 */
				ThisApplication.thisApp.operateFollowNum(false, 1);
			} else {
				Toast.makeText(FriendFollowActivity.this, "取消关注失败，请重试。",
						Toast.LENGTH_SHORT).show();
			}
		}

		private int position;

		public UnFocusUserTask(int position) {
			super();
			this.position = position;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
