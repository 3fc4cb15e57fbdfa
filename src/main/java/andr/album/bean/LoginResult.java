/*
 * Holds a login response: the ret status, a message, the access token and the user's details; only
 * userInfo has a setter.
 */
package andr.album.bean;

// 登录结果bean，ret 为 "0" 表示登录成功
public class LoginResult {

	private String ret;

	private String msg;

	private String accessToken;

	private UserInfo userInfo;

	public String getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
