/*
 * Adds a nickname to the login reply and fills every inherited field in the constructor, so a
 * single call yields a complete object.
 */
package userpass.sdk.service.data;

/**
 * 绑定账号返回：与登录返回相同，另有昵称
 */
public class UP_BindReturnData extends UP_LoginReturnData {

	private String nickname;

	public UP_BindReturnData(String accessToken, String expiresIn, String name, String nickname, String msg, int ret) {
		setAccessToken(accessToken);
		setExpiresIn(expiresIn);
		setName(name);
		this.nickname = nickname;
		super.setMsg(msg);
		super.setRet(ret);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public String toString() {
		// getSimpleName takes the runtime class, so a UP_BindLoginReturnData prints its own name
		// here rather than UP_BindReturnData.
		return getClass().getSimpleName() + " [getAccessToken()=" + getAccessToken() + ", getExpiresIn()=" + getExpiresIn()
				+ ", getName()=" + getName() + ", getNickname()=" + getNickname() + ", getRet()=" + getRet()
				+ ", getMsg()=" + getMsg() + "]";
	}
}
