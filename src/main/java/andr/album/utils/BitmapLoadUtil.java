/*
 * Decodes image files and drawable resources into Bitmaps scaled down to a requested size, and
 * retries with coarser subsampling when decoding runs out of memory. Most methods first read only
 * the image bounds with inJustDecodeBounds, derive an inSampleSize from them, then decode for
 * real. calculateInSampleSize feeds loadBitmapFromFile(path, reqWidth, reqHeight), and
 * getFitSizePicture uses div to turn target and decoded sizes into Matrix scale factors. The
 * methods keep no state apart from the default side length that the one-argument overload reads.
 */
package andr.album.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.math.BigDecimal;

public class BitmapLoadUtil {

	/**
	 * Default short-side target in pixels, used by the one-argument loadBitmapFromFile.
	 */
	private static int TARGET_SIDE = 100;

	public static Bitmap loadBitmapFromFile(String imagePath) {
		return loadBitmapFromFile(imagePath, TARGET_SIDE);
	}

	public static Bitmap loadBitmapFromFile(String imagePath, int targetSide) {
		// 创建Bitmap对象，decode图片
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A targetSide of zero or less skips reading the bounds and decodes at full resolution.
		if (targetSide > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			options.inTempStorage = new byte[16 * 1024];
			int shortSide = options.outWidth < options.outHeight ? options.outWidth : options.outHeight;
			options.inJustDecodeBounds = false;
			// Example: a 3000x2000 image with targetSide 100 gives 2000/100 = 20, raised to an
			// inSampleSize of 21; a short side below 200 gives 0 or 1, and BitmapFactory treats
			// either as no subsampling.
			int sampleSize = shortSide / targetSide;
			if (sampleSize > 1) {
				sampleSize += 1;
			}
			options.inSampleSize = sampleSize;
		}

		Bitmap bitmap = null;
		// Each OutOfMemoryError retries with a fixed inSampleSize of 2, then 4, then 8; an error
		// on the last attempt propagates to the caller.
		try {
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		} catch (OutOfMemoryError e) {
			options.inSampleSize =2;
			try {
				bitmap = BitmapFactory.decodeFile(imagePath, options);
			} catch (OutOfMemoryError e2) {
				options.inSampleSize =4;
				try {
					bitmap = BitmapFactory.decodeFile(imagePath, options);
				} catch (OutOfMemoryError e4) {
					options.inSampleSize =8;
					bitmap = BitmapFactory.decodeFile(imagePath, options);
				}
				
			}
			
		}

		return bitmap;
	}

	/**
	 * On every OutOfMemoryError this recurses with inSampleSize one larger, so it keeps retrying
	 * until a decode succeeds or a different error is thrown.
	 */
	public static Bitmap loadBitmapInSize(Context context, int resourceId, int inSampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = inSampleSize;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, opts);
		} catch (OutOfMemoryError e) {
			bitmap = loadBitmapInSize(context, resourceId, inSampleSize + 1);
		}
		return bitmap;
	}

	/**
	 * File-path counterpart of the resource overload, with the same recursive retry.
	 */
	public static Bitmap loadBitmapInSize(String path, int inSampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = inSampleSize;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			bitmap = loadBitmapInSize(path, inSampleSize + 1);
		}
		return bitmap;
	}

	/**
	 * 从文件加载适当大小的图片
	 * 
	 * @param path
	 *            源文件路径
	 * @param reqWidth
	 *            要求目标图片的宽度
	 * @param reqHeight
	 *            要求目标图片的高度
	 * @return
	 */
	public static Bitmap loadBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four, which halves memory compared with
		// the default ARGB_8888.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// The bounds are read by a separate decode inside calculateInSampleSize, so opts itself
		// never has inJustDecodeBounds set.
		opts.inSampleSize = calculateInSampleSize(path, reqWidth, reqHeight);
		Bitmap loadBitmap;
		// Only one retry is made, with inSampleSize raised by one; a second OutOfMemoryError
		// propagates.
		try {
			loadBitmap = BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			opts.inSampleSize += 1;
			loadBitmap = BitmapFactory.decodeFile(path, opts);
		}
		return loadBitmap;
	}

	public static Bitmap getFitSizePicture(File f, int resultW, int resultH) {
		Bitmap resizeBmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// The sampling factor comes from the file size in bytes, not from the pixel dimensions;
		// for example, a 400 KB file falls in the under-1M band and gets 10.
		if (f.length() < 20480L) { // 小于20k
			opts.inSampleSize = 4;
		} else if (f.length() < 51200L) { // 小于50k
			opts.inSampleSize = 6;
		} else if (f.length() < 307200L) { // 小于300k
			opts.inSampleSize = 8;
		} else if (f.length() < 1048576L) { // 小于1M
			opts.inSampleSize = 10;
		} else if (f.length() < 1548576L) {
			opts.inSampleSize = 12;
		} else if (f.length() < 2048576L) {
			opts.inSampleSize = 14;
		} else if (f.length() < 2548576L) {
			opts.inSampleSize = 16;
		} else if (f.length() < 3048576L) {
			opts.inSampleSize = 18;
		} else {
			opts.inSampleSize = 20;
		}

		// A separate Options object reads the original dimensions without decoding pixels, so opts
		// keeps its sampling factor.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), options);
		int bitmapHeight = options.outHeight;
		int bitmapWidth = options.outWidth;

		try {
			resizeBmp = BitmapFactory.decodeFile(f.getPath(), opts);
			Matrix m = new Matrix();
			int imageWedth = 0, imageHeight = 0;
			// The target size keeps the original aspect ratio. An image that already fits keeps
			// its own size. A wider-than-tall image is usually fitted to resultW, and a portrait
			// one to resultH minus 50 px, except when only the other side is too large. Example:
			// 4000x3000 with a result of 800x1280 takes the third landscape branch, giving 800 x
			// 800*3000/4000 = 600.
			if (bitmapWidth > bitmapHeight) {
				// 图片的宽比高大
				if (resultW >= bitmapWidth && resultH >= bitmapHeight) {
					imageWedth = bitmapWidth;
					imageHeight = bitmapHeight;
				} else if (resultW <= bitmapWidth && resultH > bitmapHeight) {
					imageWedth = resultW;
					imageHeight = resultW * bitmapHeight / bitmapWidth;
				} else if (resultW <= bitmapWidth && resultH <= bitmapHeight) {
					imageWedth = resultW;
					imageHeight = resultW * bitmapHeight / bitmapWidth;
				} else if (resultW > bitmapWidth && resultH < bitmapHeight) {
					imageHeight = resultH - 50;
					imageWedth = imageHeight * bitmapWidth / bitmapHeight;
				}
			} else {
				// 图片的宽不大于高
				if (resultW >= bitmapWidth && resultH >= bitmapHeight) {
					imageWedth = bitmapWidth;
					imageHeight = bitmapHeight;
				} else if (resultW > bitmapWidth && resultH <= bitmapHeight) {
					imageHeight = resultH - 50;
					imageWedth = imageHeight * bitmapWidth / bitmapHeight;
				} else if (resultW <= bitmapWidth && resultH <= bitmapHeight) {
					imageHeight = resultH - 50;
					imageWedth = imageHeight * bitmapWidth / bitmapHeight;
				} else if (resultW < bitmapWidth && resultH > bitmapHeight) {
					imageWedth = resultW;
					imageHeight = resultW * bitmapHeight / bitmapWidth;
				}
			}
			// The scale factors map the already subsampled bitmap onto the target size, so they
			// are usually above 1; div rounds each to four decimals, so 800 over a 250 px wide
			// decode gives 3.2.
			double xScale = div(imageWedth, resizeBmp.getWidth(), 4);
			double yScale = div(imageHeight, resizeBmp.getHeight(), 4);
			m.postScale((float) xScale, (float) yScale);
			resizeBmp = Bitmap.createBitmap(resizeBmp, 0, 0, resizeBmp.getWidth(), resizeBmp.getHeight(), m, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resizeBmp;
	}

	/**
	 * Divides through BigDecimal values built from each double's decimal string and rounds half up
	 * to scale places, so div(200, 300, 4) = 0.6667. A negative scale is rejected, and a zero
	 * divisor throws ArithmeticException.
	 */
	public static double div(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Returns the larger of the rounded height and width ratios when either side exceeds the
	 * request, and 1 otherwise. Example: 1000x500 against 300x300 gives round(1.67)=2 and
	 * round(3.33)=3, so the result is 3. Because of rounding, a side 1.25 times the request still
	 * gives 1.
	 */
	public static int calculateInSampleSize(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int height = opts.outHeight;
		int width = opts.outWidth;

		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the larger ratio as inSampleSize value
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
}
