/*
 * Response with only code and message; no payload fields.
 */
package userpass.sdk.service.data;

public class UP_GetCaptchaReturnData extends UP_BaseReturnData {

	public UP_GetCaptchaReturnData(int ret, String msg) {
		super.setMsg(msg);
		super.setRet(ret);
	}
	
}
