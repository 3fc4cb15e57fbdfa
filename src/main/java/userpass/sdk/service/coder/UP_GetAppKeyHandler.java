/*
 * Parses an app-key response stream with GsonUtil into UP_GetAppKeyReturnData, which
 * getAppKeyReturnData returns.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_GetAppKeyReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_GetAppKeyHandler implements UP_Analysis4Json {
	private UP_GetAppKeyReturnData getAppKeyReturnData = null;

	public UP_GetAppKeyReturnData getAppKeyReturnData() {
		return getAppKeyReturnData;
	}

	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			getAppKeyReturnData = GsonUtil.fromJsonString(is, UP_GetAppKeyReturnData.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Catches read errors too, so no exception leaves this method and the getter returns
			// null after a failure.
			getAppKeyReturnData = null;
		}
	}

}
