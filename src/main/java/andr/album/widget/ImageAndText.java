/*
 * Pairs a small icon with a text label inside a background wrapper; the label starts hidden and
 * appears once text is given.
 */
package andr.album.widget;

import andr.album.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/* 带小图标和文字的控件 */
public class ImageAndText extends LinearLayout {
	private LinearLayout wrap;
	private ImageView image;
	private TextView text;

	public ImageAndText(Context context) {
		this(context, null);
	}

	public ImageAndText(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.widget_image_text, this);
		wrap = (LinearLayout) findViewById(R.id.wrap_image_ext);
		image = (ImageView) findViewById(R.id.image);
		text = (TextView) findViewById(R.id.text);
		text.setVisibility(View.GONE);
	}
	
	public void setItem(int resId, String text) {
		// A resource id of 0 or less leaves the current image in place.
		if (resId > 0)
			image.setImageResource(resId);
		// Null text leaves the label as it was, hidden if no text was ever set.
		if (text != null) {
			this.text.setVisibility(View.VISIBLE);
			this.text.setText(text);
		}
	}
	
	public void setItemImage(int resId) {
		image.setVisibility(View.VISIBLE);
		image.setImageResource(resId);
	}
	
	public void setItemText(String text) {
		this.text.setVisibility(View.VISIBLE);
		this.text.setText(text);
	}
	
	public void setItemBackground(int resId) {
		wrap.setBackgroundResource(resId);
	}
	
	/**
	 * The tag is stored as an Integer, so one shared listener can tell instances apart by reading
	 * the clicked view's tag.
	 */
	public void setItemListener(int tag, OnClickListener l) {
		setTag(Integer.valueOf(tag));
		setOnClickListener(l);
	}
}
