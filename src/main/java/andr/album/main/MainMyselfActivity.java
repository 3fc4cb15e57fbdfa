/*
 * Shows a user's profile header above a two-column grid of that user's albums, in one of two
 * modes: the signed-in user (refresh, settings, create, edit and delete albums) or another user
 * (follow/unfollow, and access checks by share mode). onCreate reads the launch extras, takes the
 * UserInfo from ThisApplication, builds the header, grid adapter and footer, and calls
 * initUserHead. initUserHead starts the album request and, for the signed-in user, the
 * unread-message check. Every server call runs in an AsyncTask whose onPostExecute updates the
 * header, adapter or footer on the UI thread. The album list, pageNo, the long-press selection and
 * loadingDialog are shared between these tasks and the listeners.
 */
package andr.album.main;

import andr.album.R;
import andr.album.SplashActivity;
import andr.album.album.AlbumAttrActivity;
import andr.album.album.AlbumInnerActivity;
import andr.album.bean.Folder;
import andr.album.bean.FolderList;
import andr.album.bean.ListResult;
import andr.album.bean.Result;
import andr.album.bean.UserInfo;
import andr.album.config.UserInfoPrefConfig;
import andr.album.friend.FriendActivity;
import andr.album.friend.MessageCenterActivity;
import andr.album.overall.ThisApplication;
import andr.album.setting.SettingActivity;
import andr.album.setting.SettingUserActivity;
import andr.album.utils.DialogOperation;
import andr.album.utils.Graphic;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.utils.SystemAid;
import andr.album.widget.ItemManagement;
import andr.album.widget.ListItemAlbumDouble;
import andr.album.widget.TitleBar;
import andr.album.widget.UserHead;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainMyselfActivity extends Activity{

	//	Tag
	public static final String TAG_ACTIVITY_MAIN = "tag_activity_main";
	public static final String TAG_AUTO_LOGIN = "tag_auto_login";
	public static final boolean TAG_AUTO_LOGIN_TRUE = true;
	public static final boolean TAG_AUTO_LOGIN_FALSE = false;
	/**
	 * Intent extra key for whose page this is. TAG_USER_REMOTE is the signed-in user and
	 * TAG_USER_OTHER is someone else. If the extra is missing, the value falls back to
	 * TAG_USER_DEFAULT, and onCreate redirects to the splash screen.
	 */
	public static final String TAG_USER = "tag_user";
	public static final int TAG_USER_REMOTE = 0;
	public static final int TAG_USER_OTHER = 1;
	public static final int TAG_USER_DEFAULT = -1;
	
	/**
	 * For TAG_USER_OTHER, this extra picks where the UserInfo comes from. FOLLOW and FOLLOWER
	 * index ThisApplication's follows/followers lists with the TAG_USER_BELONG_POSITION extra,
	 * OTHER uses otherUser, and DEFAULT uses thisUser.
	 */
	public static final String TAG_USER_BELONG = "tag_user_belong";
	public static final int TAG_USER_BELONG_DEFAULT = 4;
	public static final int TAG_USER_BELONG_FOLLOW = 5;
	public static final int TAG_USER_BELONG_FOLLOWER = 6;
	public static final int TAG_USER_BELONG_OTHER = 7;
	public static final String TAG_USER_BELONG_POSITION = "tag_user_belong_position";
	/**
	 * Extra carrying only a user id; used when no UserInfo can be found locally, so the profile is
	 * fetched by getUserInfoTask.
	 */
	public static final String TAG_USER_ID = "tag_user_id";
	
	//	Global
	private static final int NUM_OF_COLUMN = 2;
	private boolean loginTag;	//	true=自动登陆，false=手动登陆
	private int userTag;	//	0=登陆用户，1=其他用户
	private UserInfo userInfo;
	private int userBelongTag;		//	用户在thisApp中应该被归于哪个Util
	private int userPosition;		//	如果是归于其实三个Util，这里为数据的下标
	private String userId;			//	只有id时，据此请求用户信息
	private int longClickOperationPosition;	//	保存长按时item的下标
	private FolderList longClickOperationObject;	//	保存长按时item的内容
	/**
	 * The album data actually shown is held in ListAdapter.dataList; this field is not filled in
	 * the code here.
	 */
	private List<FolderList> folderList;
	private Intent startIntent;
	private int px, fixPx;
	private ProgressDialog loadingDialog;
	private TextView footer;
	/**
	 * Next page to request from the album list service. It starts at 1, is reset to 1 on refresh
	 * or reload, and is incremented only after a page whose number matches is accepted.
	 */
	private int pageNo = 1;
	private LinearLayout wrap;
	private DisplayImageOptions optionsHead, optionsLock, options;
	private ImageLoader imageLoader;
	
	//	Ui
	private ListView albumList;
	private TitleBar titleBar;
	private ListAdapter adapter;
	private UserHead userHead;
	private ItemManagement itemManagement;
	private Dialog dialog;
	private Dialog alertDialog;
	private Dialog editDialog;
	private Dialog confirmDialog;
	private ImageView bg;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_myself);
		
		//	Intent
		startIntent = getIntent();
		loginTag = startIntent.getBooleanExtra(TAG_AUTO_LOGIN, TAG_AUTO_LOGIN_FALSE);
		userTag = startIntent.getIntExtra(TAG_USER, TAG_USER_DEFAULT);
		userBelongTag = startIntent.getIntExtra(TAG_USER_BELONG, TAG_USER_BELONG_DEFAULT);
		userPosition = startIntent.getIntExtra(TAG_USER_BELONG_POSITION, -1);
		userId = startIntent.getStringExtra(TAG_USER_ID);
		
		// Without a valid TAG_USER the page has no mode, so the app restarts at the splash screen
		// and none of the setup below runs.
		if(userTag == TAG_USER_DEFAULT){
			startActivity(new Intent(MainMyselfActivity.this, SplashActivity.class));
			finish();
		}
		else{
			//	用户
			if(userTag == TAG_USER_REMOTE){
				userInfo = ThisApplication.thisApp.thisUser;
			}
			if(userTag == TAG_USER_OTHER){
				if(userBelongTag == TAG_USER_BELONG_DEFAULT){
					userInfo = ThisApplication.thisApp.thisUser;
				}
				if(userBelongTag == TAG_USER_BELONG_FOLLOW){
					userInfo = ThisApplication.thisApp.follows.get(userPosition);
				}
				if(userBelongTag == TAG_USER_BELONG_FOLLOWER){
					userInfo = ThisApplication.thisApp.followers.get(userPosition);
				}
				if(userBelongTag == TAG_USER_BELONG_OTHER){
					userInfo = ThisApplication.thisApp.otherUser;
				}
			}
			
			//	Ui
			SystemAid.StrictModeSetThreadPolicyParams(true, true, true);
			
			titleBar = (TitleBar) findViewById(R.id.title_bar);
			bg = (ImageView) findViewById(R.id.bg);
			wrap = (LinearLayout) findViewById(R.id.wrap);
			userHead = new UserHead(MainMyselfActivity.this);
			albumList = (ListView) findViewById(R.id.list);
			itemManagement = new ItemManagement(MainMyselfActivity.this);
			
			fixPx = Graphic.dp2px(MainMyselfActivity.this, 60);
			px = fixPx;
			
			imageLoader = ImageLoader.getInstance();
			optionsHead = new DisplayImageOptions.Builder()
											.showImageForEmptyUri(R.drawable.default_pic_headicon)
											.showStubImage(R.drawable.default_pic_headicon)
											.cacheInMemory()
											.cacheOnDisc()
											.build();
			optionsLock = new DisplayImageOptions.Builder()
											.showImageForEmptyUri(R.drawable.default_pic_lock)
											.showStubImage(R.drawable.default_pic_lock)
											.cacheInMemory()
											.cacheOnDisc()
											.build();
			options = new DisplayImageOptions.Builder()
											.showImageForEmptyUri(R.drawable.default_pic_offical)
											.showStubImage(R.drawable.default_pic_offical)
											.cacheInMemory()
											.cacheOnDisc()
											.build();
			
			// Called before the adapter exists. This is still workable because
			// AsyncTask.onPostExecute runs on the UI thread only after onCreate returns, so
			// adapter, footer and loadingDialog are assigned by then. If userInfo is still null
			// here, the header and album steps inside are skipped.
			initUserHead(false, true);
			
			// Neither the intent nor the application state gave a profile. With no id the page
			// closes. With an id, an empty UserInfo keeps the getters below from failing while
			// getUserInfoTask fetches the real one and calls initUserHead again.
			if(userInfo == null){
				if(userId == null){
					finish();
					return;
				}
				else{
					userInfo = new UserInfo();
					new getUserInfoTask().execute(userId);
				}
			}
			else{
				userId = userInfo.getUserId();
			}
			
			switch(userTag){
			case TAG_USER_REMOTE:
				if(startIntent.getBooleanExtra("showTitle", false)){
					titleBar.setItem(userInfo.getUserNickName(), 0, null, -1);
				}
				userHead.setItemFlagLeft(0, refreshListener);
				userHead.setItemFlagRight(0, settingListener);
				
				// The three labels map by index to the three entries of managementListener:
				// modify, delete, cancel.
				itemManagement.setItem(null, new String[]{"修改相册属性", "删除相册", "取消"});
				itemManagement.setItemListener(managementListener);
				dialog = DialogOperation.DialogCreate(MainMyselfActivity.this, itemManagement, true, true, 0.0, 0.0, DialogOperation.POSITION_BOTTOM);
				
				adapter = new ListAdapter(true);
				
				break;
			case TAG_USER_OTHER:
				// Passing -1 with no listener to both header corners removes the refresh and
				// settings actions for another user's page.
				userHead.setItemFlagLeft(-1, null);
				userHead.setItemFlagRight(-1, null);
				titleBar.setItem(userInfo.getUserNickName(), 0, null, -1);
				titleBar.setItemListener(this, null, null, null);
				
				// A null dialog makes managementDialogShow return false, so long presses open
				// nothing on another user's page.
				dialog = null;
				
				adapter = new ListAdapter(false);
				
				break;
			default:
				break;
			}
			// Graphic.measureView forces a measure pass so getMeasuredHeight gives the background
			// height here, before layout has happened.
			Graphic.measureView(bg);	//	用于适配背景图，由于无法在oncreate方法得到维度，这里使用此方法测量视图
			userHead.setItemInnerPadding(bg.getMeasuredHeight(), userTag == TAG_USER_REMOTE);
			albumList.setSelector(new ColorDrawable(Color.TRANSPARENT));
			albumList.addHeaderView(userHead);
			
			//	设置尾部
			footer = new TextView(MainMyselfActivity.this);
			footer.setBackgroundResource(R.color.bg);
			footer.setMinimumHeight(Graphic.dp2px(MainMyselfActivity.this, 100));
			footer.setPadding(0, 10, 0, 0);
			// The second setGravity replaces the first, so the footer text is centred
			// horizontally.
			footer.setGravity(Gravity.TOP);
			footer.setGravity(Gravity.CENTER_HORIZONTAL);
			footer.setOnClickListener(footerListener);
			albumList.addFooterView(footer);
			
			albumList.setAdapter(adapter);
			
			((MainActivity)ThisApplication.thisApp.activityMap.get("MainActivity")).mainMyself = MainMyselfActivity.this;
			
			// This dialog is dismissed by FolderListTask.onPostExecute, or by initUserHead when no
			// album load is started.
			loadingDialog = DialogOperation.progressDialogCreate(MainMyselfActivity.this, "提示", "正在加载...");
			if(loadingDialog != null && !loadingDialog.isShowing()){
				loadingDialog.show();
			}
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(MainMyselfActivity.this);
		
		refreshAdapter();
		if(ThisApplication.thisApp.needRefreshInfo){
			initUserHead(false, false);
		}
		if(ThisApplication.thisApp.needRefreshAlbum){
			initUserHead(false, true);
		}
		ThisApplication.thisApp.needRefreshInfo = false;
		ThisApplication.thisApp.needRefreshAlbum = false;
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(MainMyselfActivity.this);
	}
	
	/**
	 * For the signed-in user, the adapter is pointed again at whatever list
	 * ThisApplication.myselfAlbums now holds, so the grid reflects it. For another user, the
	 * adapter keeps its list and is only redrawn.
	 */
	public void refreshAdapter(){
		if(adapter != null){
			if(userTag == TAG_USER_REMOTE){
				adapter.setData(ThisApplication.thisApp.myselfAlbums);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		if(imageLoader != null){
			imageLoader.clearMemoryCache();
		}
	}
	
	/**
	 * Adapter that packs the album list into rows of two tiles. Row r shows data items 2r (LEFT)
	 * and 2r+1 (RIGHT). With canAdd, one extra "add album" tile follows the last album.
	 */
	private class ListAdapter extends BaseAdapter{
		
		private final int LEFT = 0;
		private final int RIGHT = 1;
		/**
		 * After setData this is the same List object as ThisApplication.myselfAlbums or
		 * otherAlbums. addData and the removal in deleteAlbumTask therefore change the shared list
		 * as well.
		 */
		private List<FolderList> dataList = new ArrayList<FolderList>();
		private boolean canAdd;
		
		public ListAdapter(boolean canAdd){
			this.canAdd = canAdd;
		}

		@Override
		public int getCount(){
			// Rounds the item count up to whole rows, counting one extra slot for the add tile
			// when canAdd. Example: 4 albums with canAdd gives (5/2)+(5%2)=3 rows, and the third
			// row's left tile is the add tile. 3 albums without canAdd gives 1+1=2 rows.
			return canAdd? (getDataCount() + 1) / 2 + (getDataCount() + 1) % 2: getDataCount() / 2 + getDataCount() % 2;
		}

		public int getDataCount(){
			return dataList.size();
		}
		
		public int getDataPosition(int position, int side){
			return position * 2 + side;
		}
		
		/**
		 * Replaces the list outright; used for page 1. The list is also published to
		 * ThisApplication, so other screens can read the same albums by index.
		 */
		public void setData(List<FolderList> l){
			dataList = l;
			
			if(userTag == TAG_USER_REMOTE){
				ThisApplication.thisApp.myselfAlbums = dataList;
			}
			if(userTag == TAG_USER_OTHER){
				ThisApplication.thisApp.otherAlbums = dataList;
			}
			this.notifyDataSetChanged();
		}
		
		/**
		 * Appends a later page to the current list. The caller must have called setData first,
		 * since the initial empty list is not published to ThisApplication.
		 */
		public void addData(List<FolderList> l){
			dataList.addAll(l);
			
			if(userTag == TAG_USER_REMOTE){
				ThisApplication.thisApp.myselfAlbums = dataList;
			}
			if(userTag == TAG_USER_OTHER){
				ThisApplication.thisApp.otherAlbums = dataList;
			}
			this.notifyDataSetChanged();
		}
		
		@Override
		public FolderList getItem(int position){
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position){
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			if(convertView == null){
				convertView = new ListItemAlbumDouble(MainMyselfActivity.this);
				((ListItemAlbumDouble)convertView).setCoverWH(MainMyselfActivity.this, NUM_OF_COLUMN);
			}

			//	Left
			int dataPositionLeft = getDataPosition(position, LEFT);
			// A left slot past the end can only be the add tile, because getCount never creates a
			// row whose left slot is empty without canAdd.
			if(dataPositionLeft < getDataCount()){
				Folder fLeft = dataList.get(dataPositionLeft).getFolder();
				((ListItemAlbumDouble)convertView).setItem(LEFT, fLeft.getName(), fLeft.getPicNum(), false);
				((ListItemAlbumDouble)convertView).setItemShareMode(LEFT, Integer.parseInt(fLeft.getShareMode()));
				((ListItemAlbumDouble)convertView).setItemListener(LEFT, dataPositionLeft, listItemListener, false);
				((ListItemAlbumDouble)convertView).setItemLongListener(LEFT, dataPositionLeft, itemLongListener);
				// Share mode "3" is a password-protected album. Visitors see the lock placeholder
				// from optionsLock instead of the cover, while the owner still sees the real
				// cover.
				if(fLeft.getShareMode().equals("3") && userTag != TAG_USER_REMOTE){
					imageLoader.displayImage("", ((ListItemAlbumDouble)convertView).getImageView(LEFT), optionsLock);
				}
				else{
					imageLoader.displayImage(fLeft.getCoverPicUrl(), ((ListItemAlbumDouble)convertView).getImageView(LEFT), options);
				}
			}
			else{
				// The add tile lives in the slot whose index equals the album count. Example: 4
				// albums put it at index 4, which is the left slot of row 2.
				if(canAdd && dataPositionLeft == getDataCount()){
					((ListItemAlbumDouble)convertView).setItem(LEFT, "", "0", true);
					((ListItemAlbumDouble)convertView).setItemListener(LEFT, 0, listAddListener, true);
				}
			}

			//	Right
			int dataPositionRight = getDataPosition(position, RIGHT);
			if(dataPositionRight < getDataCount()){
				Folder fRight = dataList.get(dataPositionRight).getFolder();
				((ListItemAlbumDouble)convertView).setItem(RIGHT, fRight.getName(), fRight.getPicNum(), false);
				((ListItemAlbumDouble)convertView).setItemShareMode(RIGHT, Integer.parseInt(fRight.getShareMode()));
				((ListItemAlbumDouble)convertView).setItemListener(RIGHT, dataPositionRight, listItemListener, false);
				((ListItemAlbumDouble)convertView).setItemLongListener(RIGHT, dataPositionRight, itemLongListener);
				if(fRight.getShareMode().equals("3") && userTag != TAG_USER_REMOTE){
					imageLoader.displayImage("", ((ListItemAlbumDouble)convertView).getImageView(RIGHT), optionsLock);
				}
				else{
					imageLoader.displayImage(fRight.getCoverPicUrl(), ((ListItemAlbumDouble)convertView).getImageView(RIGHT), options);
				}
			}
			else{
				// The right slot is either the add tile or hidden. Example: 3 albums without
				// canAdd leave index 3 empty, so row 1's right tile is dismissed.
				if(canAdd && dataPositionRight == getDataCount()){
					((ListItemAlbumDouble)convertView).setItem(RIGHT, "", "0", true);
					((ListItemAlbumDouble)convertView).setItemListener(RIGHT, 0, listAddListener, true);
				}
				else{
					((ListItemAlbumDouble)convertView).setItemDismiss(RIGHT);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Refreshes the header from userInfo and optionally reloads the albums from page 1.
	 * manual=true first re-fetches the signed-in user's profile. loadAlbums=true resets pageNo and
	 * starts FolderListTask, which later dismisses the loading dialog.
	 */
	public void initUserHead(boolean manual, boolean loadAlbums){
		if(userTag == TAG_USER_REMOTE){//	如果是本人，更新头部信息
			// For the signed-in user, the header always comes from ThisApplication.thisUser, so
			// callers that change that profile must update thisUser before calling this.
			this.userInfo = ThisApplication.thisApp.thisUser;
			
			if(manual){
				// Calling run rather than start executes the request on the current thread.
				// userInfo is therefore replaced before the header is redrawn below.
				new Thread(new Runnable(){
					public void run() {
						// No userId parameter is sent, so the profile returned is the one
						// belonging to the access token.
						String url = HttpUtil.BASE_URL + "/user/getUserInfo.do?accessToken=" + ThisApplication.getThisAccessToken();
						String result = HttpUtil.queryStringForGet(url);
						
						if(!HttpUtil.FocusHandleResult(MainMyselfActivity.this, result, true)){
							try{
								UserInfo ui = JsonUtils.parseOfflineUserInfoDataFromJson(result);
								// The fresh profile is saved to preferences and kept in the field;
								// thisUser itself is not updated here.
								UserInfoPrefConfig.saveLoginSetting(MainMyselfActivity.this, ui);
								userInfo = ui;
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}).run();
			}
		}
		if(userHead != null && userInfo != null){
			switch(this.userTag){
			case TAG_USER_REMOTE:
				if(startIntent.getBooleanExtra("showTitle", false)){
					titleBar.setItem(userInfo.getUserNickName(), 0, null, -1);
				}
				break;
			case TAG_USER_OTHER:
				titleBar.setItem(userInfo.getUserNickName(), 0, null, -1);
				break;
			default:
				break;
			}
			
			userHead.setItem(userInfo.getUserNickName(), userInfo.getContentNum(), "照片", userInfo.getFollowNum(), "关注", userInfo.getFollowerNum(), "粉丝");
			userHead.setItemListener(userInfoListener, null, followListener, followerListener, null);
			imageLoader.displayImage(userInfo.getUserIconUrl(), userHead.getHeadIcon(), optionsHead);
			
			// The message badge check runs only on the user's own page. Visitors get the follow
			// button instead, and a missing relationship flag is shown as -1.
			if(userTag == TAG_USER_REMOTE){
				userHead.setItemMsg(0, msgCenterListener);
				new MessageCenterTask().execute();
			}
			else{
				if(userInfo.getRelationshipFlag() == null){
					userHead.setRelationship(-1);
				}
				else{
					userHead.setRelationship(Integer.parseInt(userInfo.getRelationshipFlag()));
				}
				userHead.setRelationShipListener(doFollowListener);
			}
			
			if(loadAlbums){
				//	相册列表
				pageNo = 1;
				new FolderListTask().execute(userInfo.getUserId());
			}
		}
		
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		// When no album request was started, nothing else would close a pending loading dialog, so
		// it is closed here.
		if(loadAlbums == false && loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	/**
	 * loadAlbums is true, so FolderListTask's onPostExecute closes the dialog shown here.
	 */
	private OnClickListener refreshListener = new OnClickListener(){//	刷新个人信息，Dialog
		public void onClick(View v) {
			loadingDialog = DialogOperation.progressDialogCreate(MainMyselfActivity.this, "提示", "刷新中...");
			loadingDialog.show();
			initUserHead(true, true);
		}
	};
	
	private OnClickListener settingListener = new OnClickListener(){//	设置
		public void onClick(View v){
			Intent intent = new Intent(MainMyselfActivity.this, SettingActivity.class);
			intent.putExtra(TAG_USER, TAG_USER_REMOTE);
			startActivity(intent);
		}
	};
	
	private OnClickListener userInfoListener = new OnClickListener(){//	个人信息
		public void onClick(View v){
			Intent i = new Intent(MainMyselfActivity.this, SettingUserActivity.class);
			
			if(userTag == TAG_USER_REMOTE){
				i.putExtra(TAG_USER, TAG_USER_REMOTE);
			}
			else{
				i.putExtra(TAG_USER, TAG_USER_OTHER);
			}
			// The shown profile is published through ThisApplication.otherUser before the profile
			// screen is opened, in both modes.
			ThisApplication.thisApp.otherUser = userInfo;
			
			startActivity(i);
		}
	};
	
	private OnClickListener followListener = new OnClickListener(){//	好友列表
		public void onClick(View v){
			Intent i = new Intent(MainMyselfActivity.this, FriendActivity.class);

			// Navigation to the friend list happens only when the page does not belong to another
			// user.
			if(userTag != TAG_USER_OTHER){
			
			if(userTag == TAG_USER_REMOTE){
				i.putExtra(FriendActivity.TAG_FRIEND, FriendActivity.TAG_FRIEND_SELF);
			}
			else{
				i.putExtra(FriendActivity.TAG_FRIEND, FriendActivity.TAG_FRIEND_OTHER);
			}
			i.putExtra(FriendActivity.TAG_PAGE, FriendActivity.TAG_PAGE_FOLLOW);
			
			if(userTag == TAG_USER_OTHER){
				ThisApplication.thisApp.otherUser = userInfo;
			}
			
			startActivity(i);
			
			}
		}
	};
	
	private OnClickListener followerListener = new OnClickListener(){
		public void onClick(View v){
			// Same rule as followListener: the follower list opens only when the page does not
			// belong to another user.
			if(userTag != TAG_USER_OTHER){
			
			Intent i = new Intent(MainMyselfActivity.this, FriendActivity.class);
			if(userTag == TAG_USER_REMOTE){
				i.putExtra(FriendActivity.TAG_FRIEND, FriendActivity.TAG_FRIEND_SELF);
			}
			else{
				i.putExtra(FriendActivity.TAG_FRIEND, FriendActivity.TAG_FRIEND_OTHER);
			}
			i.putExtra(FriendActivity.TAG_PAGE, FriendActivity.TAG_PAGE_FOLLOWER);
			
			if(userTag == TAG_USER_OTHER){
				ThisApplication.thisApp.otherUser = userInfo;
			}
			
			startActivity(i);
			
			}
		}
	};
	
	private OnClickListener msgCenterListener = new OnClickListener(){
		public void onClick(View v){
			Intent i = new Intent(MainMyselfActivity.this, MessageCenterActivity.class);
			startActivity(i);
			// Opening the message center clears the unread badge to 0 straight away, without
			// waiting for a new check.
			userHead.setItemMsg(0, null);
		}
	};
	
	private OnClickListener doFollowListener = new OnClickListener(){
		public void onClick(View v){
			// The view tag holds the current relationship code. Codes 1 and 3 send an unfollow and
			// codes -1 and 2 send a follow; any other code does nothing.
			int relationship = (Integer) v.getTag();
			switch(relationship){
			case 1:
				new UnFocusUserTask().execute(userInfo.getUserId());
				break;
			case 3:
				new UnFocusUserTask().execute(userInfo.getUserId());
				break;
			case -1:
				new FocusUserTask().execute(userInfo.getUserId());
				break;
			case 2:
				new FocusUserTask().execute(userInfo.getUserId());
				break;
			default:
				break;
			}
		}
	};
	
	private OnClickListener listItemListener = new OnClickListener(){//	进入相册
		public void onClick(View v){
			// The tag holds the album's index in the full data list, not the row index.
			int dataPosition = (Integer) v.getTag();
			
			// Visitors are gated by share mode: 1 shows a "not accessible" alert, 3 asks for a
			// password, and any other mode opens the album directly.
			if(userTag != TAG_USER_REMOTE){	//	他人的相册需检查访问权限
				FolderList fl = ThisApplication.thisApp.otherAlbums.get(dataPosition);
				int shareMode = Integer.parseInt(fl.getFolder().getShareMode());
				switch(shareMode){
				case 1:
					alertDialog = DialogOperation.AlertWindowCreate(MainMyselfActivity.this, "提示", "相册不可访问。", "知道了", null);
					alertDialog.show();
					return;
				case 3:
					editDialog = DialogOperation.EditWindowCreate(MainMyselfActivity.this, "提示", null, "输入相册访问密码", "取消", "确定", null, new OnClickListener(){
						public void onClick(View v){
							final EditText et = (EditText) editDialog.findViewById(R.id.text);
							String key = et.getText().toString();
							Folder f = adapter.getItem(dataPosition).getFolder();
							// The typed password is compared with the folder's shareKey locally.
							// On a match, the key is also passed on so the album screen has it.
							if(key.equals(f.getShareKey())){
								Intent intent = new Intent(MainMyselfActivity.this, AlbumInnerActivity.class);
								intent.putExtra(AlbumInnerActivity.TAG_ALBUM, AlbumInnerActivity.TAG_ALBUM_OTHER);
								// The album is identified by index into the shared album list, so
								// the list must not change while the album screen is open.
								intent.putExtra("position_album", dataPosition);
								intent.putExtra("album_share_key", key);
								startActivity(intent);
								
								if(editDialog != null && editDialog.isShowing()){
									editDialog.dismiss();
								}
							}
							else{
								Toast.makeText(MainMyselfActivity.this, "密码不匹配", Toast.LENGTH_SHORT).show();
							}
						}
					});
					editDialog.show();
					return;
				default:
					break;
				}
			}
			Intent intent = new Intent(MainMyselfActivity.this, AlbumInnerActivity.class);
			if(userTag == TAG_USER_REMOTE){
				intent.putExtra(AlbumInnerActivity.TAG_ALBUM, AlbumInnerActivity.TAG_ALBUM_REMOTE);
			}
			else if(userTag == TAG_USER_OTHER){
				intent.putExtra(AlbumInnerActivity.TAG_ALBUM, AlbumInnerActivity.TAG_ALBUM_OTHER);
			}
			intent.putExtra("position_album", dataPosition);
			startActivity(intent);
		}
	};
	
	private OnClickListener listAddListener = new OnClickListener(){//	添加相册
		public void onClick(View v){
			Intent intent = new Intent(MainMyselfActivity.this, AlbumAttrActivity.class);
			intent.putExtra(AlbumAttrActivity.TAG_ALBUM_OPERATION, AlbumAttrActivity.TAG_ALBUM_OPERATION_CREATE);
			startActivity(intent);
		}
	};
	
	private OnLongClickListener itemLongListener = new OnLongClickListener(){//	长按进入相册管理
		public boolean onLongClick(View v){
			boolean result;
			
			if(userTag == TAG_USER_OTHER){
				result = false;
			}
			else{
				// Both the index and the item are kept. The index drives the modify screen and the
				// removal after a delete; the item supplies the folder id sent to the server.
				longClickOperationPosition = (Integer) v.getTag(R.string.set_tag_long_click_id);
				longClickOperationObject = adapter.getItem(longClickOperationPosition);
				result = managementDialogShow();
			}
			return result;
		}
	};
	
	/**
	 * Loads the next page: pageNo is not reset, so the request uses the page after the last
	 * accepted one.
	 */
	private OnClickListener footerListener = new OnClickListener(){
		public void onClick(View v){
			loadingDialog = DialogOperation.progressDialogCreate(MainMyselfActivity.this, "提示", "正在加载...");
			loadingDialog.show();
			new FolderListTask().execute(userInfo.getUserId());
		}
	};
	
	private OnClickListener reloadFooterListener = new OnClickListener(){
		public void onClick(View v){
			loadingDialog = DialogOperation.progressDialogCreate(MainMyselfActivity.this, "提示", "正在加载...");
			loadingDialog.show();
			// After a failed load, the reload action restarts paging from page 1, so a successful
			// response replaces the list.
			pageNo = 1;
			new FolderListTask().execute(userInfo.getUserId());
		}
	};
	
	/**
	 * Order must match the labels given to itemManagement in onCreate: modify, delete, cancel.
	 */
	private OnClickListener[] managementListener = {
			new OnClickListener(){
				public void onClick(View v){
					Intent i = new Intent(MainMyselfActivity.this, AlbumAttrActivity.class);
					i.putExtra(AlbumAttrActivity.TAG_ALBUM_OPERATION, AlbumAttrActivity.TAG_ALBUM_OPERATION_MODIFY);
					i.putExtra("tag_album_position", longClickOperationPosition);
					startActivity(i);
					managementDialogDismiss();
				}
			},
			new OnClickListener(){
				public void onClick(View v){
					// The action sheet is closed before the confirmation dialog appears.
					// longClickOperationObject still holds the album to delete.
					managementDialogDismiss();
					confirmDialog = DialogOperation.ConfirmationWindowCreate(MainMyselfActivity.this, "提示", "确定要删除相册？", "取消", "删除", null, new OnClickListener(){
						public void onClick(View v){
							if(confirmDialog != null && confirmDialog.isShowing()){
								confirmDialog.dismiss();
							}
							new deleteAlbumTask().execute(longClickOperationObject.getFolder().getId());
						}
					});
					confirmDialog.show();
				}
			},
			new OnClickListener(){
				public void onClick(View v){
					managementDialogDismiss();
				}
			},
	};
	
	//	System
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Returns true without adding items, so the activity shows an empty options menu.
		return true;
	}
	
	/**
	 * Returns true only if the sheet was actually opened. It is false when dialog is null (another
	 * user's page) or already showing, and onLongClick passes that result back.
	 */
	private boolean managementDialogShow(){
		boolean result;
		if(dialog != null && !dialog.isShowing()){
			dialog.show();
			result = true;
		}
		else{
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns true only if an open sheet was closed; onKeyDown relies on this to decide whether
	 * Back was consumed.
	 */
	private boolean managementDialogDismiss(){
		boolean result;
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			result = true;
		}
		else{
			result = false;
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back first closes the album action sheet. If none was open there is no break, so
			// Back falls through to the default handling below.
			if(managementDialogDismiss()){//	关闭Dialog自己接管，其他交棒
				result = true;
				break;
			}
		default:
			// When launched with TAG_ACTIVITY_MAIN set, super is never called for any key, so the
			// activity's default key handling (including finishing on Back) does not run and false
			// is returned.
			if(!startIntent.getBooleanExtra(TAG_ACTIVITY_MAIN, false)){//	如果这个Activity是主界面，那它将接管一切
				result = super.onKeyDown(keyCode, event);
			}
			break;
		}
		return result;
	}
	
	private class FolderListTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params){
			// Requests up to 50 albums per page with 250x250 covers. pageNo is read when the URL
			// is built on the background thread.
			int pageSize = 50;
			String userId = null;
			if(params.length > 0){
				userId = params[0];
			}
			String coverSize = "s250x250";
			String url = HttpUtil.BASE_URL + "/folder/list.do?accessToken=" + ThisApplication.getThisAccessToken()
					+ "&pageSize=" + pageSize + "&pageNo=" + pageNo + "&userId=" + userId
					 + "&coverPicSize=" + coverSize + "&pictureNum=0";
			return HttpUtil.queryStringForGet(url);
		}
		
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			// A failed request turns the footer into a reload button whose listener restarts from
			// page 1.
			if(HttpUtil.FocusHandleResult(MainMyselfActivity.this, result, true)){
				footer.setText("重新加载");
				footer.setOnClickListener(reloadFooterListener);
			}
			else{
				ListResult<FolderList> listResult = null;
				try{
					listResult = JsonUtils.parseOfflineFolderListDataFromJson(result);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				if(listResult != null){
					// An empty page means the end has been reached. The footer is blanked and the
					// list is left unchanged.
					if(listResult.getList().isEmpty()){
						//	取到结尾
						footer.setText("");
						return;
					}
					
					footer.setOnClickListener(footerListener);
					
					// A page is accepted only if the server reports the page number that was
					// requested; otherwise the footer is blanked and disabled. Page 1 replaces the
					// list and later pages are appended.
					if(listResult.getPageTurn().getCurrentPage().equals(pageNo + "")){
						if(pageNo == 1){
							adapter.setData(listResult.getList());
						}
						else{
							adapter.addData(listResult.getList());
						}
						pageNo++;
						
						// More pages remain while the server's total row count exceeds what is
						// loaded. Example: 120 rows gives "more" after 50 and after 100, and a
						// blank footer after 120.
						if(Integer.parseInt(listResult.getPageTurn().getRowCount()) > adapter.getDataCount()){
							footer.setText("查看更多");
						}
						else{
							footer.setText("");
						}
						footer.setEnabled(true);
					}
					else{
						footer.setText("");
						footer.setEnabled(false);
					}
				}
			}
		}
	}
	
	private class deleteAlbumTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(MainMyselfActivity.this, "提示", "正在删除...");
			if(loadingDialog != null && !loadingDialog.isShowing()){
				loadingDialog.show();
			}
		}
		
		@Override
		protected String doInBackground(String... params){
			// Only the first parameter is used; it is the folder id of the long-pressed album,
			// sent as the ids query value.
			String ids = params[0];
			String url = HttpUtil.BASE_URL + "/folder/delete.do?accessToken=" + ThisApplication.getThisAccessToken()
						 + "&ids=" + ids;
			return HttpUtil.queryStringForGet(url);
		}
		
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if(!HttpUtil.FocusHandleResult(MainMyselfActivity.this, result, true)){
				// On success, the album is removed locally by the saved long-press index, which
				// also removes it from the shared ThisApplication list.
				adapter.dataList.remove(longClickOperationPosition);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private class getUserInfoTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			// The userId from the intent is sent explicitly, so this can fetch any user's profile.
			UserInfoPrefConfig.initConfig(MainMyselfActivity.this);
			String userId = null;
			if(params.length > 0){
				userId = params[0];
			}
			String url = HttpUtil.BASE_URL + "/user/getUserInfo.do?accessToken=" + ThisApplication.getThisAccessToken()
					+ "&userId=" + userId;
			return HttpUtil.queryStringForGet(url);
		}
		
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			if(!HttpUtil.FocusHandleResult(MainMyselfActivity.this, result, false)){
				UserInfo userInfo = null;
				try{
					userInfo = JsonUtils.parseOfflineUserInfoDataFromJson(result);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				if(userInfo != null){
					// For the signed-in user, thisUser must be replaced before initUserHead,
					// because initUserHead reloads userInfo from thisUser in that mode.
					if(userTag == TAG_USER_REMOTE){
						UserInfoPrefConfig.saveLoginSetting(MainMyselfActivity.this, userInfo);
						ThisApplication.thisApp.thisUser = userInfo;
					}
					MainMyselfActivity.this.userInfo = userInfo;
					initUserHead(false, true);
				}
				else{
					// A response that cannot be parsed closes the page, since the empty
					// placeholder UserInfo from onCreate cannot be shown.
					finish();
				}
			}
		}
	}
	
	private class FocusUserTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params){
			UserInfoPrefConfig.initConfig(MainMyselfActivity.this);
			String userId = null;
			if(params.length > 0){
				userId = params[0];
			}
			String url = HttpUtil.BASE_URL + "/friendship/create.do?accessToken=" + ThisApplication.getThisAccessToken()
					+ "&userId=" + userId;
			return HttpUtil.queryStringForGet(url);
		}
		
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			if(!HttpUtil.FocusHandleResult(MainMyselfActivity.this, result, false)){
				Result resultForJson = null;
				try{
					resultForJson = JsonUtils.parseOfflineResultDataFromJson(result);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				if(resultForJson != null){
					// Only the string "true" counts as success. The header then switches to
					// relationship 1 and the app-wide follow count goes up by one.
					if(resultForJson.getResult().equals("true")){
						Toast.makeText(MainMyselfActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();
						userHead.setRelationship(1);
						ThisApplication.thisApp.operateFollowNum(true, 1);
					}
					else{
						Toast.makeText(MainMyselfActivity.this, "关注失败，请重试。", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	private class UnFocusUserTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			UserInfoPrefConfig.initConfig(MainMyselfActivity.this);
			String userId = null;
			if(params.length > 0){
				userId = params[0];
			}
			String url = HttpUtil.BASE_URL + "/friendship/destroy.do?accessToken=" + ThisApplication.getThisAccessToken()
					+ "&userId=" + userId;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			if(!HttpUtil.FocusHandleResult(MainMyselfActivity.this, result, false)){
				Result resultForJson = null;
				try{
					resultForJson = JsonUtils.parseOfflineResultDataFromJson(result);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				if(resultForJson != null){
					// On success the header returns to relationship -1 (not following), which
					// makes the next tap send a follow, and the follow count goes down by one.
					if(resultForJson.getResult().equals("true")){
						Toast.makeText(MainMyselfActivity.this, "成功取消关注！", Toast.LENGTH_SHORT).show();
						userHead.setRelationship(-1);
						ThisApplication.thisApp.operateFollowNum(false, 1);
					}
					else{
						Toast.makeText(MainMyselfActivity.this, "取消关注失败，请重试。", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	private class MessageCenterTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params){
			String url = HttpUtil.BASE_URL + "/message/check.do?accessToken=" + ThisApplication.getThisAccessToken();
			return HttpUtil.queryStringForGet(url);
		}
		
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			// Any failure, including a response that is not "true", leaves the badge at 0 while
			// keeping the message-center listener attached.
			if(HttpUtil.FocusHandleResult(MainMyselfActivity.this, result, false)){
				userHead.setItemMsg(0, msgCenterListener);
			}
			else{
				Result resultForJson = null;
				try{
					resultForJson = JsonUtils.parseOfflineResultDataFromJson(result);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				if(resultForJson != null && resultForJson.getResult().equals("true")){
					// unreadCount is parsed as an integer for the badge; a non-numeric value makes
					// parseInt throw here.
					userHead.setItemMsg(Integer.parseInt(resultForJson.getUnreadCount()), msgCenterListener);
				}
				else{
					userHead.setItemMsg(0, msgCenterListener);
				}
			}
		}
	}
}
