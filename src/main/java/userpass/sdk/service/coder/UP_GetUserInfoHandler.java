/*
 * Parses a user-info response stream with GsonUtil into UP_GetUserInfoReturnData, which
 * getGetUserInfoReturnData returns.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_GetUserInfoReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_GetUserInfoHandler implements UP_Analysis4Json {

	UP_GetUserInfoReturnData userInfoData = null;
	public UP_GetUserInfoReturnData getGetUserInfoReturnData() {
		return userInfoData;
	}

	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			userInfoData = GsonUtil.fromJsonString(is, UP_GetUserInfoReturnData.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Parse and read errors end here with a null result, and nothing is rethrown.
			userInfoData = null;
		}
	}
}
