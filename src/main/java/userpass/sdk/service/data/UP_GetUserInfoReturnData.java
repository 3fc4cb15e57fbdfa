/*
 * Response carrying a user profile as five string fields plus the base code and message, all
 * filled by the single constructor through setters, with toString printing every field followed by
 * code and message.
 */
package userpass.sdk.service.data;

public class UP_GetUserInfoReturnData extends UP_BaseReturnData {
	
	private String userId;
	private String name;
	private String nickName;
	/**
	 * Both icon links are stored independently and may each be null, since the constructor keeps
	 * whatever it is given.
	 */
	private String userIconUrl1;
	private String userIconUrl2;

	/**
	 * 获取用户信息
	 * @param userId 用户id
	 * @param name 用户名
	 * @param nickName 用户昵称
	 * @param userIconUrl1 用户头像链接一
	 * @param userIconUrl2 用户头像链接二
	 * @param msg 返回信息
	 * @param ret 异常类型对应的数字
	 */
	public UP_GetUserInfoReturnData(String userId, String name, String nickName, String userIconUrl1, String userIconUrl2,
			String msg,int ret) {
		// Profile fields are stored even when ret is a failure code, because setRet only logs the
		// mapped exception; check getRet before trusting them.
		setUserId(userId);
		setName(name);
		setNickName(nickName);
		setUserIconUrl1(userIconUrl1);
		setUserIconUrl2(userIconUrl2);
		super.setMsg(msg);
		super.setRet(ret);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserIconUrl1() {
		return userIconUrl1;
	}

	public void setUserIconUrl1(String userIconUrl1) {
		this.userIconUrl1 = userIconUrl1;
	}

	public String getUserIconUrl2() {
		return userIconUrl2;
	}

	public void setUserIconUrl2(String userIconUrl2) {
		this.userIconUrl2 = userIconUrl2;
	}

	@Override
	public String toString() {
		return "UP_GetUserInfoReturnData [getUserId()=" + getUserId() + ", getName()=" + getName() + ", getNickName()="
				+ getNickName() + ", getUserIconUrl1()=" + getUserIconUrl1() + ", getUserIconUrl2()="
				+ getUserIconUrl2() + ", getRet()=" + getRet() + ", getMsg()=" + getMsg() + "]";
	}

}
