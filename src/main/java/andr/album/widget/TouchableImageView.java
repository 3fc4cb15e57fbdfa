/*
 * Full-screen image that the user can drag with one finger and pinch to zoom, all through the
 * ImageView's image matrix. setImageBitmap fits and centers the bitmap using the view size or,
 * before layout, the screen size read by init. Each gesture starts from a snapshot of the matrix
 * and reapplies the total offset or scale, so the steps do not compound.
 */
package andr.album.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 全屏查看的图片：单指拖动，双指缩放
 */
public class TouchableImageView extends ImageView {
	private Matrix matrix = new Matrix();
	private Matrix startMatrix = new Matrix();
	private DisplayMetrics dm = new DisplayMetrics();
	private int mode; // 0 无，1 拖动，2 缩放
	private float startX, startY, startDist, midX, midY;

	public TouchableImageView(Context context) {
		this(context, null);
	}

	public TouchableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setImageMatrix only takes effect in MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
	}

	// 取屏幕大小，图片按屏幕居中适配
	public void init(Activity activity) {
		// Call this before setImageBitmap when the bitmap may be set before layout, because dm is
		// only filled here.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		int w = getWidth() > 0 ? getWidth() : dm.widthPixels;
		int h = getHeight() > 0 ? getHeight() : dm.heightPixels;
		float scale = Math.min((float) w / bm.getWidth(), (float) h / bm.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - bm.getWidth() * scale) / 2, (h - bm.getHeight() * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The snapshot is reused on each move: the total offset from the start point is
			// applied to it, not the per-event delta.
			startMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			mode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDist = spacing(event);
			// Below 10 px the pinch is ignored, so the ratio never divides by a near-zero
			// distance. The mode stays as it was.
			if (startDist > 10f) {
				startMatrix.set(matrix);
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				mode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				matrix.set(startMatrix);
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			} else if (mode == 2 && event.getPointerCount() > 1) {
				// The scale is relative to the spacing at the start of the pinch. Fingers going
				// from 100 to 150 px apart give 1.5x about the midpoint fixed at that time.
				float scale = spacing(event) / startDist;
				matrix.set(startMatrix);
				matrix.postScale(scale, scale, midX, midY);
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Any finger lifting ends the gesture. The remaining finger does nothing until a new
			// ACTION_DOWN.
			mode = 0;
			break;
		}
		return true;
	}

	// 两指间的距离
	static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
