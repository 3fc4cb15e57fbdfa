package userpass.sdk.service.data;

public class UP_UpdateUserIconReturnData extends UP_BaseReturnData {

	public UP_UpdateUserIconReturnData(int ret, String msg) {
		super.setMsg(msg);
		super.setRet(ret);
	}
	
}
