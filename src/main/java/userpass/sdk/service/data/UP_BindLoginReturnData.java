package userpass.sdk.service.data;

/**
 * 绑定登录返回：用户TOKEN、有效期（秒）、用户名和昵称
 */
public class UP_BindLoginReturnData extends UP_BaseReturnData {

	private String accessToken;
	private String expiresIn;
	private String name;
	private String nickname;

	public UP_BindLoginReturnData(String accessToken, String expiresIn, String name, String nickname, String msg, int ret) {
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

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public String toString() {
		return "UP_BindLoginReturnData [getAccessToken()=" + getAccessToken() + ", getExpiresIn()=" + getExpiresIn()
				+ ", getName()=" + getName() + ", getNickname()=" + getNickname() + ", getRet()=" + getRet()
				+ ", getMsg()=" + getMsg() + "]";
	}
}
