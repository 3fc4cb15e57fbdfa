package userpass.sdk.service.data;

/**
 * 绑定账号返回：用户TOKEN、有效期（秒）、用户名和昵称
 */
public class UP_BindReturnData extends UP_BaseReturnData {

	private String accessToken;
	private String expiresIn;
	private String name;
	private String nickname;

	public UP_BindReturnData(String accessToken, String expiresIn, String name, String nickname, String msg, int ret) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
		this.name = name;
		this.nickname = nickname;
		super.setMsg(msg);
		super.setRet(ret);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	@Override
	public String toString() {
		return "UP_BindReturnData [getAccessToken()=" + getAccessToken() + ", getExpiresIn()=" + getExpiresIn()
				+ ", getName()=" + getName() + ", getNickname()=" + getNickname() + ", getRet()=" + getRet()
				+ ", getMsg()=" + getMsg() + "]";
	}
}
