/*
 * Carries one user's storage figures as strings. The class does no arithmetic, so a caller
 * comparing available space with capacity, or a file size with maxFilesize, must parse the values
 * first.
 */
package andr.album.bean;

public class CloudStorageInfo {

	private String available;

	private String capacity;

	private String maxFilesize;

	private String userId;

	public String getAvailable() {
		return available;
	}

	public String getCapacity() {
		return capacity;
	}

	public String getMaxFilesize() {
		return maxFilesize;
	}

	public String getUserId() {
		return userId;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public void setMaxFilesize(String maxFilesize) {
		this.maxFilesize = maxFilesize;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
