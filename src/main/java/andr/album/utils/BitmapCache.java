/*
 * Keeps thumbnails of image files in a process-wide map of soft references keyed by path, loading
 * a 200 by 200 version from the file when no live bitmap is cached.
 */
package andr.album.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

// 本地图片缩略图的内存缓存（软引用，内存不足时可被回收）
public class BitmapCache {

	// 缩略图的目标宽高
	private static final int THUMB_SIZE = 200;
	private static BitmapCache cache;
	private Map<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

	public static BitmapCache getInstance() {
		if (cache == null) {
			cache = new BitmapCache();
		}
		return cache;
	}

	// 取图片文件的缩略图，缓存中没有（或已被回收）时从文件载入；载入失败返回null
	public Bitmap getBitmap(String path) {
		SoftReference<Bitmap> ref = bitmaps.get(path);
		Bitmap bitmap = ref != null ? ref.get() : null;
		// A reference cleared by the collector or a recycled bitmap is treated as absent and
		// reloaded. A failed load is not stored, so the next call tries the file again.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapLoadUtil.loadBitmapFromFile(path, THUMB_SIZE, THUMB_SIZE);
			if (bitmap != null) {
				bitmaps.put(path, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

}
