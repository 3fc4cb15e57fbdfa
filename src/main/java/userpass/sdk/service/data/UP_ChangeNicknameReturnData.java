/*
 * Response holding only message and code; failure codes get logged.
 */
package userpass.sdk.service.data;

public class UP_ChangeNicknameReturnData extends UP_BaseReturnData {

	public UP_ChangeNicknameReturnData(int ret, String msg) {
		super.setMsg(msg);
		super.setRet(ret);
	}
	
}
