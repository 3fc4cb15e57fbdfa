/*
 * Displays one album tile: a cover image in a framed wrapper, a summary strip with name, count and
 * share-mode icon, and an optional bottom margin. The constructor inflates the layout and applies
 * fixed backgrounds and padding. Callers then fill in the text, choose the share icon, size the
 * cover and attach click and long-click listeners, all of which act on the wrapper.
 */
package andr.album.widget;

import andr.album.R;
import andr.album.bean.Folder;
import andr.album.utils.Graphic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListItemAlbum extends LinearLayout {

	private FrameLayout		wrapAlbum;
	private ImageView		cover;
	private LinearLayout	wrapSummary;
	private TextView		name;
	private TextView		count;
	private ImageView		shareMode;
	private LinearLayout	margin;

	public ListItemAlbum(Context context) {
		this(context, null);
	}

	public ListItemAlbum(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_item_album, this);

		wrapAlbum = (FrameLayout) findViewById(R.id.wrap_album);
		cover = (ImageView) findViewById(R.id.cover);
		wrapSummary = (LinearLayout) findViewById(R.id.wrap_summary);
		name = (TextView) findViewById(R.id.name);
		shareMode = (ImageView) findViewById(R.id.share_mode);
		count = (TextView) findViewById(R.id.count);
		margin = (LinearLayout) findViewById(R.id.margin);

		wrapAlbum.setBackgroundResource(R.drawable.bg_item_album);
		// padding holds 4dp, so the cover gets 8dp left and right and 12dp top and bottom, and
		// the summary 4dp all round.
		int padding = Graphic.dp2px(getContext(), 4);
		cover.setPadding(padding * 2, padding * 3, padding * 2, padding * 3);
		wrapSummary.setPadding(padding, padding, padding,
				padding);
		wrapSummary.setBackgroundResource(R.drawable.bg_item_album_summary);
	}

	public void setItem(String name, String number) {
		// A null argument leaves the earlier text in place rather than clearing it.
		if (name != null) {
			this.name.setText(name);
		}
		if (number != null) {
			this.count.setText(number);
		}
	}

	public void setItemShareMode(int mode) {
		shareMode.setVisibility(View.VISIBLE);
		// Each of the three known share modes gets its own icon; any other value hides the icon
		// with GONE, so it takes no space.
		switch (mode) {
		case Folder.INTERFACE_FOLDER_SHARE_MODE_PRIVATE:
			shareMode.setImageResource(R.drawable.widget_folder_permission_private);
			break;
		case Folder.INTERFACE_FOLDER_SHARE_MODE_FRIEND:
			shareMode.setImageResource(R.drawable.widget_folder_permission_friend);
			break;
		case Folder.INTERFACE_FOLDER_SHARE_MODE_KEY:
			shareMode.setImageResource(R.drawable.widget_folder_permission_key);
			break;

		default:
			shareMode.setVisibility(View.GONE);
			break;
		}
	}

	public ImageView getImageView() {
		return cover;
	}

	public void setCoverWH(Activity activity, int columnsNum) {
		int WH = Graphic.getListItemWH(activity, columnsNum);
		// The wrapper is a square 10 pixels smaller in each dimension than the computed item size:
		// 190 by 190 when getListItemWH returns 200.
		wrapAlbum.setLayoutParams(new LayoutParams(WH-10, WH-10));
	}

	public void setCoverWH(int W, int H) {
		wrapAlbum.setLayoutParams(new LayoutParams(W, H));
	}

	public void setItemListener(Object tag, OnClickListener l) {
		// The tag goes into the default tag slot, so the click listener can read it from the view
		// it receives.
		wrapAlbum.setTag(tag);
		wrapAlbum.setOnClickListener(l);
	}
	
	public void setItemLongListener(Object tag, OnLongClickListener l){
		// The long-click tag uses a keyed slot, so it does not overwrite the click tag.
		wrapAlbum.setTag(R.string.set_tag_long_click_id, tag);
		wrapAlbum.setOnLongClickListener(l);
	}

	public void setMarginBottom(boolean enable) {
		if (enable){
			margin.setVisibility(View.VISIBLE);
		}else{
			margin.setVisibility(View.GONE);
		}
	}

}
