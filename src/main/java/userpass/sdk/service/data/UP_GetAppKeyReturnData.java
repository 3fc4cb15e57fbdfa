/*
 * Response carrying a list of key items beside the base code and message; the constructor sets
 * only code and message, so the list stays null until setKeys is called, and toString prints the
 * list first.
 */
package userpass.sdk.service.data;

import java.util.List;

import userpass.sdk.service.data.item.UP_GetAppKeyReturnDataItem;

public class UP_GetAppKeyReturnData extends UP_BaseReturnData {

	private List<UP_GetAppKeyReturnDataItem> keys;

	/**
	 * 获取第三方登录ID、SECRET
	 * @param ret 异常类型对应的数字
	 * @param msg 返回信息
	 */
	public UP_GetAppKeyReturnData(int ret, String msg) {
		super.setMsg(msg);
		super.setRet(ret);
	}

	public List<UP_GetAppKeyReturnDataItem> getKeys() {
		return keys;
	}

	public void setKeys(List<UP_GetAppKeyReturnDataItem> keys) {
		this.keys = keys;
	}

	@Override
	public String toString() {
		return "UP_GetAppKeyReturnData [getKeys()=" + getKeys() + ", getRet()="
				+ getRet() + ", getMsg()=" + getMsg() + "]";
	}
	
	
}
