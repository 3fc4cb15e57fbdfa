/*
 * A detail view for one picture with an image area, an optional memo, an optional voice clip with
 * a duration label and progress bar, like, share and comment buttons, a like count, and a comment
 * list. setItem fills the memo, voice and count from a FolderPicture. The other setters let a
 * caller attach click listeners tagged with a position, choose which buttons show, update voice
 * progress and the like count, and replace or prepend comments. The host reads click positions
 * from the view tags.
 */
package andr.album.widget;

import andr.album.R;
import andr.album.bean.Comment;
import andr.album.bean.CommentList;
import andr.album.bean.FolderPicture;
import andr.album.utils.Graphic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * 私密空间 点击明星图片显示的详细（不够位置，手动规划空间）
 * 包含了 图片，描述，语音
 *
 */
public class PicDetail extends LinearLayout {
	private ImageView pic;
	
	private LinearLayout wrapDescribe;
	private TextView describe;
	
	private LinearLayout wrapVoice;
	private LinearLayout voice;
	private TextView voiceDuration;
	private ProgressBar voiceProgress;
	
	private ImageView btnLike;
	private ImageView btnShare;
	private ImageView btnComment;
	
	private TextView countLike;
	
	private LinearLayout comments;
	private TextView noComment;
	
	private ListView list;
	
	public PicDetail(Context context) {
		this(context, null);
	}
	
	public PicDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_pic_detail, this);
		
		pic = (ImageView) findViewById(R.id.pic);
		
		wrapDescribe = (LinearLayout) findViewById(R.id.wrap_describe);
		describe = (TextView) findViewById(R.id.pic_describe);
		
		wrapVoice = (LinearLayout) findViewById(R.id.wrap_voice);
		voice = (LinearLayout) findViewById(R.id.voice);
		voiceDuration = (TextView) findViewById(R.id.voice_duration);
		voiceProgress = (ProgressBar) findViewById(R.id.voice_progress);
		
		btnLike = (ImageView) findViewById(R.id.btn_like);
		btnShare = (ImageView) findViewById(R.id.btn_share);
		btnComment = (ImageView) findViewById(R.id.btn_comment);
		
		// countLike is bound to the view with id count_comment; setItem and setGradeNum write the
		// like count into it.
		countLike = (TextView) findViewById(R.id.count_comment);
		
		comments = (LinearLayout) findViewById(R.id.comments);
		noComment = (TextView) findViewById(R.id.no_comment);
		list = (ListView) findViewById(R.id.list);

	}
	
	/**
	 * 设置控件的图片和数据
	 * @param picture
	 */
	public void setItem(Activity activity, FolderPicture picture) {
		// The image is at least half the screen width tall; for example, a 1080px screen gives
		// 540px.
		int width = Graphic.getScreenWH(activity, 0);
		int height = width / 2;
		pic.setMinimumHeight(height);
		
		String memo = picture.getMemo();
		String audioURL = picture.getAudioUrl();
		
		// The memo is shown unless it is null or the literal text "null"; an empty memo still
		// shows an empty line.
		if (!(memo == null) && !"null".equals(memo)) {
			// 具有文本编辑
			describe.setVisibility(View.VISIBLE);
			describe.setText(memo);
		}
		
		if (!(audioURL == null) && !"null".equals(audioURL)
				&& !("".equals(audioURL))) {
			// 且具有语音编辑
			Graphic.measureView(wrapDescribe);	
			wrapVoice.setVisibility(View.VISIBLE);
			
			Graphic.measureView(voice);
			
			// Both sections are measured first so this padding can be computed: the voice row's
			// bottom padding is the memo height minus half the voice row height. For example,
			// 100px and 40px give 80px.
			int touch = wrapDescribe.getMeasuredHeight() - 
					voice.getMeasuredHeight() / 2;
			
			wrapVoice.setPadding(0, 0, 0, touch);
			
			// The play time is in milliseconds and is divided as a float. For example, "2500"
			// becomes 2.5 and is shown as 2.5''. A non-numeric value throws NumberFormatException.
			float duration = Integer.parseInt(picture.getPlayTime());
			duration = duration / 1000;
			
			voiceDuration.setText(duration + "''");

		} 
		
		// 设置点赞
		String gradeNum = picture.getGradeNum();
		// A null count leaves the current text unchanged.
		if (gradeNum != null) {
			countLike.setText(gradeNum);
		}
	}
	
	/**
	 * 设置监听器
	 * @param position
	 * @param picListener
	 */
	public void setItemPicListener(int position, 
			OnClickListener picListener) {
		// The position tag lets one shared listener tell which item was clicked; a null listener
		// changes nothing.
		if (picListener != null) {
			pic.setTag(position);
			pic.setOnClickListener(picListener);
		}
	}
	
	public void setItemVoiceListener(int position, 
			OnClickListener voiceListener) {
		if (voiceListener != null) {
			voice.setTag(position);
			voice.setOnClickListener(voiceListener);
		}
	}
	
	public void setImageViewHeight(int height) {
		pic.setMinimumHeight(height);
		pic.setMaxHeight(height);
		Graphic.measureView(pic);
	}
	
	public ImageView getImageView() {
		return pic;
	}
	
	/**
	 * 是否具有操作按钮
	 * @param isLike
	 * @param isComment
	 * @param isShare
	 */
	public void setButtonVisiable(boolean isLike, boolean isComment,
			boolean isShare) {
		btnLike.setVisibility(isLike ? View.VISIBLE : View.GONE);
		btnComment.setVisibility(isComment ? View.VISIBLE : View.GONE);
		btnShare.setVisibility(isShare ? View.VISIBLE : View.GONE);
	}
	
	public void setButtonListener(OnClickListener like, 
			OnClickListener comment, OnClickListener share) {
		if (like != null) {
			btnLike.setOnClickListener(like);
		}
		if (comment != null) {
			btnComment.setOnClickListener(comment);
		}
		if (share != null) {
			btnShare.setOnClickListener(share);
		}
	}
	
	/**
	 * setMax runs before setProgress so the new progress is not clamped against the old maximum;
	 * the secondary progress stays one step ahead.
	 */
	public void setGalleryProgress(int progress, int max) {
		voiceProgress.setMax(max);
		voiceProgress.setProgress(progress);
		voiceProgress.setSecondaryProgress(progress + 1);
		
		voiceProgress.setVisibility(View.VISIBLE);
	}

	public void setGradeNum(String num) {
		countLike.setText(num);
	}

	/**
	 * 添加评论相关
	 */
	public void setComment(CommentList list) {
		// A non-empty list replaces all existing comment rows with one ListItemComment per comment
		// in list order; a null or empty list shows the no-comment text instead.
		if (list != null && !list.getComments().isEmpty()) {
			noComment.setVisibility(View.GONE);
			comments.setVisibility(View.VISIBLE);
			
			List<Comment> ls = list.getComments();
			comments.removeAllViews();
			
			ListItemComment item;
			for (Comment c : ls) {
				item = new ListItemComment(getContext());
				item.setItem(c.getUserNickName(), c.getReviewContent());
				comments.addView(item);
			}
		} else {
			comments.setVisibility(View.GONE);
			noComment.setVisibility(View.VISIBLE);
		}
	}

	public void addComment(String name, String content) {
		ListItemComment item = new ListItemComment(getContext());
		item.setItem(name, content);
		// A newly added comment is inserted at index 0, above the existing ones, and the comment
		// area is shown in place of the no-comment text.
		comments.addView(item, 0);
		noComment.setVisibility(View.GONE);
		comments.setVisibility(View.VISIBLE);
	}
}
