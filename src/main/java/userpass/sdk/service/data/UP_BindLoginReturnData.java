/*
 * Same fields and toString as UP_BindReturnData, with the constructor passing all six values
 * straight through.
 */
package userpass.sdk.service.data;

/**
 * 绑定登录返回：与绑定账号返回相同
 */
public class UP_BindLoginReturnData extends UP_BindReturnData {

	public UP_BindLoginReturnData(String accessToken, String expiresIn, String name, String nickname, String msg, int ret) {
		super(accessToken, expiresIn, name, nickname, msg, ret);
	}
}
