/*
 * Parses an icon-update response stream with GsonUtil into UP_UpdateUserIconReturnData, which
 * getUpdateUserIconReturnData returns.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_UpdateUserIconReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_updateUserIconHandler implements UP_Analysis4Json {
	private UP_UpdateUserIconReturnData updateUserIconReturnData = null;

	public UP_UpdateUserIconReturnData getUpdateUserIconReturnData() {
		return updateUserIconReturnData;
	}

	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			updateUserIconReturnData = GsonUtil.fromJsonString(is,
					UP_UpdateUserIconReturnData.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Read and parse failures are both caught, so the getter returns null after a failure
			// and no exception propagates.
			updateUserIconReturnData = null;
		}
	}
}
