/*
 * Response holding only message and code, stored through base setters.
 */
package userpass.sdk.service.data;

public class UP_CheckNicknameReturnData extends UP_BaseReturnData {

	public UP_CheckNicknameReturnData(int ret, String msg) {
		super.setMsg(msg);
		super.setRet(ret);
	}
}
