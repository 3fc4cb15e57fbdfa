/*
 * Holds a single picture URL, read through getUrl.
 */
package andr.album.bean;

// 图片bean
public class Picture {

	private String url;

	public String getUrl() {
		return url;
	}

}
