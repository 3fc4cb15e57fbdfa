/*
 * Generic operation response holding a result string, an error code and message, and an unread
 * count, all as strings.
 */
package andr.album.bean;

// 操作结果bean
public class Result {

	private String result;

	private String errCode;

	private String errMsg;

	private String unreadCount;

	public String getResult() {
		return result;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getUnreadCount() {
		return unreadCount;
	}

}
