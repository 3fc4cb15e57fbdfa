/*
 * Response that holds a list of bound-account items plus the base code and message, filled by one
 * of two constructors.
 */
package userpass.sdk.service.data;

import java.util.List;

import userpass.sdk.service.data.item.UP_GetBindAccountListItem;

public class UP_GetBindAccountListReturnData extends UP_BaseReturnData {

	/**
	 * Read and written through the getGetBindAccountListItemList accessors; null when the (int,
	 * String) constructor is used.
	 */
	private List<UP_GetBindAccountListItem> types;
	/**
	 * 返回绑定账号信息
	 * @param ret 异常类型对应的数字
	 * @param msg 返回信息
	 */
	public UP_GetBindAccountListReturnData(int ret,String msg) {
		super.setMsg(msg);
		super.setRet(ret);
	}
	
	/**
	 * 获取绑定账号信息
	 * @param ret 异常类型对应的数字
	 * @param getBindAccountListItemList 绑定账号列表信息
	 */
	public UP_GetBindAccountListReturnData(int ret, List<UP_GetBindAccountListItem> getBindAccountListItemList ) {
		// This constructor never sets the message, so getMsg returns null here; the list reference
		// is stored as given.
		super.setRet(ret);
		setGetBindAccountListItemList(getBindAccountListItemList);
	}

	public List<UP_GetBindAccountListItem> getGetBindAccountListItemList() {
		return types;
	}

	public void setGetBindAccountListItemList(List<UP_GetBindAccountListItem> getBindAccountListItemList) {
		this.types = getBindAccountListItemList;
	}

	@Override
	public String toString() {
		return "UP_GetBindAccountListReturnData [getGetBindAccountListItemList()=" + getGetBindAccountListItemList() + ", getRet()=" + getRet()
				+ ", getMsg()=" + getMsg() + "]";
	}

}
