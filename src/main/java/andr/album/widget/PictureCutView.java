/*
 * Shows a bitmap scaled to fit and centered, with a square crop box over it that is kept in the
 * bitmap's own pixel coordinates. One finger drags the box, and two fingers grow or shrink it
 * about its center. The cut rectangle is shared by three methods: onTouchEvent keeps it inside the
 * bitmap, onDraw dims everything outside it, and cutImageBitmap copies it out. Call setImageBitmap
 * first; until then nothing is drawn, touches are ignored and cutting returns null.
 */
package andr.album.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：图片居中适配显示，其上一个正方形裁剪框，单指拖动框，双指缩放框
 */
public class PictureCutView extends View {
	private Bitmap bitmap;
	private Rect cut = new Rect(); // 裁剪框，图片像素坐标
	private Paint paint = new Paint();
	private float lastX, lastY, lastDist;

	public PictureCutView(Context context) {
		this(context, null);
	}

	public PictureCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		// The box side is two thirds of the shorter edge, then the box is centered. For a 300x600
		// bitmap: side 200, offset (50, 200), giving the box (50,200)-(250,400).
		int side = Math.min(bm.getWidth(), bm.getHeight()) * 2 / 3;
		cut.set(0, 0, side, side);
		cut.offset((bm.getWidth() - side) / 2, (bm.getHeight() - side) / 2);
		invalidate();
	}

	// 裁剪框内的图片存为 JPEG 到 outPath，并返回
	public Bitmap cutImageBitmap(String outPath) throws FileNotFoundException {
		if (bitmap == null) {
			return null;
		}
		// The box is already in bitmap pixels and is kept inside the bitmap, so it can be passed
		// straight to createBitmap.
		Bitmap bm = Bitmap.createBitmap(bitmap, cut.left, cut.top, cut.width(), cut.height());
		File file = new File(outPath);
		// A bare file name has no parent, so there is no directory to create.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * The fit factor is the smaller of the two axis ratios. For a 1080x1920 view and a 540x1200
	 * bitmap: min(2.0, 1.6) = 1.6.
	 */
	private float scale() {
		return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		float s = scale();
		canvas.save();
		// Centers the scaled image, then scales the canvas, so everything drawn after this uses
		// bitmap pixels. In the example above the x offset is (1080-864)/2 = 108 and the y offset
		// is 0.
		canvas.translate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
		canvas.scale(s, s);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// 框外变暗，框描白边
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		// Four bands cover everything outside the box without overlap: full-width strips above and
		// below it, then the left and right pieces beside it.
		canvas.drawRect(0, 0, bitmap.getWidth(), cut.top, paint);
		canvas.drawRect(0, cut.bottom, bitmap.getWidth(), bitmap.getHeight(), paint);
		canvas.drawRect(0, cut.top, cut.left, cut.bottom, paint);
		canvas.drawRect(cut.right, cut.top, bitmap.getWidth(), cut.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		// Dividing by s cancels the canvas scale, so the border stays about 2 screen pixels wide.
		paint.setStrokeWidth(2 / s);
		paint.setColor(0xffffffff);
		canvas.drawRect(cut, paint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float s = scale();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Sets the finger spacing that later pinch moves are measured against.
			lastDist = TouchableImageView.spacing(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float dist = TouchableImageView.spacing(event);
				// Converts the change in finger spacing to bitmap pixels. At s=1.6, a 32 px spread
				// gives change 20. lastDist moves only when change is nonzero, so small truncated
				// steps add up instead of being lost.
				int change = (int) ((dist - lastDist) / s);
				if (change != 0) {
					// The side is clamped between 20 and the shorter bitmap edge. Because it can
					// never exceed the bitmap, the clamp below can always fit the box.
					int side = Math.max(20, Math.min(cut.width() + change, Math.min(bitmap.getWidth(), bitmap.getHeight())));
					int cx = cut.centerX(), cy = cut.centerY();
					// Right and bottom are written as left+side, so the box stays exactly square
					// even when side is odd.
					cut.set(cx - side / 2, cy - side / 2, cx - side / 2 + side, cy - side / 2 + side);
					lastDist = dist;
				}
			} else {
				// 只记下已移动的部分，慢速拖动不丢失
				int dx = (int) ((event.getX() - lastX) / s);
				int dy = (int) ((event.getY() - lastY) / s);
				cut.offset(dx, dy);
				// The anchor advances only by the distance actually applied. At s=2, a 3 px finger
				// move gives dx=1 and the anchor moves 2, leaving 1 px for the next event.
				lastX += dx * s;
				lastY += dy * s;
			}
			// 框留在图片内
			cut.offset(Math.max(0, -cut.left) - Math.max(0, cut.right - bitmap.getWidth()),
					Math.max(0, -cut.top) - Math.max(0, cut.bottom - bitmap.getHeight()));
			// The clamp above shifts the box back by its overshoot on each axis. For example, a
			// left edge at -5 moves the box right by 5.
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后从剩下的手指继续拖动
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(rest);
			lastY = event.getY(rest);
			break;
		}
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
