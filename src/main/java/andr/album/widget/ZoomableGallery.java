/*
 * Gallery that pinch-zooms only the selected child by giving it a scale transform when children
 * are drawn. The zoom is tied to the position that was selected when the pinch began; once the
 * selection moves, the scale resets to 1.
 */
package andr.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 可双指缩放当前图片的画廊，切换图片后恢复原大小
 */
public class ZoomableGallery extends Gallery {
	private float scale = 1f;
	private float startScale;
	private float startDist;
	private int zoomPosition = -1;

	public ZoomableGallery(Context context) {
		this(context, null);
	}

	public ZoomableGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this, getChildStaticTransformation is not consulted.
		setStaticTransformationsEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// One-finger events go to Gallery for normal scrolling.
		if (event.getPointerCount() < 2) {
			return super.onTouchEvent(event);
		}
		float dist = TouchableImageView.spacing(event);
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			startDist = dist;
			startScale = scale;
			zoomPosition = getSelectedItemPosition();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startDist > 10f) {
			// The new scale is clamped to 1–4. From startScale 2, doubling the spacing gives 4 and
			// halving it gives 1.
			scale = Math.max(1f, Math.min(4f, startScale * dist / startDist));
			invalidate();
		}
		return true;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		boolean result = super.getChildStaticTransformation(child, t);
		// The selection has changed since the pinch began, so the zoom is dropped.
		if (zoomPosition != getSelectedItemPosition()) {
			scale = 1f;
		}
		if (scale != 1f && child == getSelectedView()) {
			// Scales about the child's center.
			t.getMatrix().setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
			t.setTransformationType(Transformation.TYPE_BOTH);
			return true;
		}
		return result;
	}
}
