/*
 * A list row for one friend-timeline entry: a header with avatar, nickname, date and optional
 * operation text, then at most one of two sections chosen by the entry's operate type. The update
 * section shows up to two thumbnails, and the share section shows one picture with its like count
 * and share button. Callers must call initItem first, then setItem, which stores the entry and
 * shows the matching section. setShareItemListener may follow to replace the default click
 * handlers. Clicks read the stored entry and start other activities, passing some data through
 * extras and some through ThisApplication fields.
 */
package andr.album.widget;

import andr.album.R;
import andr.album.album.PicInnerActivity;
import andr.album.album.PicShareActivity;
import andr.album.bean.RelatedObj;
import andr.album.bean.RelatedObjs;
import andr.album.bean.UserTimeline;
import andr.album.main.MainMyselfActivity;
import andr.album.overall.ThisApplication;
import andr.album.utils.Graphic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 朋友动态页面的 item
 * 存在 3 种情况
 * 1. 图片更新，1，2张图片的缩略图
 * 2. 图片收藏
 * 3. 图片分享
 *
 */
public class ListItemTimeLine extends LinearLayout {
	
	/**
	 * Activity used to read the screen width and to start the profile screen; it is set only by
	 * initItem.
	 */
	private Activity activity;
	
	// 动态 id
	private int timeLineID;
	
	/**
	 * The entry last passed to setItem; every click listener reads it at click time, so a click
	 * acts on the current entry, not the one shown when the listener was attached.
	 */
	private UserTimeline timeLineItem;
	
	// 加载图片的工具类
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHead;
	private DisplayImageOptions options;
	
	// 各种对应动态的状态
	private static final int TYPE_UPDATE = 10;
	/**
	 * These values are compared with the parsed operate type in setOperationType; typeOperation
	 * holds the last type passed in and is -1 before the first call.
	 */
	private static final int TYPE_ADD = 8;
	private static final int TYPE_SHARE = 3;
	private int typeOperation = -1;
	
	// 头部
	private RoundAngleImageView headIcon;
	private TextView name;
	private TextView dateDescription;
	private TextView operationDescription;
	
	/**
	 * wrapUpdate and wrapShare are alternatives: setOperationType hides both and then shows at
	 * most one.
	 */
	private LinearLayout wrapUpdate;
	// 更新
	private ImageView updatePicOne;
	private ImageView updatePicTwo;
	
	// 分享
	private LinearLayout wrapShare;
	private ImageView sharePic;
	private TextView shareLike;
	private ImageView shareShare;
	private ImageView shareComment;
	private ListView shareList; // 被分享的图片其中的评论
	private TextView shareMore;
	
	public ListItemTimeLine(Context context) {
		this(context, null);
	}
	
	
	/**
	 * 加载布局并获取各个控件
	 * @param context
	 * @param attrs
	 */
	public ListItemTimeLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated into this view before the lookups below, which search its
		// children.
		LayoutInflater.from(context).inflate(R.layout.widget_item_time_line, this);
		
		headIcon = (RoundAngleImageView) findViewById(R.id.head_icon);
		name = (TextView) findViewById(R.id.name);
		dateDescription = (TextView) findViewById(R.id.date_description);
		operationDescription = (TextView) findViewById(R.id.operation_description);
		

		wrapUpdate = (LinearLayout) findViewById(R.id.wrap_update);
		updatePicOne = (ImageView) findViewById(R.id.update_pic_one);
		updatePicTwo = (ImageView) findViewById(R.id.update_pic_Two);
		
		wrapShare = (LinearLayout) findViewById(R.id.wrap_share);
		sharePic = (ImageView) findViewById(R.id.share_pic);
		shareLike = (TextView) findViewById(R.id.share_like);
		shareShare = (ImageView) findViewById(R.id.share_share);
		shareComment = (ImageView) findViewById(R.id.share_comment);
		shareList = (ListView) findViewById(R.id.share_list);
		shareMore = (TextView) findViewById(R.id.share_more);
		
	}

	/**
	 * 设置 item 的操作类型，并显示相应的布局
	 * @param type
	 */
	public void setOperationType(int type) {
		// Both sections are hidden first so that calling setItem again with a different type does
		// not leave the earlier type's section showing.
		wrapUpdate.setVisibility(View.GONE);
		wrapShare.setVisibility(View.GONE);
		
		typeOperation = type;
		// Any other value, for example 5, leaves both sections hidden.
		switch (type) {
			case TYPE_UPDATE : 
				setItemOfTypeUpdate();
				break;
			
			case TYPE_ADD : 
				setItemOfTypeAdd();
				break;
				
			case TYPE_SHARE : 
				setItemOfTypeShare();
				break;
		}
	}
	
	/**
	 * Must run before setItem: setItem uses imageLoader at once, and the update and share handlers
	 * use activity for the screen width.
	 */
	public void initItem(Activity activity, ImageLoader imageLoader, 
			DisplayImageOptions optionsHead, DisplayImageOptions options) {
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.optionsHead = optionsHead;
		this.options = options;
	}
	
	/**
	 * 设置 item，公有的属性，头像，名字，时间
	 * @param timeLine
	 */
	public void setItem(int timeLineID, UserTimeline timeLine) {
		// These are stored before setOperationType because the type handlers read timeLineItem,
		// and setShareItemListener tags views with timeLineID.
		this.timeLineID = timeLineID;
		this.timeLineItem = timeLine;
		
		imageLoader.displayImage(timeLine.getUserIconUrl(), headIcon, optionsHead);
		name.setText(timeLine.getUserNickName());
		dateDescription.setText(timeLine.getDateDescription());
		
		String od = timeLine.getOperateDescription();
		
		// A null or empty description hides the line.
		if (od == null || "".equals(od)) {
			operationDescription.setVisibility(View.GONE);
		} else {
			operationDescription.setVisibility(View.VISIBLE);
			operationDescription.setText(timeLine.getOperateDescription());
		}

		// Integer.parseInt throws NumberFormatException if the operate type is null or not
		// numeric.
		setOperationType(Integer.parseInt(timeLine.getOperateType()));
		
		headIcon.setOnClickListener(headIconListener);
	}
	
	private OnClickListener headIconListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Opens the profile of getObjUserId(); getUserId() is only logged.
			Intent intent = new Intent(activity, MainMyselfActivity.class);
			
			// 设置为 “别人的”
			intent.putExtra("tag_user", MainMyselfActivity.TAG_USER_OTHER);
			
			// 设置所属的层级
			intent.putExtra("tag_user_belong", MainMyselfActivity.TAG_USER_BELONG_OTHER);
			
			// 传递参数
			intent.putExtra("tag_user_id", timeLineItem.getObjUserId());
			Log.d("user time line", timeLineItem.getUserId()+ "........" + timeLineItem.getObjUserId());
			
			// 清除之前保存的别人的用户信息
			ThisApplication.thisApp.otherUser = null;
			
			activity.startActivity(intent);
		}
	};
	
	/**
	 * 设置 item 为 '更新' 类型
	 */
	public void setItemOfTypeUpdate() {
		// Each thumbnail is half of the screen width left after 120dp. For example, a 1080px
		// screen at density 3 gives 120dp = 360px, so each is (1080 - 360) / 2 = 360px wide. Both
		// heights come from updatePicOne's measured width after Graphic.measureView.
		int wholeWidth = Graphic.getScreenWH(activity, 0);
		int width = (wholeWidth - Graphic.dp2px(getContext(), 10f * 12)) / 2;
		
		Graphic.measureView(updatePicOne);
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) updatePicOne.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = updatePicOne.getMeasuredWidth();
		updatePicOne.setLayoutParams(layoutParams);
		
		layoutParams = (LinearLayout.LayoutParams) updatePicTwo.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = updatePicOne.getMeasuredWidth();
		updatePicTwo.setLayoutParams(layoutParams);
		
		
		wrapUpdate.setVisibility(View.VISIBLE); // 更新的布局
		
		RelatedObjs relatedObjs = timeLineItem.getRelatedObjs();
		
		if (relatedObjs != null) {
			List<RelatedObj> pics = timeLineItem.getRelatedObjs().getList();
			
			// Only the first two pictures are shown, and a thumbnail without a picture is hidden.
			// Each one's list index is stored as its tag, so that updatePicListener knows which
			// picture to open.
			updatePicOne.setVisibility(View.GONE);
			updatePicTwo.setVisibility(View.GONE);
			// An empty list leaves both thumbnails hidden, the same as a null relatedObjs; entries
			// from index 2 on are ignored.
			for (int i = 0; i < pics.size(); i++) {
				RelatedObj pic = pics.get(i);
				
				if (i == 0) {
					updatePicOne.setVisibility(View.VISIBLE);
					imageLoader.displayImage(pic.getPictureUrl(), updatePicOne, options);
					updatePicOne.setTag(i);
					updatePicOne.setOnClickListener(updatePicListener);
				}
				
				if (i == 1) {
					updatePicTwo.setVisibility(View.VISIBLE);
					imageLoader.displayImage(pic.getPictureUrl(), updatePicTwo, options);
					updatePicTwo.setTag(i);
					updatePicTwo.setOnClickListener(updatePicListener);
				}
			}
		} else {
			updatePicOne.setVisibility(View.GONE);
			updatePicTwo.setVisibility(View.GONE);
		}
	}
	
	private OnClickListener updatePicListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag set in setItemOfTypeUpdate is an Integer index into the related list.
			int currentPicID = (Integer) v.getTag();
			
			Intent intent = new Intent(getContext(), PicInnerActivity.class);
			
			intent.putExtra("tag_pic", PicInnerActivity.TAG_PIC_FRIEND); // 朋友信息的图片
			
			intent.putExtra("tag_pic_title", 
					timeLineItem.getUserNickName() + "更新的相片"); // 获得标题
			
			// 当前需要显示的图片
			ThisApplication.thisApp.friendRelatedObjs = timeLineItem.getRelatedObjs();
			// The whole related list goes through the application-wide field and only the index
			// goes as an extra, so the field is assigned before startActivity.
			intent.putExtra("current_pic_id", currentPicID);
			
			getContext().startActivity(intent);
		}
	};
	
	/**
	 * 设置 item 为 '图片分享' 类型
	 */
	public void setItemOfTypeShare() {
		int wholeWidth = Graphic.getScreenWH(activity, 0);
		// The share picture is bounded around half the screen width left after 100dp. For example,
		// 1080px with 100dp = 300px gives 390, so its minimum is 1170 / 4 = 292px and its maximum
		// 1560 / 3 = 520px in both directions.
		int width = (wholeWidth - Graphic.dp2px(getContext(), 10f * 10)) / 2;
		
		sharePic.setMaxWidth(width * 4 / 3);
		sharePic.setMinimumWidth(width * 3 / 4);
		
		sharePic.setMinimumHeight(width * 3 / 4);
		sharePic.setMaxHeight(width * 4 / 3);
		
		wrapShare.setVisibility(View.VISIBLE); // 分享的布局
		
		
		// Only picture objects get an image, like count and listeners; for any other object type
		// the share section is shown empty. A non-numeric object type makes parseInt throw.
		if (Integer.parseInt(timeLineItem.getObjType()) == UserTimeline.TYPE_OBJECT_PICTURE) {
			// 分享的是图片，其他有待开发
			
			RelatedObj relatedObj = timeLineItem.getObj();
			
			if (relatedObj == null) {
				// When there is no main object, the first related object is used, or none when the
				// related list is missing or empty. Both click listeners repeat this choice, so all
				// three pick the same picture.
				relatedObj = RelatedObjs.first(timeLineItem.getRelatedObjs());
				
				if (relatedObj == null) {
					// Returning here leaves the share section visible but with no picture, like
					// count or listeners set.
					return;
				}
			}
			
			// 显示图片
			sharePic.setVisibility(View.VISIBLE);			

			Drawable d = sharePic.getDrawable();
			// 图片的事件总要有的
			if (d instanceof BitmapDrawable) {
				imageLoader.displayImage(relatedObj.getPictureUrl(), sharePic, options);
			}
			shareLike.setVisibility(View.VISIBLE);
			
			// The like count is parsed from a string; a null or non-numeric value throws
			// NumberFormatException.
			setShareLike(relatedObj.hasLike, 
					Integer.parseInt(relatedObj.getGradeNum()));
			
			// Both of these are replaced if setShareItemListener is later called with non-null
			// listeners.
			sharePic.setOnClickListener(sharePicListener);
			shareShare.setOnClickListener(shareShareListener); // 同享
		}
	}

	/**
	 * Shows the count capped at "999+" and picks the liked or unliked style. For example, 0 or -3
	 * shows "0", 42 shows "42" and 1500 shows "999+".
	 */
	public void setShareLike(boolean hasLike, int gradeNum) {
		String like = "0";
		if (gradeNum > 0) {
			like = gradeNum + "";
		}
		if (gradeNum > 999) {
			like = "999+";
		}
		shareLike.setText(like);
		
		if (hasLike) {
			shareLike.setTextColor(getContext().getResources().getColor(R.color.white));
			shareLike.setBackgroundResource(R.drawable.bg_like_had);
		} else {
			shareLike.setTextColor(getContext().getResources().getColor(R.color.red));
			shareLike.setBackgroundResource(R.drawable.bg_like_hasnot);
		}
	}
	
	/**
	 * 用来处理 图片的点击与赞，以及分享和评论
	 * @param picListener
	 * @param likeListener
	 * @param shareListener
	 * @param commentListener
	 */
	public void setShareItemListener(OnClickListener picListener,
			OnClickListener likeListener, 
			OnClickListener shareListener, 
			OnClickListener commentListener) {
		
		// Each non-null listener replaces the default one set by setItemOfTypeShare, so this must
		// be called after setItem. The tag is the timeLineID given to setItem, not a list
		// position, and a null argument keeps the current listener.
		if (picListener != null) {
			sharePic.setTag(Integer.valueOf(timeLineID));
			sharePic.setOnClickListener(picListener);
		}
		
		if (likeListener != null) {
			shareLike.setTag(Integer.valueOf(timeLineID));
			shareLike.setOnClickListener(likeListener);
		}
		
		if (shareListener != null) {
			shareShare.setTag(Integer.valueOf(timeLineID));
			shareShare.setOnClickListener(shareListener);
		}
		
		if (commentListener != null) {
			shareComment.setTag(Integer.valueOf(timeLineID));
			shareComment.setOnClickListener(commentListener);
		}
	}
	
	private OnClickListener sharePicListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Uses the same choice of picture as setItemOfTypeShare. The chosen object goes
			// through ThisApplication.oneRelatedObj, and its id goes as the tag_pic_id extra.
			Intent intent = new Intent(getContext(), PicInnerActivity.class);
			
			intent.putExtra("tag_pic", PicInnerActivity.TAG_PIC_ONE); // 得到分享的图片
			
			RelatedObj relatedObj = timeLineItem.getObj();
			
			if (relatedObj == null) {
				relatedObj = RelatedObjs.first(timeLineItem.getRelatedObjs());
				
				if (relatedObj == null) {
					return;
				}
			}
			
			String pictureId = relatedObj.getPictureId();
			intent.putExtra("tag_pic_id", pictureId);
			intent.putExtra("tag_pic_title", 
					timeLineItem.getUserNickName() + "分享的图片"); // 获得标题
			
			ThisApplication.thisApp.oneRelatedObj = relatedObj;
			
			getContext().startActivity(intent);
		}
	};

	private OnClickListener shareShareListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RelatedObj relatedObj = timeLineItem.getObj();
			if (relatedObj == null) {
				relatedObj = RelatedObjs.first(timeLineItem.getRelatedObjs());
				
				if (relatedObj == null) {
					return;
				}
			}
			
			// Only the picture id is handed to PicShareActivity; no application field is set here.
			String pictureId = relatedObj.getPictureId();
			Intent intent = new Intent(getContext(), PicShareActivity.class);
			intent.putExtra("tag_pic", PicShareActivity.TAG_PIC_OTHER); // 分享图片
			intent.putExtra("tag_pic_id", pictureId);
			
			getContext().startActivity(intent);
		}
	};
	
	/**
	 * 设置 item 为 '相片被收藏' 类型
	 */
	public void setItemOfTypeAdd() {
		
	}
}
