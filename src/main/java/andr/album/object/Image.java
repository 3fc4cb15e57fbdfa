/*
 * Describes a local picture to show or upload: media id, file path, size, an optional voice file
 * path and a text memo. The thumbnail and the full image are held through soft and weak
 * references. The memory can therefore be reclaimed, and get() may return null at any time.
 */
package andr.album.object;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

// 本地图片（或待上传图片）
public class Image {

	// 媒体库中的ID
	private String id;
	// 文件路径
	private String data;
	private int size;
	// 语音描述文件路径
	private String audioData;
	// 文字描述
	private String tag;

	// 用于列表时标记是否选中
	public boolean selected;
	// 缩略图
	public SoftReference<Bitmap> subPicSoftRef;
	// 大图
	public WeakReference<Bitmap> picWeakRef;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getAudioData() {
		return audioData;
	}

	public void setAudioData(String audioData) {
		this.audioData = audioData;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
