/*
 * Builds a vertical stack of full-width buttons inside the inflated wrap layout, optionally headed
 * by a single-line white description. setItem, or resetItem, which clears wrap first, creates the
 * views and records the buttons in order. setItemListener later binds click listeners by that same
 * index, so it must run after one of them. The last button is green with white text, while the
 * others share a touch listener that switches between a gray and a white look.
 */
package andr.album.widget;

import andr.album.R;
import andr.album.utils.Graphic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemManagement extends LinearLayout {

	private LinearLayout	wrap;

	/**
	 * Buttons from the latest setItem call, in title order; null until setItem runs.
	 */
	private Button[]		buttons;

	private OnTouchListener	TouchListener	= new OnTouchListener() {

												@Override
												public boolean onTouch(View v,
														MotionEvent event) {
													// Gives the pressed look on ACTION_DOWN and the
													// normal look on ACTION_UP or ACTION_CANCEL; other
													// actions change nothing.
													if (event.getAction() == MotionEvent.ACTION_DOWN) {
														((Button) v)
																.setTextColor(getContext()
																		.getResources()
																		.getColor(
																				R.color.white));
														v
																.setBackgroundResource(R.drawable.bg_btn_gray_press);
													}
													if (event.getAction() == MotionEvent.ACTION_UP
															|| event.getAction() == MotionEvent.ACTION_CANCEL) {
														((Button) v)
																.setTextColor(getContext()
																		.getResources()
																		.getColor(
																				R.color.content));
														v
																.setBackgroundResource(R.drawable.bg_btn_white_press);
													}
													// Returning false leaves the event unconsumed, so
													// the button still handles it and its click listener
													// still fires.
													return false;
												}
											};

	public ItemManagement(Context context) {
		this(context, null);
	}

	public ItemManagement(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.widget_album_management, this);

		wrap = (LinearLayout) findViewById(R.id.wrap);
	}

	public void setItem(String description, String[] titles) {
		int padding10 = Graphic.dp2px(getContext(), 10);
		int length;
		if (description != null) {
			TextView text = new TextView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(lp);
			// Bottom padding is half the 10dp pixel value, rounded down by integer division.
			text.setPadding(0, 0, 0, padding10 / 2);
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			text.setSingleLine();
			text.setText(description);
			text.setTextSize(16);
			text.setTextColor(getContext().getResources().getColor(
					R.color.white));
			wrap.addView(text);
		}
		// A null titles array throws here; an empty one adds no buttons. Example with three
		// titles: wrap gets the description, button 0, a 10dp spacer, button 1, a 20dp spacer,
		// then button 2 in green.
		length = titles.length;
		// Calling setItem again without resetItem appends a second set of views to wrap, while
		// buttons keeps only the new ones.
		buttons = new Button[length];
		for (int i = 0; i < titles.length; i++) {
			Button item = new Button(getContext());
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			item.setLayoutParams(lp);
			item.setPadding(padding10, padding10,
					padding10, padding10);
			item.setMinimumHeight(Graphic.dp2px(getContext(), 40));
			item.setBackgroundResource(R.drawable.bg_btn_white_press);
			item.setText(titles[i]);
			item.setTextColor(getContext().getResources().getColor(
					R.color.content));
			item.setTextSize(18);
			// An empty layout used only as a vertical gap, sized by its minimum height and added
			// before its button. For the first of several buttons it is never added.
			LinearLayout dividerLine = new LinearLayout(getContext());
			ViewGroup.LayoutParams lpTwo = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			dividerLine.setLayoutParams(lpTwo);
			// the last button is the highlighted one, separated by a larger gap
			if (i == 0 && i < length - 1) {
				item.setOnTouchListener(TouchListener);
			}
			// Middle buttons get a 10dp spacer above them, the last one 20dp, the first none. A
			// single title is both first and last, so it gets the green style and the 20dp gap,
			// without the touch listener that would turn it white.
			if (i > 0 && i < length - 1) {
				item.setOnTouchListener(TouchListener);
				dividerLine.setMinimumHeight(Graphic.dp2px(getContext(), 10));
				wrap.addView(dividerLine);
			} else if (i == length - 1) {
				item.setBackgroundResource(R.drawable.bg_btn_green);
				item.setTextColor(getContext().getResources().getColor(
						R.color.white));
				dividerLine.setMinimumHeight(Graphic.dp2px(getContext(), 20));
				wrap.addView(dividerLine);
			}

			wrap.addView(item);
			buttons[i] = item;
		}
	}

	public void resetItem(String description, String[] titles) {
		wrap.removeAllViews();
		setItem(description, titles);
	}

	public void setItemListener(OnClickListener[] listeners) {
		// Listeners are matched to buttons by index. Extra listeners are ignored, and a missing or
		// null entry leaves that button unchanged. Throws if called before setItem, since buttons
		// is still null.
		int length = buttons.length;
		for (int i = 0; i < length; i++) {
			OnClickListener l = null;
			if (i < listeners.length) {
				l = listeners[i];
			}
			if (l != null) {
				buttons[i].setOnClickListener(l);
			}
		}
	}

}
