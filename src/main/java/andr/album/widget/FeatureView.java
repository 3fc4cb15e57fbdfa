/*
 * Shows an image from a drawable resource with an optional button beneath it. The button starts
 * hidden and appears only when setItem gets non-null text. The image is decoded through
 * BitmapLoadUtil rather than set directly from the resource.
 */
package andr.album.widget;

import andr.album.R;
import andr.album.utils.BitmapLoadUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FeatureView extends LinearLayout {
	private ImageView pic;
	private Button btn;

	public FeatureView(Context context) {
		this(context, null);
	}

	public FeatureView(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.widget_feature, this);
		pic = (ImageView) findViewById(R.id.image_view);
		btn = (Button) findViewById(R.id.button);
		btn.setVisibility(View.GONE);
	}
	
	public void setItem(int resId, String btnText) {
		pic.setImageBitmap(BitmapLoadUtil.loadBitmapInSize(getContext(), resId, 1));
		if (btnText != null) {
			btn.setText(btnText);
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null listener is ignored, so any listener set earlier stays attached to the button.
	 */
	public void setItemListener(View.OnClickListener btnListener) {
		if (btnListener != null) {
			btn.setOnClickListener(btnListener);
		}
	}
}
