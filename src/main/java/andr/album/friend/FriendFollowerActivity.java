/*
 * Shows a paged list of the followers of either the signed-in user or another user, chosen by an
 * int extra on the starting intent, and lets the viewer follow or unfollow each one. onCreate
 * picks the UserInfo from ThisApplication, binds an XListView to the inner adapter and starts the
 * first FollowerUserListTask. Pull-to-refresh, load-more and taps on the footer row start further
 * list tasks, which share followerPageNo to ask for the next page. Each row's button runs
 * FocusUserTask or UnFocusUserTask and, on success, rewrites that row's relationship flag and
 * redraws. The adapter's list is also stored on ThisApplication.thisApp.followers, so a tapped row
 * can be opened in MainMyselfActivity by index.
 */
package andr.album.friend;

import andr.album.R;
import andr.album.bean.ListResult;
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

/**
 * 
 * 好友的关注、被关注，通过intent的好友标签（自己、别人）区分。
 */
public class FriendFollowerActivity extends Activity {
	/**
	 * Intent extra key whose int value chooses whose followers are listed; TAG_FRIEND_DEFAULT is
	 * what getIntExtra returns when the caller sets no value.
	 */
	public static final String TAG_FRIEND = "friend_tag";
	public static final int TAG_FRIEND_DEFAULT = -1;
	public static final int TAG_FRIEND_SELF = 0;
	public static final int TAG_FRIEND_OTHER = 1;
	
	private XListView listView;
	private Adapter adapter;
	
	/**
	 * Next page to request, starting at 1; it rises by one only after a page the server confirms
	 * is loaded, and onRefresh resets it.
	 */
	private int followerPageNo = 1;
	
	private Intent startIntent;
	private int friendTag;
	private UserInfo userInfo;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_follower);
		
		startIntent = getIntent();
		friendTag = startIntent.getIntExtra(TAG_FRIEND, TAG_FRIEND_DEFAULT);
		if(friendTag==TAG_FRIEND_DEFAULT)
			finish();
		
		// TAG_FRIEND_SELF lists the signed-in user's followers (thisUser), TAG_FRIEND_OTHER those
		// of the user being viewed (otherUser).
		if(friendTag==TAG_FRIEND_SELF)
			userInfo = ThisApplication.thisApp.thisUser;
		if(friendTag==TAG_FRIEND_OTHER)
			userInfo = ThisApplication.thisApp.otherUser;
		
		if(userInfo==null)
			finish();
		
		listView = (XListView)findViewById(R.id.list);
		adapter = new Adapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
		listView.setXListViewListener(loadListener);
		listView.setPullLoadEnable(true);
		
		imageLoader = ImageLoader.getInstance();
		// Rows with no icon URL, or whose icon is still loading, show the default head icon; icons
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_pic_headicon)
			.showStubImage(R.drawable.default_pic_headicon)
			.cacheInMemory()
			.cacheOnDisc()
			.build();
		
		new FollowerUserListTask().execute();
	}
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The code treats list positions as shifted by one from adapter indexes, so
			// getCount()+1 is the row after the last item, and a tap there loads the next page.
			if(position==adapter.getCount()+1)
				new FollowerUserListTask().execute();
			else{
				// 跳转
				Intent intent = new Intent(FriendFollowerActivity.this, MainMyselfActivity.class);
				intent.putExtra(MainMyselfActivity.TAG_USER, MainMyselfActivity.TAG_USER_OTHER);
				intent.putExtra(MainMyselfActivity.TAG_USER_BELONG, MainMyselfActivity.TAG_USER_BELONG_FOLLOWER);
				// Adapter index of the tapped follower, which points into the list also kept in
				// ThisApplication.thisApp.followers.
				intent.putExtra("tag_user_belong_position", position - 1);
				startActivity(intent);
			}
		}
	};
	private XListView.IXListViewListener loadListener = new XListView.IXListViewListener(){
		@Override
		public void onRefresh() {
			// Asking for page 1 again makes the next result replace the list through setData
			// instead of being appended.
			followerPageNo = 1;
			new FollowerUserListTask().execute();
		}
		
		@Override
		public void onLoadMore() {
			new FollowerUserListTask().execute();
		}
	};
	// 关注按钮点击事件(+关注)
	private View.OnClickListener followListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Expects the view's tag to hold the adapter index that getView passed to
			// setItemListener.
			int tag = (Integer)v.getTag();
			// 此userinfo,为关注者对象，被关注 对象
			String userId = adapter.getItem(tag).getUserId();
			new FocusUserTask(tag).execute(userId);
		}
	};
	//取消关注按钮点击事件
	private View.OnClickListener disFollowListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int tag = (Integer)v.getTag();
			// 此userinfo,为关注者对象，被关注 对象
			String userId = adapter.getItem(tag).getUserId();
			new UnFocusUserTask(tag).execute(userId);
		}
	};
	
	// 关注某个用户
	private class FocusUserTask extends AsyncTask<String, String, String>{
		private int position;
		
		public FocusUserTask(int position) {
			this.position = position;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Runs before the request is built, on the background thread, with the activity as
			// context.
			UserInfoPrefConfig.initConfig(FriendFollowerActivity.this);
			
			String userId = null;
			
			if(params.length>0)
				userId = params[0];
			
			String url = HttpUtil.BASE_URL + "/friendship/create.do?" 
					+ "accessToken=" + ThisApplication.getThisAccessToken()
					+ "&userId=" + userId;
			return HttpUtil.queryStringForGet(url);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When FocusHandleResult returns true the response is dropped here; a body that fails
			// to parse is also dropped, with no toast.
			if(HttpUtil.FocusHandleResult(FriendFollowerActivity.this, result, false))
				return;
			andr.album.bean.Result resultForJson = null;
			try {
				resultForJson = JsonUtils.parseOfflineResultDataFromJson(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(resultForJson==null)
				return;
			
			if (resultForJson.getResult().equals("true")) {
				Toast.makeText(FriendFollowerActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();
				
				UserInfo ui = adapter.getItem(position);
				// Flag "2" becomes "3" and any other value becomes "1"; getView shows the unfollow
				// button for both "1" and "3".
				if(ui.getRelationshipFlag().equals("2"))
					ui.setRelationshipFlag("3");
				else
					ui.setRelationshipFlag("1");
				adapter.notifyDataSetChanged();
				
				// 更新用户的关注数
				ThisApplication.thisApp.operateFollowNum(true, 1);
			}else{
				Toast.makeText(FriendFollowerActivity.this, "关注失败，请重试。", Toast.LENGTH_SHORT).show();
			}
		}
	}
	// 取消关注某人
	private class UnFocusUserTask extends AsyncTask<String, String, String>{
		private int position;
		
		public UnFocusUserTask(int position) {
			this.position = position;
		}
		
		@Override
		protected String doInBackground(String... params) {
			UserInfoPrefConfig.initConfig(FriendFollowerActivity.this);
			
			String userId = null;
			
			if(params.length>0)
				userId = params[0];
			
			String url = HttpUtil.BASE_URL + "/friendship/destroy.do?" 
					+ "accessToken=" + ThisApplication.getThisAccessToken()
					+ "&userId=" + userId;
			return HttpUtil.queryStringForGet(url);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(HttpUtil.FocusHandleResult(FriendFollowerActivity.this, result, false))
				return;
			
			andr.album.bean.Result resultForJson = null;
			try {
				resultForJson = JsonUtils.parseOfflineResultDataFromJson(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(resultForJson==null)
				return;
			
			if (resultForJson.getResult().equals("true")) {
				Toast.makeText(FriendFollowerActivity.this, "成功取消关注！", Toast.LENGTH_SHORT).show();
				UserInfo ui = adapter.getItem(position);
				// Reverses the follow change: "3" goes back to "2" and any other value becomes
				// "-1", which getView draws with the follow button.
				if(ui.getRelationshipFlag().equals("3"))
					ui.setRelationshipFlag("2");
				else
					ui.setRelationshipFlag("-1");
				adapter.notifyDataSetChanged();
				// 更新用户的关注数
				ThisApplication.thisApp.operateFollowNum(false, 1);
			}else{
				Toast.makeText(FriendFollowerActivity.this, "取消关注失败，请重试。", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	private class FollowerUserListTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The footer is disabled while a request is running, and onPostExecute enables it
			// again before the result is checked, even when the request failed.
			listView.setFooterEnabled(false);
			listView.setFooterMsg("正在加载...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Every execute() call here passes no parameters, so these stay null and string
			// concatenation writes them into the query as the text null.
			String pageSize = null;
			String groupId = null;
			String status = null;
			
			if(params.length>0)
				pageSize = params[0];
			
			if(params.length>1)
				followerPageNo = Integer.valueOf(params[1]);
			
			if(params.length>2)
				groupId = params[2];
			
			if(params.length>3)
				status = params[3];
			
			// The userId is that of the user chosen in onCreate, not necessarily the signed-in
			// user whose token is sent.
			String url = HttpUtil.BASE_URL + "/friendship/listFollowers.do?" 
					+ "accessToken=" + ThisApplication.getThisAccessToken()
					+ "&pageSize=" + pageSize
					+ "&pageNo=" + followerPageNo
					+ "&groupId=" + groupId
					+ "&status=" + status
					+ "&userId=" + userInfo.getUserId();
			return HttpUtil.queryStringForGet(url);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			super.onPostExecute(result);
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setFooterMsg("点击刷新");
			listView.setFooterEnabled(true);
			
			if(HttpUtil.FocusHandleResult(FriendFollowerActivity.this, result, true))
				return;
			
			ListResult<UserInfo> resultForJson = null;
			try {
				resultForJson = JsonUtils.parseOfflineUserInfosDataFromJson(result);
			} catch (Exception e) {
				HttpUtil.showErrMsg(FriendFollowerActivity.this);
				return;
			}
			
			if(resultForJson.getList()==null)
				return;
			
			if(resultForJson.getPageTurn()!=null){
				// A page is taken only if the server's currentPage text equals the page asked for.
				// For example, after page 1 loads, followerPageNo is 2; a reply saying "2" is
				// appended and the counter becomes 3, while any other value leaves the list as it
				// is and shows "没有更多".
				if(resultForJson.getPageTurn().getCurrentPage().equals(""+followerPageNo)){
					if(followerPageNo == 1)
						adapter.setData(resultForJson.getList());
					else
						adapter.addData(resultForJson.getList());
					
					followerPageNo++;
					listView.setFooterMsg("查看更多");
				}else{
					listView.setFooterMsg("没有更多");
				}
			}else{
				listView.setFooterMsg("没有更多");
			}
		}
	}
	private class Adapter extends BaseAdapter{
		/**
		 * Starts empty so getCount and getView work before the first page arrives.
		 */
		private List<UserInfo> list = new ArrayList<UserInfo>();
		
		/**
		 * Takes the given list itself rather than a copy and shares it with the application
		 * object, so later addData calls and flag edits are visible through
		 * ThisApplication.thisApp.followers too.
		 */
		public void setData(List<UserInfo> l){
			list = l;
			ThisApplication.thisApp.followers = list;
			notifyDataSetChanged();
			setFooter();
		}
		
		public void addData(List<UserInfo> l){
			list.addAll(l);
			ThisApplication.thisApp.followers = list;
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
		 * An empty list shows "暂无数据"; any rows show "查看更多".
		 */
		private void setFooter(){
			if(getCount()==0)
				listView.setFooterMsg("暂无数据");
			else
				listView.setFooterMsg("查看更多");
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every branch below sets the text, listener, colour and
			// background again to overwrite the previous follower's state.
			if(convertView==null)
				convertView = new TtlSmryImg(FriendFollowerActivity.this);
			
			UserInfo ui = getItem(position);
			
			((TtlSmryImg)convertView).setItem(ui.getUserNickName(), null, null);
			//判断关注状态
			if(ui.getRelationshipFlag().equals("3")||ui.getRelationshipFlag().equals("1")){
				((TtlSmryImg)convertView).setItemTailSummary("-关注", null);
				((TtlSmryImg)convertView).setItemListener(TtlSmryImg.POSITION_TAIL_SUMMARY_LEFT, position, disFollowListener);
				((TtlSmryImg)convertView).setItemTailSummaryColor(0, getResources().getColor(R.color.white));
				((TtlSmryImg)convertView).setItemTailSummaryBg(0, R.drawable.bg_btn_gray);
			}else{
				((TtlSmryImg)convertView).setItemTailSummary("+关注", null);
				((TtlSmryImg)convertView).setItemListener(TtlSmryImg.POSITION_TAIL_SUMMARY_LEFT, position, followListener);
				((TtlSmryImg)convertView).setItemTailSummaryColor(0, getResources().getColor(R.color.white));
				((TtlSmryImg)convertView).setItemTailSummaryBg(0, R.drawable.bg_btn_green);
			}
			// Runs for recycled rows as well, so each row asks for the icon of its current
			// follower.
			imageLoader.displayImage(ui.getUserIconUrl(), 
					((TtlSmryImg)convertView).getHeadIconImageView(), options);
			return convertView;
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the session start to Umeng analytics; onPause reports its end.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
