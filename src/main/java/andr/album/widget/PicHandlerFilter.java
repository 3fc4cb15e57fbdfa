/*
 * A filter choice item that shows a preview image with a label and overlays a cover image while
 * the item is marked pressed.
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

/**
 * 处理图片的滤镜（用于显示）
 *
 */
public class PicHandlerFilter extends LinearLayout {
	private ImageView pic;
	private ImageView cover;
	private TextView name;
	
	public PicHandlerFilter(Context context) {
		this(context, null);
	}
	
	public PicHandlerFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.activity_pic_handle_filter, this);
		
		pic = (ImageView) findViewById(R.id.filter_igv);
		cover = (ImageView) findViewById(R.id.filter_cover);
		name = (TextView) findViewById(R.id.filtername_txt);
	}

	/**
	 * 设置 item 的图片和标题
	 * @param picResource
	 * @param nameText
	 */
	public void setItem(int picResource, String nameText) {
		pic.setImageResource(picResource);
		name.setText(nameText);
	}
	
	/**
	 * 按下的效果就是显示 cover，其他的不显示的话
	 * @param isPress
	 */
	public void setItemPress(boolean isPress) {
		// The caller decides the pressed state; this only toggles the overlay and never reads
		// touch events.
		cover.setVisibility(isPress ? View.VISIBLE : View.GONE);
	}

}
