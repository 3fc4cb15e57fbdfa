/*
 * Response with no extra fields: message first, then code.
 */
package userpass.sdk.service.data;

public class UP_DeleteBindReturnData extends UP_BaseReturnData {

	public UP_DeleteBindReturnData(int ret, String msg) {
		super.setMsg(msg);
		super.setRet(ret);
	}
	
}
