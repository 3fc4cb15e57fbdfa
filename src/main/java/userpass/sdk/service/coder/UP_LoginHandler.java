/*
 * Parses a login response stream with GsonUtil into UP_LoginReturnData, which getLoginReturnData
 * returns.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_LoginReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_LoginHandler implements UP_Analysis4Json {

	UP_LoginReturnData loginData = null;
	public UP_LoginReturnData getLoginReturnData() {
		return loginData;
	}

	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			loginData = GsonUtil.fromJsonString(is, UP_LoginReturnData.class);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed read or parse yields null here, so the getter cannot tell failure from
			// never having been called.
			loginData = null;
		}
	}
}
