/*
 * A GridView whose onTouchEvent override passes every touch straight to GridView's own handling
 * unchanged.
 */
package andr.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 自定义的 GridView，触摸事件交给父类处理
 *
 */
public class ThisGridView extends GridView {

	public ThisGridView(Context context) {
		this(context, null);
	}
	
	public ThisGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
