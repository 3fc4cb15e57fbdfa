/*
 * Holds a copy of a bitmap's pixels in one row-major array for per-pixel colour reads and writes.
 * Writes change only this array, never the bitmap passed in.
 */
package andr.album.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

// 滤镜处理用的像素数据：读取源图片的像素，逐点读取和改写
public class ImageData {

	private int width;
	private int height;
	private int[] colors;

	public ImageData(Bitmap bmp) {
		width = bmp.getWidth();
		height = bmp.getHeight();
		colors = new int[width * height];
		bmp.getPixels(colors, 0, width, 0, 0, width, height);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getRComponent(int x, int y) {
		// Index is y times width plus x: with width 100, point (3, 2) is entry 203. x must be
		// below width, or the read lands in the next row.
		return Color.red(colors[y * width + x]);
	}

	public int getGComponent(int x, int y) {
		return Color.green(colors[y * width + x]);
	}

	public int getBComponent(int x, int y) {
		return Color.blue(colors[y * width + x]);
	}

	public void setPixelColor(int x, int y, int r, int g, int b) {
		int i = y * width + x;
		// Keeps the pixel's original alpha and replaces only red, green and blue.
		colors[i] = Color.argb(Color.alpha(colors[i]), r, g, b);
	}

}
