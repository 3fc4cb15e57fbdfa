/*
 * Plain holder for the login reply's fields, set through setters by subclass constructors or other
 * code and read through getters with no checks.
 */
package userpass.sdk.service.data;

/**
 * 登录返回：用户TOKEN、有效期（秒）和用户名
 */
public class UP_LoginReturnData extends UP_BaseReturnData {

	private String accessToken;
	/**
	 * The value is kept as text, so a caller must parse it before doing any arithmetic with it.
	 */
	private String expiresIn;
	private String name;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
