/*
 * Carries the message text of an error response, read through getMessage.
 */
package andr.album.bean;

// 服务器返回的错误信息bean
public class ErrorResult {

	private String message;

	public String getMessage() {
		return message;
	}

}
