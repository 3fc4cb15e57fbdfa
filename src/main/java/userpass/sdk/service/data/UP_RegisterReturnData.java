package userpass.sdk.service.data;

/**
 * 注册返回：用户TOKEN、有效期（秒）和用户名
 */
public class UP_RegisterReturnData extends UP_BaseReturnData {

	private String accessToken;
	private String expiresIn;
	private String name;

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public String getName() {
		return name;
	}
}
