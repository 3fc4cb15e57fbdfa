/*
 * Holds the URLs of one image at several sizes as separate strings. No fallback is built in, so a
 * caller wanting any size must check each getter for null.
 */
package andr.album.bean;

public class Icon {

	private String largeUrl;
	
	private String max600;
	
	private String mediumUrl;
	
	private String smallUrl;

	public String getLargeUrl() {
		return largeUrl;
	}

	public String getMax600() {
		return max600;
	}

	public String getMediumUrl() {
		return mediumUrl;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setLargeUrl(String largeUrl) {
		this.largeUrl = largeUrl;
	}

	public void setMax600(String max600) {
		this.max600 = max600;
	}

	public void setMediumUrl(String mediumUrl) {
		this.mediumUrl = mediumUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

}
