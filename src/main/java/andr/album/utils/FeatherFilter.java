/*
 * Darkens a bitmap's pixels more strongly the farther they lie from the centre, measured in an
 * ellipse fitted to the image, which fades the edges. The constructor copies all pixels into an
 * array. Size may be changed before doFilter, which rewrites that array in place and returns it.
 * The Bitmap itself is not modified here.
 */
package andr.album.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 羽化滤镜效果处理类，按照规定的羽化系数，由里向外应用渐变处理（原理是降低亮度）。
 * 
 * 使用方法：
 * 1、在构造函数中传递bitmap，获取Bitmap对象的每个像素值；
 * 2、修改羽化系数；
 * 3、调用doFilter()方法得到处理后的像素值。
 */

public class FeatherFilter 
{
	/**
	 * 羽化系数，范围0.0 ~ 1.0，说明：值越大，则内部特效区域就越大，边缘化就越不明显，反之则越明显
	 */
	public float Size = (float) 0.99;
	private Bitmap mBitmap = null;
	private int[] mPixels = null;
	
	public FeatherFilter(Bitmap bmp) 
	{
		mBitmap = bmp;
		// The copy holds width*height ints, row by row.
		mPixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];
		mBitmap.getPixels(mPixels, 0, mBitmap.getWidth(), 0,  0,  mBitmap.getWidth(), mBitmap.getHeight());
	}
	
	/**
	 * 对像素数组进行羽化处理，处理结果直接写回内部的像素数组
	 * @return 返回数组排列好的数据
	 */
	public int[] doFilter() 
	{
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		int r = 0, g = 0, b = 0;
		float v = 0;
		// 短边与长边之比（放大2^15倍的定点数）
		int ratio = width > height ? (height << 15) / width : (width << 15) / height;
		// 算出中点坐标
		int mx = width >> 1;
		int my = height >> 1;
		// 算到边缘的最大半径值
		int r1 = mx * mx + my * my;
		// dValue is r1 times about Size, the squared radius at which darkening reaches its full
		// amount. Example: 200x100 gives mx 100, my 50 and r1 12500; with Size 0.99, float
		// rounding makes r2 124, so dValue is 12376.
		int r2 = (int)(r1 * (1.0f - Size));	// 通过比例算出减法值
		int dValue = r1 - r2;	// 一个固定除数值
		int x, y;
		int dx, dy;
		for (int p = 0; p < height; p++) {
			for (int k = 0; k < width; k++) {
				int pos = p * width + k;
				r = Color.red(mPixels[pos]);
				g = Color.green(mPixels[pos]);
				b = Color.blue(mPixels[pos]);
				x = k; y = p;
				dx = mx - x; dy = my - y;
				if (width > height)
				{
					// The longer axis is scaled by short/long, turning the ellipse into a circle.
					// For 200x100, ratio is (100<<15)/200 = 16384, so dx 100 becomes 50.
					dx = (dx * ratio) >> 15;	// 模型为椭圆，则做一次比例处理
				}
				else
				{
					dy = (dy * ratio) >> 15;	// 模型为椭圆，则做一次比例处理
				}
				int currentR = dx * dx + dy * dy;
				// The shift falls linearly from 0 at the centre to -255 at dValue and beyond.
				// Corner (0,0) of 200x100: currentR = 50*50 + 50*50 = 5000, and 5000/12376 is
				// about 0.40, so v is about -103.
				v = (float) currentR / dValue > 1 ? -255 : -((float) currentR / dValue) * 255;
				
				// Compound assignment truncates the float sum back to int.
				r += v;
				g += v;
				b += v;
				
				// Each channel is clamped to 0..255.
				if (r > 255) {
					r = 255;
				} else if (r < 0) {
					r = 0;
				}
				if (g > 255) {
					g = 255;
				} else if (g < 0) {
					g = 0;
				}
				if (b > 255) {
					b = 255;
				} else if (b < 0) {
					b = 0;
				}
				
				// The original alpha is kept; only the colour channels change.
				mPixels[pos] = Color.argb(Color.alpha(mPixels[pos]), r, g, b);
			}
		}
		return mPixels;
	}
}
