/*
 * Parses a registration response stream with GsonUtil into UP_RegisterReturnData, which
 * getRegisterReturnData returns.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_RegisterReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_RegisterHandler implements UP_Analysis4Json {

	UP_RegisterReturnData  registerData = null;
	public UP_RegisterReturnData getRegisterReturnData() {
		return registerData;
	}

	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			registerData = GsonUtil.fromJsonString(is, UP_RegisterReturnData.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or read failure yields null and nothing is thrown, so callers null-check
			// the getter.
			registerData = null;
		}
	}
}
