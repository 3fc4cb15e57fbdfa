/*
 * Parses a password-retrieval response stream with GsonUtil into UP_GetPasswordReturnData, which
 * getPasswordReturnData returns.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_GetPasswordReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_GetPasswordHandler implements UP_Analysis4Json {
	private UP_GetPasswordReturnData mGetPasswordReturnData = null;

	public UP_GetPasswordReturnData getPasswordReturnData() {
		return mGetPasswordReturnData;
	}

	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			mGetPasswordReturnData = GsonUtil.fromJsonString(is, UP_GetPasswordReturnData.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, read errors included, replaces an earlier result with null, so callers
			// must null-check the getter.
			mGetPasswordReturnData = null;
		}
	}
}
