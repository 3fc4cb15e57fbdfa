/*
 * Builds a grouped panel of TtlSmryImg rows inside the inflated wrap layout and keeps them in
 * views, so the per-row setters find a row by its position. Each row's background depends on where
 * it sits in the group, and a DividerLine goes before every row after the first. setItemRadio
 * marks one row by showing a selected image in its tail, clears the tail image of the others and
 * remembers the index.
 */
package andr.album.widget;

import andr.album.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ItemPanel extends LinearLayout {

	public LinearLayout		wrap;

	/**
	 * Last index passed to setItemRadio, even one out of range; 0 until the first call.
	 */
	private int				itemPanelRadio;

	/**
	 * Rows in display order. setItem only appends, so a second call adds rows after the first set,
	 * and positions continue from there.
	 */
	public List<TtlSmryImg>	views;

	public ItemPanel(Context context) {
		this(context, null);
	}

	public ItemPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_item_panel, this);

		wrap = (LinearLayout) findViewById(R.id.wrap);
		views = new ArrayList<TtlSmryImg>();
	}

	/**
	 * 自定义item panel
	 * 
	 * @param item
	 *            {标题/标题下的摘要/摘要右侧的摘要}
	 */
	public void setItem(String[] item, String[] itemSummary,
			String[] itemSummaryRight) {
		int itemLength = item.length;
		for (int i = 0; i < itemLength; i++) {
			TtlSmryImg view = new TtlSmryImg(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			// The summary arrays may be shorter than item; rows past their end get null.
			String summary = i < itemSummary.length ? itemSummary[i] : null;
			String summaryRight = i < itemSummaryRight.length ? itemSummaryRight[i] : null;
			view.setItem(item[i], summary, summaryRight);
			// Example with three items: top, divider, middle, divider, bottom. A single item uses
			// the plain panel background and gets no divider.
			if (itemLength == 1) {
				view.setItemBg(R.drawable.bg_panel);
			} else {
				if (i == 0) {
					view.setItemBg(R.drawable.bg_panel_top);
				} else if (i == itemLength - 1) {
					view.setItemBg(R.drawable.bg_panel_bottom);
					DividerLine dl = new DividerLine(getContext());
					wrap.addView(dl);
				} else {
					view.setItemBg(R.drawable.bg_panel_middle);
					DividerLine dl = new DividerLine(getContext());
					wrap.addView(dl);
				}
			}
			wrap.addView(view);
			views.add(view);
		}
	}

	/**
	 * This setter and the ones up to setItemTailImage call views.get directly, so an out-of-range
	 * position throws IndexOutOfBoundsException.
	 */
	public void setItemHeadLogo(int position, int resId) {
		TtlSmryImg item = views.get(position);
		item.setItemHeadLogo(resId);
	}

	public void setItemHeadIcon(int position, int resId) {
		TtlSmryImg item = views.get(position);
		item.setItemHeadIcon(resId);
	}

	public void setItemSummaryRightText(int position, String value) {
		TtlSmryImg item = views.get(position);
		item.setItemSummaryRight(value);
	}

	public void setItemSummaryBottomText(int position, String value) {
		TtlSmryImg item = views.get(position);
		item.setItemSummaryBottom(value);
	}

	public void setItemTailText(int position, String value) {
		TtlSmryImg item = views.get(position);
		item.setItemTailText(value);
	}

	public void setItemTailSummary(int position, String value, String value2) {
		TtlSmryImg item = views.get(position);
		item.setItemTailSummary(value, value2);
	}

	public void setItemMiddleLogo(int position, int resId) {
		TtlSmryImg item = views.get(position);
		item.setItemMiddleLogo(resId);
	}

	public void setItemMiddleIcon(int position, int resId) {
		TtlSmryImg item = views.get(position);
		item.setItemMiddleIcon(resId);
	}

	public void setItemTailImage(int position, int resId) {
		TtlSmryImg item = views.get(position);
		item.setItemTailImage(resId);
	}

	public void setItemTailSummaryRaido(int position, int value) {
		// Checks only the upper bound: a position at or past the end is ignored.
		if (position < views.size()) {
			TtlSmryImg item = views.get(position);
			item.setItemTailSummaryRaido(value);
		}
	}

	public void setItemRadio(int index) {
		itemPanelRadio = index;
		// Example with three rows: setItemRadio(1) shows the selected image on row 1 and clears
		// rows 0 and 2. setItemRadio(5) stores 5 but changes no row.
		if (index < views.size()) {
			for (int i = 0; i < views.size(); i++) {
				TtlSmryImg item = views.get(i);
				if (i == index) {
					item.setItemTailImage(R.drawable.selected);
				} else {
					item.getTailImageView().setImageBitmap(null);
				}
			}

		}
	}

	public void setItemListener(int tag, OnClickListener l) {
		if (tag < views.size()) {
			views.get(tag).setItemListener(l);
		}
	}

	public TtlSmryImg getItem(int index) {
		return views.get(index);
	}

	public int getItemPanelRadio() {
		return itemPanelRadio;
	}

}
