/*
 * Applies colour filters to a bitmap and returns a new bitmap built from a pixel array. Each
 * filter first looks up its key in ImageFilterCache; on a miss it computes the pixels and stores
 * them under that key. The cache is keyed by key alone, so calling toneBitmap again with the same
 * key but new values returns the earlier result until the cache is cleared.
 */
package andr.album.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

/**
 * 滤镜处理：每次返回一张新的图片，不改动源图片。
 * key 为滤镜的编号，同一源图片同一滤镜的处理结果保存在 ImageFilterCache 中。
 */
public class ImageFilterUtil {

	// 色调、饱和度、亮度的中间值（不做调整）
	private static final int MIDDLE_VALUE = 127;
	// 素描效果的模糊半径
	private static final int SKETCH_BLUR_RADIUS = 5;

	/**
	 * 调整色调、饱和度和亮度，各值范围0-255，127为不变
	 * @param sat 饱和度，0为黑白
	 * @param hue 色调，0为旋转-180°，越大转角越大
	 * @param lum 亮度
	 */
	public static Bitmap toneBitmap(Bitmap src, int key, int sat, int hue, int lum) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = ImageFilterCache.get(key);
		if (pixels == null) {
			// Hue 127 gives 0°, 0 gives -180° and 255 about 181°. postConcat applies hue first,
			// then saturation, then brightness.
			ColorMatrix matrix = hueMatrix((hue - MIDDLE_VALUE) * 180f / MIDDLE_VALUE);
			ColorMatrix satMatrix = new ColorMatrix();
			// 127 gives factor 1.0, unchanged; 0 gives grey.
			satMatrix.setSaturation(sat * 1f / MIDDLE_VALUE);
			matrix.postConcat(satMatrix);
			ColorMatrix lumMatrix = new ColorMatrix();
			float l = lum * 1f / MIDDLE_VALUE;
			// Scales red, green and blue alike, leaving alpha: lum 254 doubles each channel before
			// clamping.
			lumMatrix.setScale(l, l, l, 1);
			matrix.postConcat(lumMatrix);
			float[] m = matrix.getArray();

			pixels = new int[w * h];
			src.getPixels(pixels, 0, w, 0, 0, w, h);
			for (int i = 0; i < pixels.length; i++) {
				int c = pixels[i];
				int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
				// m is the 4 by 5 matrix row by row, so m[4], m[9] and m[14] are the constant
				// offsets. The alpha row is not used, and alpha is kept.
				pixels[i] = Color.argb(Color.alpha(c),
						clamp(m[0] * r + m[1] * g + m[2] * b + m[4]),
						clamp(m[5] * r + m[6] * g + m[7] * b + m[9]),
						clamp(m[10] * r + m[11] * g + m[12] * b + m[14]));
			}
			ImageFilterCache.put(key, pixels);
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	// 铅笔素描：灰度图与其反相模糊图做颜色减淡混合
	public static Bitmap sketch(Bitmap src, int key) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = ImageFilterCache.get(key);
		if (pixels == null) {
			pixels = new int[w * h];
			src.getPixels(pixels, 0, w, 0, 0, w, h);
			int[] gray = new int[w * h];
			int[] inverse = new int[w * h];
			for (int i = 0; i < pixels.length; i++) {
				int c = pixels[i];
				// Weighted grey in thousandths, 299, 587 and 114, so a pure white pixel gives 255.
				gray[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				inverse[i] = 255 - gray[i];
			}
			// A horizontal pass then a vertical pass together form an 11 by 11 box blur for radius
			// 5.
			int[] blur = boxBlur(boxBlur(inverse, w, h, 1, 0), w, h, 0, 1);
			for (int i = 0; i < pixels.length; i++) {
				// Colour dodge: grey 100 with blur 100 gives 25500 / 155, which is 164; blur 255
				// would divide by zero, so it gives white directly.
				int v = blur[i] >= 255 ? 255 : Math.min(255, gray[i] * 255 / (255 - blur[i]));
				pixels[i] = Color.argb(Color.alpha(pixels[i]), v, v, v);
			}
			ImageFilterCache.put(key, pixels);
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	// 绕灰度轴旋转色相的矩阵
	private static ColorMatrix hueMatrix(float degrees) {
		double rad = Math.toRadians(degrees);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		return new ColorMatrix(new float[] {
				0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f, 0.072f - cos * 0.072f + sin * 0.928f, 0, 0,
				0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f - cos * 0.072f - sin * 0.283f, 0, 0,
				0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f, 0, 0,
				0, 0, 0, 1, 0 });
	}

	// 沿一个方向（dx, dy）的均值模糊
	private static int[] boxBlur(int[] src, int w, int h, int dx, int dy) {
		int[] dst = new int[src.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int sum = 0, n = 0;
				// Samples outside the image are skipped, so edges average fewer values: at x = 0
				// only offsets 0 to 5 count, giving n = 6 when the width is at least 6. Offset 0
				// is always inside, so n is never 0.
				for (int k = -SKETCH_BLUR_RADIUS; k <= SKETCH_BLUR_RADIUS; k++) {
					int xx = x + k * dx, yy = y + k * dy;
					if (xx >= 0 && xx < w && yy >= 0 && yy < h) {
						sum += src[yy * w + xx];
						n++;
					}
				}
				dst[y * w + x] = sum / n;
			}
		}
		return dst;
	}

	private static int clamp(float v) {
		// Clamps to 0 to 255, then truncates toward zero, so 254.9 becomes 254.
		return v < 0 ? 0 : (v > 255 ? 255 : (int) v);
	}

}
