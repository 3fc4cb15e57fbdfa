/*
 * Parses a check-nickname response stream with GsonUtil into UP_CheckNicknameReturnData, held for
 * getCheckNicknameReturnData until the next call.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_CheckNicknameReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_CheckNicknameHandler implements UP_Analysis4Json {
	private UP_CheckNicknameReturnData mCheckNicknameReturnData = null;

	public UP_CheckNicknameReturnData getCheckNicknameReturnData() {
		return mCheckNicknameReturnData;
	}

	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			mCheckNicknameReturnData = GsonUtil.fromJsonString(is, UP_CheckNicknameReturnData.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, read errors included, resets the result to null rather than
			// propagating, so the getter needs a null check.
			mCheckNicknameReturnData = null;
		}
	}
}
