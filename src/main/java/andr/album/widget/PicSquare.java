/*
 * A square-page item that shows a picture with a like badge, user name and date. setItem fills it,
 * setItemLike formats the like count and style, and setItemListener attaches position-tagged click
 * handlers to the whole item and to the badge.
 */
package andr.album.widget;

import andr.album.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 在广场页面滚动的那种效果的 item
 *
 */
public class PicSquare extends LinearLayout {
	private LinearLayout wrap;
	public ImageView pic;
	public TextView like;
	
	public TextView name;
	public TextView dateDescripiton;
	
	public PicSquare(Context context) {
		this(context, null);
	}
	
	public PicSquare(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_pic_square, this);
		
		wrap = (LinearLayout) findViewById(R.id.wrap);
		pic = (ImageView) findViewById(R.id.pic);
		like = (TextView) findViewById(R.id.like_num);
		name = (TextView) findViewById(R.id.name);
		dateDescripiton = (TextView) findViewById(R.id.date_description);
	}
	
	/**
	 * A null bitmap keeps whatever image the view already shows.
	 */
	public void setItem(Bitmap bm,
			int gradeNum, boolean haslike,
			String userName, String date) {
		if (bm != null) {
			pic.setImageBitmap(bm);
		}
		
		setItemLike(gradeNum, haslike);
		name.setText(userName);
		dateDescripiton.setText(date);
	}

	/**
	 * The click target is the wrap layout, not only the picture; both views are tagged with the
	 * same position.
	 */
	public void setItemListener(int position, 
			OnClickListener l, OnClickListener likeListener) {
		if (l != null) {
			wrap.setTag(position);
			wrap.setOnClickListener(l);
		}
		if (likeListener != null) {
			like.setTag(position);
			like.setOnClickListener(likeListener);
		}
	}
	
	/**
	 * 设置赞相关
	 * @param gradeNum
	 * @param hasLike
	 */
	public void setItemLike(int gradeNum, boolean hasLike) {
		// The count is capped for display: 0 or below shows "0", 42 shows "42", and 1000 shows
		// "999+". Liked items get white text on the liked background, and others get red text.
		String num = "0";
		if (gradeNum > 0) {
			num = gradeNum + "";
		}
		if (gradeNum > 999) {
			num = "999+";
		}
		like.setText(num);
		
		if (hasLike) {
			like.setTextColor(getContext().getResources().getColor(R.color.white));
			like.setBackgroundResource(R.drawable.bg_like_had);
		} else {
			like.setTextColor(getContext().getResources().getColor(R.color.red));
			like.setBackgroundResource(R.drawable.bg_like_hasnot);
		}
	}

	public ImageView getImageView() {
		return pic;
	}
}
