package userpass.sdk.service.data;

public class UP_LogoutReturnData extends UP_BaseReturnData {

	public UP_LogoutReturnData(int ret, String msg) {
		super.setMsg(msg);
		super.setRet(ret);
	}
}
