/*
 * Reuses Image for a local album: data holds the cover picture path, and the class adds the bucket
 * id, its display name and the number of pictures in it.
 */
package andr.album.object;

// 本地相册（按 bucket 归类的图片文件夹），data 为封面图片路径
public class ImageFolder extends Image {

	private String bucketId;
	private String bucketDisplayName;
	private int imageNum;

	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public String getBucketDisplayName() {
		return bucketDisplayName;
	}

	public void setBucketDisplayName(String bucketDisplayName) {
		this.bucketDisplayName = bucketDisplayName;
	}

	public int getImageNum() {
		return imageNum;
	}

	public void setImageNum(int imageNum) {
		this.imageNum = imageNum;
	}

}
