/*
 * Lays out two album slots in one row, left at position 0 and right at position 1. Each slot shows
 * either a ListItemAlbum or an add image in the same place. Each method switches on the position
 * and acts only on that slot. Other positions are ignored, and for them getImageView returns null.
 */
package andr.album.widget;

import andr.album.R;
import andr.album.utils.Graphic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ListItemAlbumDouble extends LinearLayout {

	private ListItemAlbum	left;
	private ImageView		leftAdd;
	private ListItemAlbum	right;
	private ImageView		rightAdd;

	public ListItemAlbumDouble(Context context) {
		this(context, null);
	}

	public ListItemAlbumDouble(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.widget_item_album_double,
				this);

		left = (ListItemAlbum) findViewById(R.id.left);
		leftAdd = (ImageView) findViewById(R.id.left_add);
		right = (ListItemAlbum) findViewById(R.id.right);
		rightAdd = (ImageView) findViewById(R.id.right_add);
	}

	public void setItem(int position, String name, String number, boolean isAdd) {
		// Nothing changes when name is null, even if isAdd is true, so an add slot still needs a
		// non-null name.
		if (name != null) {
			switch (position) {
			case 0:
				if (isAdd){
					left.setVisibility(View.GONE);
					leftAdd.setVisibility(View.VISIBLE);
				}else {
					left.setItem(name, number);
					left.setVisibility(View.VISIBLE);
					leftAdd.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (isAdd){
					right.setVisibility(View.GONE);
					rightAdd.setVisibility(View.VISIBLE);
				}else{
					right.setItem(name, number);
					right.setVisibility(View.VISIBLE);
					rightAdd.setVisibility(View.GONE);
				}
					
				break;
			}
		}
	}

	public void setItemDismiss(int position) {
		switch (position) {
		case 0:
			// INVISIBLE keeps the slot's space, so the other slot stays in its column instead of
			// shifting.
			left.setVisibility(View.INVISIBLE);
			leftAdd.setVisibility(View.INVISIBLE);
			break;
		case 1:
			right.setVisibility(View.INVISIBLE);
			rightAdd.setVisibility(View.INVISIBLE);
			break;
		}
	}

	public void setItemShareMode(int position, int shareMode) {
		switch (position) {
		case 0:
			left.setItemShareMode(shareMode);
			break;
		case 1:
			right.setItemShareMode(shareMode);
			break;
		}
	}

	public void setCoverWH(Activity activity, int columnsNum) {
		left.setCoverWH(activity, columnsNum);
		right.setCoverWH(activity, columnsNum);
		// The add image is 20 pixels smaller than the item size and the album wrapper 10 pixels
		// smaller. With an item size of 200 they are 180 and 190 square.
		int WH = Graphic.getListItemWH(activity, columnsNum) - 20;
		leftAdd.setLayoutParams(new LayoutParams(WH, WH));
		rightAdd.setLayoutParams(new LayoutParams(WH, WH));
	}

	public ImageView getImageView(int position) {
		ImageView iv = null;
		switch (position) {
		case 0:
			iv = left.getImageView();
			break;
		case 1:
			iv = right.getImageView();
			break;

		default:
			break;
		}
		return iv;
	}

	public void setItemListener(int position, Object tag, OnClickListener l,
			boolean isAdd) {
		// A null listener is skipped. Add images get the listener with no tag, while album slots
		// store the tag through ListItemAlbum.
		if (l != null) {
			switch (position) {
			case 0:
				if (isAdd){
					leftAdd.setOnClickListener(l);
				}else{
					left.setItemListener(tag, l);
				}
				break;
			case 1:
				if (isAdd){
					rightAdd.setOnClickListener(l);
				}else{
					right.setItemListener(tag, l);
				}
				break;
			}
		}
	}
	
	public void setItemLongListener(int position,Object tag,OnLongClickListener l){
		// Only album slots get a long-click listener here, and unlike setItemListener a null
		// listener is passed on as given.
		switch (position) {
		case 0:
			left.setItemLongListener(tag, l);
			break;
		case 1:
			right.setItemLongListener(tag, l);
			break;
		}
	}

}
