/*
 * Holds the update check response as strings: whether an update exists, the version name, publish
 * time, download address and the %XX-encoded update text.
 */
package andr.album.bean;

// 软件版本更新信息bean，updateDecription 为 %XX 编码的文字
public class AppVersion {

	private String hasUpdate;

	private String versionName;

	private String publishTime;

	private String updateDecription;

	private String downUrl;

	public String getHasUpdate() {
		return hasUpdate;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getUpdateDecription() {
		return updateDecription;
	}

	public String getDownUrl() {
		return downUrl;
	}

}
