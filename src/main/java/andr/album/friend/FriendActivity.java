/*
 * Shows the follow list and the follower list as two pages of a ViewPager, each page an embedded
 * child activity, for either the signed-in user or ThisApplication.otherUser. onCreate picks the
 * user from the TAG_FRIEND extra and finishes when none applies. It then sets up the title bar and
 * two tab labels before init starts both children through the local activity manager. Tab taps,
 * swipes and setToView all lead to the same page index, and setGuideBarStatus keeps the tab
 * highlight in step with it.
 */
package andr.album.friend;

import andr.album.R;
import andr.album.adapter.ViewPagerAdapter;
import andr.album.bean.UserInfo;
import andr.album.overall.ThisApplication;
import andr.album.widget.TitleBar;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示关注、被关注列表
 */
public class FriendActivity extends ActivityGroup {
	
	public static final String TAG_FRIEND = "friend_tag";
	public static final int TAG_FRIEND_DEFAULT = -1;
	public static final int TAG_FRIEND_SELF = 0;
	public static final int TAG_FRIEND_OTHER = 1;
	public static final String TAG_PAGE = "page_tag";
	public static final int TAG_PAGE_FOLLOW = 0;	// 关注
	public static final int TAG_PAGE_FOLLOWER = 1;	// 粉丝
	
	private TitleBar titleBar;
	private TextView follow,follower;
	private ViewPager viewPager;
	private Intent startIntent,followIntent,followerIntent;
	private UserInfo userInfo;
	private int friendTag, pageTag;
	private String followId = "follow";
	private String followerId = "follower";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);
		
		// Registers this instance in ThisApplication.activityMap under "FriendActivity".
		ThisApplication.thisApp.activityMap.put("FriendActivity", this);
		
		startIntent = getIntent();
		friendTag = startIntent.getIntExtra(TAG_FRIEND, TAG_FRIEND_DEFAULT);
		pageTag = startIntent.getIntExtra(TAG_PAGE, TAG_PAGE_FOLLOW);
		// A missing TAG_FRIEND extra leaves friendTag at -1 and userInfo null, so the null check
		// below returns after finish().
		if( friendTag == TAG_FRIEND_DEFAULT )
			finish();
		if( friendTag == TAG_FRIEND_SELF )
			userInfo = ThisApplication.thisApp.thisUser;
		if( friendTag == TAG_FRIEND_OTHER )
			userInfo = ThisApplication.thisApp.otherUser;
		if(userInfo == null) {
			finish();
			return;
		}
		// An otherUser who is the signed-in user is treated as self, which gives the self title
		// with the add icon and passes TAG_FRIEND_SELF to both children.
		if ( userInfo.getUserId().equals(ThisApplication.thisApp.thisUser.getUserId() )) friendTag = TAG_FRIEND_SELF;
		
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		follow = (TextView)findViewById(R.id.follow);
		follower = (TextView)findViewById(R.id.follower);
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		
		// 标题栏
		switch (friendTag) {
		case TAG_FRIEND_SELF:
			titleBar.setItem("关注列表",0,null,R.drawable.friend_add);
			break;
		case TAG_FRIEND_OTHER:
			titleBar.setItem(userInfo.getUserNickName()+"的关注列表",0,null,-1);
			break;

		default:
			break;
		}
		titleBar.setItemListener(this, null, null, addFriendListener);
		
		follow.setText("关注");
		// Each tab's tag holds the page index that guideListener passes to setCurrentItem.
		follow.setTag(TAG_PAGE_FOLLOW);
		follow.setOnClickListener(guideListener);
		follower.setText("粉丝");
		follower.setTag(TAG_PAGE_FOLLOWER);
		follower.setOnClickListener(guideListener);
		
		init();
		setToView(pageTag);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void init(){
		LinearLayout one = new LinearLayout(this);
		one.setTag(TAG_PAGE_FOLLOW);
		followIntent = new Intent(this, FriendFollowActivity.class);
		// Children only ever receive SELF or OTHER, never DEFAULT.
		followIntent.putExtra(TAG_FRIEND, friendTag == TAG_FRIEND_SELF ? TAG_FRIEND_SELF : TAG_FRIEND_OTHER);
		// Each id names one child activity; its window's decor view becomes the page content, and
		// startSubView later calls startActivity again with the same id and intent.
		Window windowOne = getLocalActivityManager().startActivity(followId, followIntent);
		one.addView(windowOne.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				
		LinearLayout two = new LinearLayout(this);
		two.setTag(TAG_PAGE_FOLLOWER);
		followerIntent = new Intent(this, FriendFollowerActivity.class);
		followerIntent.putExtra(TAG_FRIEND, friendTag == TAG_FRIEND_SELF ? TAG_FRIEND_SELF : TAG_FRIEND_OTHER);
		Window windowTwo = getLocalActivityManager().startActivity(followerId, followerIntent);
		two.addView(windowTwo.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		
		List<View> views = new ArrayList<View>();
		views.add(one);
		views.add(two);
		
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(this, views);
		viewPager.setAdapter(pagerAdapter);
		// Page order must match the TAG_PAGE values: index 0 is follow and 1 is follower.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Selecting a page runs startActivity again for that child and updates the tab
			// highlight.
			startSubView(position);
		}
	}

	private void startSubView(int tag) {

		if (tag == TAG_PAGE_FOLLOW) {
			getLocalActivityManager().startActivity(followId, followIntent);
		}

		if (tag == TAG_PAGE_FOLLOWER) {
			getLocalActivityManager().startActivity(followerId, followerIntent);
		}

		setGuideBarStatus(tag);
	}

	private void setToView(int index) {

		setGuideBarStatus(index);

		// setCurrentItem is called only when the index differs, and the change then reaches
		// onPageSelected and startSubView; for page 0 at startup, only the highlight is set.
		if (viewPager.getCurrentItem() != index)
			viewPager.setCurrentItem(index);
	}
	private OnClickListener guideListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem((Integer)v.getTag());
		}
	};
	private void setGuideBarStatus(int position) {

		// The selected tab gets the selected background and content-coloured text, and the other
		// tab gets the non-selected background and white text.
		follow.setBackgroundResource(position == TAG_PAGE_FOLLOW ? R.drawable.guide_follow_selected
				: R.drawable.guide_follow_nonselected);
		follow.setTextColor(getResources().getColor(
				position == TAG_PAGE_FOLLOW ? R.color.content : R.color.white));
		follower.setBackgroundResource(position == TAG_PAGE_FOLLOWER ? R.drawable.guide_follow_selected
				: R.drawable.guide_follow_nonselected);
		follower.setTextColor(getResources().getColor(
				position == TAG_PAGE_FOLLOWER ? R.color.content : R.color.white));
	}
	
	/**
	 * Counts are read from userInfo at call time; for example, 3 follows shows "关注(3)".
	 */
	public void refreshDataShow(){
		follow.setText("关注("+userInfo.getFollowNum()+")");
		follower.setText("粉丝("+userInfo.getFollowerNum()+")");
	}
	private OnClickListener addFriendListener = new OnClickListener() {
		
        @Override
        public void onClick( View view ) {
       		startActivity( new Intent(FriendActivity.this, AddActivity.class) );
        }
    };
}
