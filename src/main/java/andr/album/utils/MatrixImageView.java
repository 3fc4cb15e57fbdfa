/*
 * Custom view that paints one bitmap twice on each draw: first untransformed at the top-left
 * corner, then through a 3x3 matrix built from nine caller-supplied values. setBitmap must be
 * called before the view is first drawn.
 */
package andr.album.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MatrixImageView extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float[] array = new float[9];
	private Bitmap mBitmap;

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		invalidate();
	}

	/**
	 * Copies the first nine entries, so arr needs at least nine; the new matrix shows only when
	 * the view next redraws.
	 */
	public void setValues(float[] arr) {
		for (int i = 0; i < 9; i++)
			array[i] = arr[i];
	}

	public void setBitmap(Bitmap bit) {
		this.mBitmap = bit;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, mPaint);
		Matrix cm = new Matrix();
		cm.setValues(array);
		canvas.drawBitmap(mBitmap, cm, mPaint);
	}
}
