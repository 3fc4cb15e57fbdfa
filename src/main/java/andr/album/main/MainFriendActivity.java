/*
 * Shows a paged friend timeline in a pull-to-refresh list, and lets the user like an entry or post
 * a comment on it. Pages are fetched by UserTimelineTask, filtered, then handed to Adapter, which
 * replaces or appends its list and shares it through ThisApplication.thisApp.userTimeLine. pageNo
 * is shared state: refresh and the empty-view reload set it back to 1, and each accepted page
 * moves it forward. Row buttons carry their position as a view tag; the like and comment listeners
 * use it to find the entry. The comment bar is driven by setCommentTextStatus, which also tells
 * MainActivity to move its bottom buttons out of or back into view.
 */
package andr.album.main;

import andr.album.R;
import andr.album.bean.ListResult;
import andr.album.bean.RelatedObj;
import andr.album.bean.RelatedObjs;
import andr.album.bean.UserTimeline;
import andr.album.config.UserInfoPrefConfig;
import andr.album.friend.FriendActivity;
import andr.album.overall.ThisApplication;
import andr.album.utils.DialogOperation;
import andr.album.utils.Graphic;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.widget.ListItemTimeLine;
import andr.album.widget.TitleBar;
import andr.album.widget.XListView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏的---好友动态子页面
 * extends Activity
 */
public class MainFriendActivity extends Activity {
	private TitleBar titleBar;
	private XListView list;

	private LinearLayout nullWrap;
	private TextView nullText;
	private LinearLayout commentWrap;
	private EditText commentText;
	private Button commentSend;
	
	/**
	 * Next page to request, starting at 1; it only moves forward after the server confirms it
	 * returned this page.
	 */
	private int pageNo = 1;
	private Adapter adapter = null;
	private ProgressDialog loadingDialog;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHead;//非官方用户，图片加载选项（默认）
	private DisplayImageOptions options; //仅用于官方用户的图片加载
	
	/**
	 * Bottom padding for the list so rows are not hidden under MainActivity's button area; removed
	 * while the comment bar is open.
	 */
	private int footerMarginBottom;
	
	/**
	 * Set at the end of onCreate and cleared on the first onResume, so the timeline loads once per
	 * creation and not on every return to this screen.
	 */
	private boolean isCreate;
	
	/**
	 * Holds an adapter position read from a view tag, not a server id; doComment uses it with
	 * adapter.getItem.
	 */
	private int currentCommentId;//当前的评论操作对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_friend);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		list = (XListView) findViewById(R.id.list);
		nullWrap = (LinearLayout) findViewById(R.id.null_wrap);
		nullText = (TextView) findViewById(R.id.null_text);
		commentWrap = (LinearLayout) findViewById(R.id.comment_wrap);
		commentText = (EditText) findViewById(R.id.comment_text);
		commentSend = (Button) findViewById(R.id.comment_send);
		
		titleBar.setItem("好友动态", -1, null, R.drawable.friend_list);
		titleBar.setItemListener(this, null, null, friendListener);
		
		commentSend.setOnClickListener(commentSendListener);
		
		imageLoader = ImageLoader.getInstance();
		optionsHead = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_pic_headicon)
		.showStubImage(R.drawable.default_pic_headicon)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_pic_offical)
		.showStubImage(R.drawable.default_pic_offical)
		.cacheInMemory()
		.cacheOnDisc()
		.build();//仅用于官方用户的图片加载
		
		int btnHeight = ((MainActivity)ThisApplication.thisApp.activityMap.get("MainActivity")).btnHeightPadding;
		
		// A height of 40 or less counts as not yet measured. For example, 30 falls through to 80dp
		// converted to pixels.
		if(btnHeight>40){//动态获取，但不一定取到
			footerMarginBottom = btnHeight;
		}else{//取不到时使用默认值
			footerMarginBottom = Graphic.dp2px(this, 80);//底部空间
		}
		
		list.setPadding(0, 0, 0, footerMarginBottom);
		list.setFooterMargin(0, 20, 0, 20);
		
		adapter = new Adapter();
		list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		list.setAdapter(adapter);
		list.setXListViewListener(loadListener);
		list.setPullLoadEnable(true);//开启上拉
		
		nullText.setOnClickListener(reloadListener);
		
		((MainActivity)ThisApplication.thisApp.activityMap.get("MainActivity")).mainFriend=this;
		
		isCreate=true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(isCreate){
			// Only the first resume after onCreate starts a load; later pages come from the list's
			// pull listeners.
			new UserTimelineTask().execute();
		}
		isCreate = false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog!=null && loadingDialog.isShowing()){loadingDialog.dismiss();}
		// Clears the in-memory image cache when this screen is destroyed; the disk cache set in
		// both option sets is left as it is.
		imageLoader.clearMemoryCache();
	}
	/**
	 * Shows the empty placeholder instead of the list when the adapter holds no rows. It runs
	 * after every data change and on failed first-page loads.
	 */
	private void setDataNull(){
		if(adapter.getCount() == 0){
			list.setVisibility(View.GONE);
			nullWrap.setVisibility(View.VISIBLE);
		}else{
			list.setVisibility(View.VISIBLE);
			nullWrap.setVisibility(View.GONE);
		}
	}
	/**
	 * Backs the list with a plain List of timeline entries. getItemId always returns 0, so the
	 * adapter does not supply stable ids.
	 */
	private class Adapter extends BaseAdapter{
		public List<UserTimeline> userTimeline = new ArrayList<UserTimeline>();
		public void setData(List<UserTimeline> l){
			// Replaces the list reference and republishes it globally, so the application object
			// always points at the list this adapter draws.
			userTimeline=l;
			ThisApplication.thisApp.userTimeLine=userTimeline;
			notifyDataSetChanged();
			setDataNull();
		}
		public void addData(List<UserTimeline> l){
			// Appends in place; the global reference already points at this same list, so
			// assigning it again keeps both in step.
			userTimeline.addAll(l);
			ThisApplication.thisApp.userTimeLine=userTimeline;
			notifyDataSetChanged();
			setDataNull();
		}
		public int getCount() {
			return userTimeline.size();
		}
		public UserTimeline getItem(int position) {
			return userTimeline.get(position);
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = new ListItemTimeLine(MainFriendActivity.this);
				((ListItemTimeLine)convertView).initItem(MainFriendActivity.this,imageLoader,optionsHead,options);
			}
			UserTimeline utl = userTimeline.get(position);
			((ListItemTimeLine)convertView).setItem(position, utl);
			((ListItemTimeLine)convertView).setShareItemListener(null, shareLikeListener, null, shareCommentListener);
			return convertView;
		}
	}
	private XListView.IXListViewListener loadListener = new XListView.IXListViewListener(){
		@Override
		public void onRefresh() {
			// Pull-to-refresh restarts at page 1, so the result replaces the rows instead of
			// appending to them.
			pageNo=1;
			new UserTimelineTask().execute();
		}
		@Override
		public void onLoadMore() {
			new UserTimelineTask().execute();
		}
	};
	
	private OnClickListener friendListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainFriendActivity.this,FriendActivity.class);
			intent.putExtra(FriendActivity.TAG_FRIEND, FriendActivity.TAG_FRIEND_SELF);
			MainFriendActivity.this.startActivity(intent);
		}
	};
	
	private OnClickListener shareLikeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			UserTimeline utl = adapter.getItem(tag);
			
			RelatedObj obj = utl.getObj();
			if(obj==null){
				obj = RelatedObjs.first(utl.getRelatedObjs());
				if(obj==null)return;
			}
			
			// Liking is optimistic and one-way. The count string is bumped at once and the request
			// is sent in the background, so "5" shows as "6" even before the server answers. An
			// entry already marked liked is ignored, and so is an entry with neither an object nor
			// a related object.
			if(!obj.hasLike){
				obj.hasLike=true;
				obj.setGradeNum((Integer.parseInt(obj.getGradeNum())+1)+"");
				new doLikeTask().execute(obj.getPictureId());
				adapter.notifyDataSetChanged();
			}
		}
	};
	private OnClickListener shareCommentListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			currentCommentId = (Integer) v.getTag();
			setCommentTextStatus(true,true);
		}
	};
	private class UserTimelineTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The footer is disabled only for a first-page load, so the "loading" text cannot
			// start a second load while it is in progress.
			if(pageNo==1){//第一页才显示此消息
				list.setFooterEnabled(false);
				list.setFooterMsg("正在加载");
			}
		}
		@Override
		protected String doInBackground(String... params) {
			UserInfoPrefConfig.initConfig(MainFriendActivity.this);
			
			// Each request asks for 20 entries and m300 covers for the current pageNo. pageNo is
			// read when the background work runs.
			int pageSize = 20;
			String coverSize = "m300";
			
			String url = HttpUtil.BASE_URL + "/friendship/userTimeline.do?"+
					"accessToken="+ThisApplication.getThisAccessToken()+
					"&pageSize="+pageSize+
					"&pageNo="+pageNo+
					"&coverPicSize="+coverSize;
			
			return HttpUtil.queryStringForGet(url);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both spinners are stopped and the footer is re-enabled on every outcome, before any
			// early return. The dialog from the reload tap is dismissed here as well.
			list.stopRefresh();
			list.stopLoadMore();
			list.setFooterEnabled(true);
			if(loadingDialog!=null && loadingDialog.isShowing()){loadingDialog.dismiss();}
			
			//处理错误
			if(HttpUtil.FocusHandleResult(MainFriendActivity.this, result, false)){
				System.out.println("handle error");
				// Failures only update the empty view on page 1; on later pages the rows already
				// shown stay as they are.
				if(pageNo==1)setDataNull();
				return;
			}
			
			//接下来解析数据
			ListResult<UserTimeline> listResult ;
			try{
				listResult = JsonUtils.parseOfflineUserTimelineDataFromJson(result);
			}catch(Exception e){
				e.printStackTrace();
				HttpUtil.showErrMsg(MainFriendActivity.this);
				System.out.println("parse error");
				if(pageNo==1)setDataNull();
				return;
			}
			
			if(listResult==null){
				if(pageNo==1)setDataNull();
				System.out.println("result null");
				return;
			}
			
			//再获取数据
			List<UserTimeline> l;
			l = listResult.getList();
			if(l==null || l.isEmpty()){
				HttpUtil.showNullMsg(MainFriendActivity.this);
				System.out.println("l null || l empty");
				list.setFooterMsg("没有更多");
				if(pageNo==1)setDataNull();
				return;
			}
			
			System.out.println("list size : "+l.size());
			
			// Drops unavailable entries in place. i is stepped back after each removal so the
			// element that slides into index i is still checked. If every entry is dropped, an
			// empty list still goes to the adapter below.
			for(int i=0;i<l.size();i++){
				UserTimeline item = l.get(i);
				if(!item.getAvailable()){
					System.out.println("user time line remove data");
					l.remove(item);
					i--;
				}
			}
			
			//接下来设置数据
			if(listResult.getPageTurn().getCurrentPage().equals(pageNo+"")){//仍有数据
				//第一页
				if(pageNo==1)adapter.setData(l);
				else adapter.addData(l);
				pageNo++;
				list.setFooterMsg("查看更多");
			}else{
				list.setFooterMsg("没有更多");
			}
		}
	}
	private class commentTask extends AsyncTask<String,Void,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			loadingDialog = DialogOperation.progressDialogCreate(MainFriendActivity.this, "提示", "正在提交评论...");
			if(loadingDialog!=null&&!loadingDialog.isShowing()){loadingDialog.show();}
		}
		@Override
		protected String doInBackground(String... params) {
			// Parameters come in the order picture id, picture URL, comment text, as passed by
			// doComment. The text is URL-encoded before it is placed in the query string.
			String contentId = params[0];
			String pictureUrl = params[1];
			String content = params[2];
			
			content = HttpUtil.thisURLEncoder(content);
			
			String url = HttpUtil.BASE_URL + "/picture/add.do?"+
					"accessToken="+ThisApplication.getThisAccessToken()+
					"&id="+contentId+
					"&content="+content;
			return HttpUtil.queryStringForGet(url);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(loadingDialog!=null&&loadingDialog.isShowing()){loadingDialog.dismiss();}
			if(HttpUtil.FocusHandleResult(MainFriendActivity.this, result, false)){
				//ok
			}else{
				// A null response gives a retry message. Otherwise success needs a parsed Result
				// whose result is exactly "true"; only then is the input cleared and the comment
				// bar closed.
				if(result==null){
					Toast.makeText(MainFriendActivity.this, "提交出错，请重试...", Toast.LENGTH_SHORT).show();
				}else{
					andr.album.bean.Result r = null;
					try{
						r = JsonUtils.parseOfflineResultDataFromJson(result);
					}catch(Exception e){
						e.printStackTrace();
					}
					if(r==null || !r.getResult().equals("true")){
						Toast.makeText(MainFriendActivity.this, "评论提交未成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MainFriendActivity.this, "评论提交成功，待审核", Toast.LENGTH_SHORT).show();
						commentText.setText("");//清空
						setCommentTextStatus(false,false);
					}
				}
			}
		}
	}
	private OnClickListener commentSendListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doComment();
		}
	};
	/**
	 * Sends the like for one picture id, passed as the single parameter. It only shows a toast;
	 * the count already changed on click and is not rolled back.
	 */
	public class doLikeTask extends AsyncTask<String,String,String>{
		@Override
		protected String doInBackground(String... params) {
			String contentId = params[0];
			
			String url = HttpUtil.BASE_URL + "/picture/dig.do?"+
					"accessToken="+ThisApplication.getThisAccessToken()+
					"&id="+contentId+
					"&dig=1";
			
			return HttpUtil.queryStringForGet(url);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(HttpUtil.FocusHandleResult(MainFriendActivity.this, result, false)){
				//ok
			}else{
				try{
					andr.album.bean.Result r;
					r = JsonUtils.parseOfflineResultDataFromJson(result);
					if(r.getResult().equals("true")){
						Toast.makeText(MainFriendActivity.this, "喜欢+1", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MainFriendActivity.this, "喜欢操作未成功，可能是太频繁了。", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Each argument is a three-state switch: null leaves that part alone, true opens it, false
	 * closes it. MainActivity's button area is only moved when the bar's visibility actually
	 * changes, while the list padding and footer margin are reset on every call.
	 */
	private void setCommentTextStatus(Boolean viewOpen,Boolean inputOpen){
		if(viewOpen!=null){
			if(viewOpen){
				if(commentWrap.getVisibility()!=View.VISIBLE){
					commentText.setFocusable(true);
					commentText.setFocusableInTouchMode(true);
					commentText.requestFocus();
					commentWrap.setVisibility(View.VISIBLE);
					((MainActivity)ThisApplication.thisApp.activityMap.get("MainActivity")).btnAreaOut();
				}
				list.setPadding(0, 0, 0, 0);
				list.setFooterMargin(0, 0, 0, 0);
			}else{
				if(commentWrap.getVisibility()!=View.GONE){
					commentWrap.setVisibility(View.GONE);
					((MainActivity)ThisApplication.thisApp.activityMap.get("MainActivity")).btnAreaIn();
				}
				list.setPadding(0, 0, 0, footerMarginBottom);
				list.setFooterMargin(0, 20, 0, 20);
			}
		}
		if(inputOpen!=null){
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			if(inputOpen){//弹出输入法
				imm.showSoftInput(commentText, InputMethodManager.SHOW_IMPLICIT);
			}else{//隐去输入法
				// Focus is requested before hiding so the window token passed to the input method
				// belongs to the comment field.
				commentText.requestFocus();
				imm.hideSoftInputFromWindow(commentText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	/**
	 * Empty or blank text only shows a toast. Otherwise the keyboard is hidden but the bar stays
	 * open until the server confirms, so the text is kept if the submission fails.
	 */
	private void doComment(){
		String comment = commentText.getText().toString().trim();
		if("".equals(comment)){
			Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		}else{
			setCommentTextStatus(null,false);
			UserTimeline utl = adapter.getItem(currentCommentId);
			RelatedObj obj = utl.getObj();
			if(obj==null){
				obj = RelatedObjs.first(utl.getRelatedObjs());
				if(obj==null)return;
			}
			// The target is the entry's own object, or the first related object if it has none; if
			// neither exists, nothing is sent.
			new commentTask().execute(obj.getPictureId(),obj.getPictureUrl(),comment);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open comment bar and consumes the key. Every other case returns false
		// without calling the superclass.
		boolean consume = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(commentWrap.getVisibility()==View.VISIBLE){
					resetComment();
					consume = true;
				}
				break;
		}
		return consume;
	}
	public void resetComment(){
		setCommentTextStatus(false,false);
	}
	private OnClickListener reloadListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Tapping the empty-view text reloads from page 1 behind a progress dialog;
			// UserTimelineTask.onPostExecute dismisses it.
			pageNo=1;
			loadingDialog = DialogOperation.progressDialogCreate(MainFriendActivity.this, "提示", "正在加载...");
			loadingDialog.show();
			new UserTimelineTask().execute();
		}
	};
}
