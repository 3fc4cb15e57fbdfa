/*
 * Parses a bind-login response stream with GsonUtil into UP_BindLoginReturnData, which
 * getBindLoginReturnData returns.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_BindLoginReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_BindLoginHandler implements UP_Analysis4Json {
	UP_BindLoginReturnData mBindLoginReturnData;
	public UP_BindLoginReturnData getBindLoginReturnData() {
		return mBindLoginReturnData;
	}

	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			mBindLoginReturnData = GsonUtil.fromJsonString(is,
					UP_BindLoginReturnData.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or read failure leaves null, as does never calling dealReturnJson, so
			// callers must null-check the getter.
			mBindLoginReturnData = null;
		}
	
	}
	

}
