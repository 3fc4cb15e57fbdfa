/*
 * Shows one grid picture with a press overlay and a selection mark used in edit mode. Both size
 * setters give the picture and the overlay the same dimensions.
 */
package andr.album.widget;

import andr.album.R;
import andr.album.utils.Graphic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ListItemPic extends FrameLayout {

	private FrameLayout		picWrap;
	private ImageView		pic;
	private ImageView		choose;
	private ImageView		press;

	public ListItemPic(Context context) {
		this(context, null);
	}

	public ListItemPic(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_item_pic, this);

		picWrap = (FrameLayout) findViewById(R.id.pic_wrap);
		pic = (ImageView) findViewById(R.id.pic);
		choose = (ImageView) findViewById(R.id.selected);
		press = (ImageView) findViewById(R.id.press);
	}

	public ImageView getPic() {
		return pic;
	}

	public void setImageViewWH(Activity activity, int columnNum) {
		// Unlike album tiles, the picture takes the full computed item size with nothing
		// subtracted.
		int WH = Graphic.getListItemWH(activity, columnNum);
		pic.setLayoutParams(new LayoutParams(WH, WH));
		press.setLayoutParams(new LayoutParams(WH, WH));
	}
	
	public void setImageViewWH(int W, int H){
		pic.setLayoutParams(new LayoutParams(W, H));
		press.setLayoutParams(new LayoutParams(W, H));
	}
	
	public void setItemEdit(boolean isShow,boolean isSelectted){
		choose.setVisibility(isShow ? View.VISIBLE : View.GONE);
		// The mark image is set even while hidden, so it is already correct when edit mode shows
		// it.
		choose.setImageResource(isSelectted ? R.drawable.selected:R.drawable.noselected);
	}
	
	@Override
	public void setPressed(boolean isPressed){
		// super.setPressed is not called, so the press shows only through the overlay, which is
		// GONE otherwise.
		press.setVisibility(isPressed?View.VISIBLE:View.GONE);
	}

}
