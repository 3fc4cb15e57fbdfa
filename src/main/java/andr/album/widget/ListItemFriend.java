/*
 * Shows a friend's update entry: a header with icon, name and date, up to three text lines and up
 * to three pictures. The views are public fields so callers can change them directly, while
 * setItem fills only the name, the date and the first text line.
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

public class ListItemFriend extends LinearLayout {
	
	public LinearLayout	part_one;
	public ImageView	headicon;
	public TextView		name;
	public TextView		date;
	public TextView		text_one;
	public TextView		text_two;
	public TextView		text_three;
	public LinearLayout	part_two;
	public ImageView	pic_one;
	public ImageView	pic_two;
	public ImageView	pic_three;

	public ListItemFriend(Context context) {
		this(context, null);
	}

	public ListItemFriend(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_friend_summary,
				this);
		this.part_one = (LinearLayout) findViewById(R.id.part_one);
		this.headicon = (ImageView) findViewById(R.id.headicon);
		this.name = (TextView) findViewById(R.id.name);
		this.date = (TextView) findViewById(R.id.date);
		this.text_one = (TextView) findViewById(R.id.text_one);
		this.text_two = (TextView) findViewById(R.id.text_two);
		this.text_three = (TextView) findViewById(R.id.text_three);
		this.part_two = (LinearLayout) findViewById(R.id.part_two);
		this.pic_one = (ImageView) findViewById(R.id.pic_one);
		this.pic_two = (ImageView) findViewById(R.id.pic_two);
		this.pic_three = (ImageView) findViewById(R.id.pic_three);
	}

	/**
	 * text_two, text_three and headicon are left as they were.
	 */
	public void setItem(String userName, String updateDate, String desc) {
		this.name.setText(userName);
		this.date.setText(updateDate);
		this.text_one.setText(desc);
	}

	/**
	 * Each call with index 0 to 2 makes that picture visible before returning it, and nothing in
	 * this class hides the pictures again. Any other index returns null and changes nothing.
	 */
	public ImageView getImageView(int i) {
		ImageView iv = null;
		switch (i) {
		case 0:
			pic_one.setVisibility(View.VISIBLE);
			iv = pic_one;
			break;
		case 1:
			pic_two.setVisibility(View.VISIBLE);
			iv = pic_two;
			break;
		case 2:
			pic_three.setVisibility(View.VISIBLE);
			iv = pic_three;
			break;
		default:
			break;
		}
		return iv;
	}

}
