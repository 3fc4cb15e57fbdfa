/*
 * Shares one static map from filter key to result pixel array across all callers. Entries stay
 * until cleanCache, so a key's result belongs to the source image it was made from.
 */
package andr.album.utils;

import java.util.HashMap;
import java.util.Map;

// 当前源图片各滤镜处理结果的像素缓存，换源图片前清空
public class ImageFilterCache {

	private static Map<Integer, int[]> cache = new HashMap<Integer, int[]>();

	public static int[] get(int key) {
		return cache.get(key);
	}

	public static void put(int key, int[] pixels) {
		cache.put(key, pixels);
	}

	public static void cleanCache() {
		cache.clear();
	}

}
