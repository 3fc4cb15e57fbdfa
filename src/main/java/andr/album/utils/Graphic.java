/*
 * Static helpers for screen sizes, view measuring and bitmap work. Images are loaded scaled down,
 * rotated from their EXIF angle, compressed by JPEG quality, converted from drawables and written
 * to files. Each method is independent and keeps no state.
 */
package andr.album.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// 图形、尺寸相关的帮助类
public class Graphic {

	// 压缩后图片的最大字节数
	private static final int COMPRESS_MAX_BYTES = 100 * 1024;
	// 载入图片时的最大边长
	private static final int LOAD_MAX_SIDE = 1024;

	public static int dp2px(Context context, float dp) {
		// Adds 0.5 so the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, which
		// becomes 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * @param type 0：屏幕宽度，1：屏幕高度
	 */
	public static int getScreenWH(Context context, int type) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return type == 0 ? dm.widthPixels : dm.heightPixels;
	}

	// 列表项的宽高：屏幕宽度按列数平分
	public static int getListItemWH(Activity activity, int columns) {
		// Integer division: 1080 px over 4 columns gives 270; zero columns throws
		// ArithmeticException.
		return getScreenWH(activity, 0) / columns;
	}

	// 在视图显示之前测量它，之后可用 getMeasuredWidth/Height 得到尺寸
	public static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED with size 0, so a fixed width is measured exactly and
		// MATCH_PARENT or WRAP_CONTENT let the view choose its own width.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		// Only a positive height is used exactly; MATCH_PARENT and WRAP_CONTENT are negative
		// constants and fall to UNSPECIFIED.
		int heightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable's own bitmap is returned directly rather than redrawn.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Drawables with no intrinsic size, such as plain colours, report -1 and give null.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	// 按JPEG质量压缩，直到不超过 COMPRESS_MAX_BYTES（质量最低10），返回压缩后的图片
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Steps quality down by 10 from 100, at most 9 times, stopping at 10, so a very large
		// image can still end above 102400 bytes.
		while (baos.size() > COMPRESS_MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		// If the compressed bytes cannot be decoded, the uncompressed input is returned.
		return bitmap != null ? bitmap : image;
	}

	/**
	 * 把图片保存为文件，必要时创建上级文件夹
	 * @param isJpeg true：JPEG，false：PNG
	 * @return 是否保存成功
	 */
	public static boolean createNewPic(String path, Bitmap bitmap, boolean isJpeg) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Returns compress's own success flag. The quality of 100 affects only JPEG, since PNG
			// is lossless.
			return bitmap.compress(isJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 按比例缩小载入图片文件，使最大边长约为 LOAD_MAX_SIDE；文件不存在时返回null
	public static Bitmap getCompressImage(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inSampleSize makes the decoder skip pixels, so the full image is never held in memory.
		opts.inSampleSize = BitmapLoadUtil.calculateInSampleSize(path, LOAD_MAX_SIDE, LOAD_MAX_SIDE);
		return BitmapFactory.decodeFile(path, opts);
	}

	// 读取图片EXIF中的旋转角度：0、90、180、270
	public static int getBitmapDegrees(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Any other orientation, including mirrored ones, and a failed read both give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Builds a new bitmap with filtering on for smoother edges; 90 or 270 swaps width and
		// height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

}
