/*
 * Parses a bound-account-list response stream with GsonUtil into UP_GetBindAccountListReturnData,
 * held for getBindAccountListReturnData until the next call.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_GetBindAccountListReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_GetBindAccountListHandler implements UP_Analysis4Json {
	private UP_GetBindAccountListReturnData mGetBindAccountListReturnData;

	public UP_GetBindAccountListReturnData getBindAccountListReturnData() {
		return mGetBindAccountListReturnData;
	}

	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			mGetBindAccountListReturnData = GsonUtil.fromJsonString(is, UP_GetBindAccountListReturnData.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or read failure leaves null; the getter also returns null before
			// dealReturnJson has run, so callers must check it.
			mGetBindAccountListReturnData = null;
		}
	}

}
