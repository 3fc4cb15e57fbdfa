/*
 * Inflates a divider layout into this LinearLayout and keeps its ImageView, so callers can change
 * the divider's image by drawable resource id.
 */
package andr.album.widget;

import andr.album.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

/* 分割线 */
public class DividerLine extends LinearLayout {
	private ImageView divider;

	public DividerLine(Context context) {
		this(context, null);
	}

	public DividerLine(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.widget_divider_line, this);
		divider = (ImageView) findViewById(R.id.divider);
	}

	public void setDividerColor(int resId) {
		divider.setImageResource(resId);
	}
}
