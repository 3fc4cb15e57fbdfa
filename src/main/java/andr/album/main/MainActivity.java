/*
 * Main screen: an ActivityGroup that embeds four child activities (album, local pictures, square,
 * friends) as pages of a ViewPager, with a bottom bar of four tab buttons and a camera button.
 * Each tab button carries its page index as a tag; a click moves the pager, and onPageSelected
 * calls startSubView, which starts that child through the LocalActivityManager and restyles the
 * bar. onResume refreshes the album child according to the application's needRefreshInfo and
 * needRefreshAlbum flags and then clears them. The camera path is kept in the application's
 * newPhotoPath until onActivityResult forwards it to PicHandleActivity.
 */
package andr.album.main;

import andr.album.R;
import andr.album.adapter.ViewPagerAdapter;
import andr.album.graphic.PicHandleActivity;
import andr.album.overall.ThisApplication;
import andr.album.overall.ThisField;
import andr.album.utils.CheckAppVersionTask;
import andr.album.utils.DialogOperation;
import andr.album.utils.Graphic;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup {
	
	/**
	 * Matched in onActivityResult to pick out the camera's result.
	 */
	private final static int TAKE_PHOTO_REQUEST_CODE = 1000;		// 拍照请求码
	
	/**
	 * None of these four is assigned in this class; onResume dereferences mainMyself without a
	 * null check, so it must be set before the first onResume.
	 */
	public MainMyselfActivity mainMyself;							// 引用相册界面的activity						
	public MainNativeActivity mainNative;							// 引用本地图片界面的activity
	public MainSquareActivity mainSquare;							// 引用影像广场界面的activity
	public MainFriendActivity mainFriend;							// 引用我的朋友界面的activity
	
	private ImageView btnMyself;									// 相册引导按钮																			
	private ImageView btnNative;									// 本地按钮
	private ImageView btnTakePhoto;									// 拍照按钮
	private ImageView btnSquare;									// 影像广场引导按钮
	private ImageView btnFriend;									// 朋友引导按钮
	private FrameLayout btnArea;									// 底部按钮区域		
	private LinearLayout btnHeight;									// 底部按钮高度标准	
	
	/**
	 * Public so other code can read the bar height measured in onCreate.
	 */
	public int btnHeightPadding;									// 底部按钮高度（包括padding）	
	private ViewPager viewPager;                      				// 页面切换容器
	
	private Intent myselfIntent;									// 相册界面intent
	/**
	 * Each tag doubles as the ViewPager position, because init adds pages in the same order (0
	 * album, 1 native, 2 square, 3 friend); each id string names the child in the
	 * LocalActivityManager.
	 */
	private int myselfTag = 0;
	private String myselfId = "myself";

	private Intent nativeIntent;									// 本地图片界面intent
	private int nativeTag = 1;
	private String nativeId = "native";

	private Intent squareIntent;									// 影像广场界面intent
	private int squareTag = 2;
	private String squareId = "square";

	private Intent friendIntent;									// 朋友界面intent
	private int friendTag = 3;
	private String friendId = "friend";

	private int createTime = 0;										// 测试用
	List<View> views = new ArrayList<View>();						// viewpager内容	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {				// 创建activity

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Registered under "MainActivity" and removed again in onDestroy.
		ThisApplication.thisApp.activityMap.put("MainActivity",this); 
		
		createTime++;
		System.out.println("main activity create time : " + createTime);	// 打印类初始化次数

		viewPager = ((ViewPager) this.findViewById(R.id.view_pager));		// viewPager 详情页切换容器布局
		btnArea = (FrameLayout) this.findViewById(R.id.button_area);		// 包括按钮在内的底部层
		btnHeight = (LinearLayout) this.findViewById(R.id.button_height);	// 用于测量底部按钮高度
		
		btnMyself = (ImageView) this.findViewById(R.id.btn_myself);			// 相册按钮
		btnNative = (ImageView) this.findViewById(R.id.btn_native);			// 本地图片按钮
		btnTakePhoto = (ImageView) this.findViewById(R.id.btn_take_photo);	// 拍摄按钮
		btnSquare = (ImageView) this.findViewById(R.id.btn_square);			// 影像广场按钮		
		btnFriend = (ImageView) this.findViewById(R.id.btn_friend);			// 朋友按钮

		btnMyself.setImageResource(R.drawable.guide_home); 					// 相册主界面底部按钮默认图标
		btnNative.setImageResource(R.drawable.guide_native); 				// 本地图片按钮
		btnTakePhoto.setImageResource(R.drawable.guide_take_photo);			// 拍摄按钮
		btnTakePhoto.setBackgroundResource(R.drawable.guide_bg_take_photo); // 拍摄按钮背景
		btnSquare.setImageResource(R.drawable.guide_square); 				// 影像广场按钮
		btnFriend.setImageResource(R.drawable.guide_friend); 				// 我的朋友按钮

		btnMyself.setTag(myselfTag);
		btnMyself.setOnClickListener(guideListener); 						// 相册按钮事件

		btnNative.setTag(nativeTag);
		btnNative.setOnClickListener(guideListener); 						// 本地图片按钮事件

		btnTakePhoto.setOnClickListener(takePhotoListener); 				// 拍照按钮事件

		btnSquare.setTag(squareTag);
		btnSquare.setOnClickListener(guideListener); 						// 影像广场按钮事件

		btnFriend.setTag(friendTag);
		btnFriend.setOnClickListener(guideListener); 						// 我的朋友按钮事件
		
		// The bar is measured explicitly because onCreate runs before any layout pass, so
		// getMeasuredHeight would otherwise have no value.
		Graphic.measureView(btnHeight);										// 测量底部按钮区域高度
		btnHeightPadding = btnHeight.getMeasuredHeight();						// 获取底部按钮区域高度
	
		// init must run first so the pager has its adapter. At start the pager is already at item
		// 0, so setToView(0) skips setCurrentItem, onPageSelected does not fire, and only the bar
		// styling is applied.
		init();
		setToView(myselfTag); 												// 起始第一个界面

		new CheckAppVersionTask(this,true).execute();						//启动时检查软件更新版本
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {						// 创建菜单  
		return true;
	}

	@Override
	protected void onResume() {											// activity加载数据，与接收其他activity返回都会执行此步
		super.onResume();
		MobclickAgent.onResume(this);								//统计时长
		// 进入相册 返回该界面，进行刷新
		mainMyself.refreshAdapter();
		if (ThisApplication.thisApp.needRefreshInfo) {
			mainMyself.initUserHead(false, false);						   //用户名头部，可控是否从服务器重新加载，是否运行动画
		}
		if (ThisApplication.thisApp.needRefreshAlbum) {
			mainMyself.initUserHead(false, true);							 //更新相册数量
		}
		ThisApplication.thisApp.needRefreshInfo = false;                    //重置所有更新标志为false
		ThisApplication.thisApp.needRefreshAlbum = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);                                  //统计时长 
	}

	@Override
	protected void onNewIntent(Intent intent) {       				  //activity 重新加载执行的步骤
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed so the back-key confirmation dialog does not outlive the activity.
		if(confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		ThisApplication.thisApp.activityMap.remove("MainActivity");
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	/**
	 * Each child is started under its id and its decor view is wrapped in a LinearLayout tagged
	 * with the page index; the list order must match the tag values, because guideListener passes
	 * the tag straight to setCurrentItem.
	 */
	private void init() {
		LinearLayout one = new LinearLayout(this);							// 相册界面
		one.setTag(myselfTag);
		myselfIntent = new Intent(this, MainMyselfActivity.class);		
		myselfIntent.putExtra(MainMyselfActivity.TAG_USER,MainMyselfActivity.TAG_USER_REMOTE);								// 相册内容用户类别（全部，海报，行摄等）
		// The album and native children receive "tag_activity_main" as true; square and friend
		// children get no extras.
		myselfIntent.putExtra("tag_activity_main",true);					// 非查看其他用户影像集
		Window windowOne = getLocalActivityManager().startActivity(
				myselfId, myselfIntent);
		one.addView(windowOne.getDecorView(), LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		LinearLayout two = new LinearLayout(this);							// 本地界面
		two.setTag(nativeTag);
		nativeIntent = new Intent(this, MainNativeActivity.class);
		nativeIntent.putExtra("tag_activity_main",true); 					// 由主界面启动	 		
		Window windowTwo = getLocalActivityManager().startActivity(nativeId,
				nativeIntent);
		two.addView(windowTwo.getDecorView(), LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		LinearLayout three = new LinearLayout(this);						// 影像广场界面
		three.setTag(squareTag);
		squareIntent = new Intent(this, MainSquareActivity.class);
		Window windowThree = getLocalActivityManager().startActivity(squareId,
				squareIntent);
		three.addView(windowThree.getDecorView(), LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		LinearLayout four = new LinearLayout(this);							// 我的朋友界面
		four.setTag(friendTag);
		friendIntent = new Intent(this, MainFriendActivity.class);
		Window windowFour = getLocalActivityManager().startActivity(friendId,
				friendIntent);
		four.addView(windowFour.getDecorView(), LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		List<View> views = new ArrayList<View>();							// 创建显示页面列表，由mainLayout填充
		views.add(one);
		views.add(two);
		views.add(three);
		views.add(four);

		ViewPagerAdapter myPagerAdapter = new ViewPagerAdapter(this, views);
		viewPager.setAdapter(myPagerAdapter);                              	// 设置视图页面的适配器
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());   	// 设置视图页面切换的监听者
	}

	/**
	 * Called for every page selection: the child whose tag equals index is started again with its
	 * saved intent under its id. An index outside 0..3 starts nothing and leaves all four buttons
	 * unselected.
	 */
	private void startSubView(int index) {
		if (index == myselfTag) {							// 如果是启动界面为0，相册界面
			getLocalActivityManager().startActivity(myselfId, myselfIntent);
		}

		if (index == nativeTag) { 						// 如果是启动界面为1，手机界面
			getLocalActivityManager().startActivity(nativeId, nativeIntent);
		}
		if (index == squareTag) {						// 如果是启动界面为2，影像广场界面
			getLocalActivityManager().startActivity(squareId, squareIntent);
		}
		if (index == friendTag) {						// 如果是启动界面为3，好友界面
			getLocalActivityManager().startActivity(friendId, friendIntent);
		}
		setGuideBarStatus(index);
	}

	private void setToView(int index) {
		setGuideBarStatus(index);
		// Skipping an unchanged index avoids a redundant setCurrentItem; when the index does
		// change, onPageSelected runs startSubView as well.
		if (viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index);
		}
	}

	// 设置底部导航四个按钮的样式状态
	private void setGuideBarStatus(int index) {
		// Each button gets its selected icon and pressed background only when index equals its own
		// tag; the camera button is never restyled.
		btnMyself.setImageResource((index == myselfTag) ? R.drawable.guide_home_selected
				: R.drawable.guide_home);
		btnMyself
				.setBackgroundResource((index == myselfTag) ? R.drawable.bg_guide_item_pressed
						: R.drawable.guide_bg_item);
		btnNative.setImageResource((index == nativeTag) ? R.drawable.guide_native_selected
				: R.drawable.guide_native);
		btnNative
				.setBackgroundResource((index == nativeTag) ? R.drawable.bg_guide_item_pressed
						: R.drawable.guide_bg_item);
		btnSquare.setImageResource((index == squareTag) ? R.drawable.guide_square_selected
				: R.drawable.guide_square);
		btnSquare
				.setBackgroundResource((index == squareTag) ? R.drawable.bg_guide_item_pressed
						: R.drawable.guide_bg_item);
		btnFriend.setImageResource((index == friendTag) ? R.drawable.guide_friend_selected
				: R.drawable.guide_friend);
		btnFriend
				.setBackgroundResource((index == friendTag) ? R.drawable.bg_guide_item_pressed
						: R.drawable.guide_bg_item);
	}

	// 导航栏显示或隐藏
	private boolean btnAreaShow = true;
	public void btnAreaOperation() {
		if (btnAreaShow) {
			btnAreaOut();
		} else {
			btnAreaIn();
		}
	}
	public void btnAreaOut() {		// 隐藏导航栏
		if (btnAreaShow) {
			btnArea.setVisibility(View.GONE);
			btnAreaShow = false;
		}
	}
	public void btnAreaIn() {		// 显示导航栏
		if (btnAreaShow == false) {
			btnArea.setVisibility(View.VISIBLE);
			btnAreaShow = true;
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Fires repeatedly during a swipe, so the friend page's comment state is reset on any
			// page movement; it is skipped while mainFriend is still null.
			if (mainFriend != null) {
				mainFriend.resetComment();
			}
		}

		@Override
		public void onPageSelected(int position) {
			startSubView(position);
		}
	}

	private View.OnClickListener guideListener = new View.OnClickListener() // 导航按钮通用事件
	{
		@Override
		public void onClick(View v) {
			// Only the four tab buttons use this listener and each was given an Integer tag in
			// onCreate, so the unboxing cannot hit a missing tag.
			int index = (Integer) v.getTag();
			viewPager.setCurrentItem(index);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			System.out.println("main activity");
			// A new confirmation dialog is built on each back press and kept in confirmDialog so
			// onDestroy can dismiss it; the cancel button has no listener and only exitListener
			// finishes the activity.
			confirmDialog = DialogOperation.ConfirmationWindowCreate(this, "提示", "确定要退出吗？", "取消", "确定", null, exitListener);
			if(confirmDialog != null) {
				if(!confirmDialog.isShowing()) {
					confirmDialog.show();
				}
			}
		}
			// Returning true consumes the back key, so the activity does not close until the user
			// confirms.
			return true;
		default: {
			return super.onKeyDown(keyCode, event);
		}
		}
	}
	
	private Dialog confirmDialog;
	private View.OnClickListener exitListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		} 
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == TAKE_PHOTO_REQUEST_CODE) {
			if(resultCode == RESULT_OK) {
				// newPhotoPath was set in takePhoto before the camera started; it is cleared after
				// forwarding so a later result without a new capture does nothing.
				if(ThisApplication.thisApp.newPhotoPath != null) {
					Intent intent =	new Intent(this, PicHandleActivity.class);
					intent.putExtra("pic_handle_path", ThisApplication.thisApp.newPhotoPath);
					startActivity(intent);
					ThisApplication.thisApp.newPhotoPath = null;
				}
			}
		}
	}

	private View.OnClickListener takePhotoListener = new View.OnClickListener() {
		public void onClick(View v) {
			takePhoto();
		}
	};
	
	private void takePhoto() {
		ImageLoader.getInstance().clearMemoryCache();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		//判断SD card是否存在，并且是否具有读写权限  
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{  
			// The file name carries the current milliseconds, e.g. IMG_1234.jpg for a time of 1234
			// ms, under the camera temp directory; the path is stored in application state because
			// the camera only writes to the EXTRA_OUTPUT location and onActivityResult reads it
			// back from there.
			ThisApplication.thisApp.newPhotoPath = ThisField.PATH_APP_TEMP_CAMERA + "/IMG_" + System.currentTimeMillis() + ".jpg";             //需要输出的文件路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ThisApplication.thisApp.newPhotoPath)));        		 //指定拍照输出文件  
			startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);  
			} else {  
				Toast.makeText(this, "没有检测到SDcard，请检查SDcard！", Toast.LENGTH_SHORT).show();
			}
	}
	
}
