/*
 * Response with only message and code, set through base setters.
 */
package userpass.sdk.service.data;

public class UP_GetPasswordReturnData extends UP_BaseReturnData {

	public UP_GetPasswordReturnData(int ret, String msg) {
		super.setMsg(msg);
		super.setRet(ret);
	}
	
}
