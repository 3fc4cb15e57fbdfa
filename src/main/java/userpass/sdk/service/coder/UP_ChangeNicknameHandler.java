/*
 * Parses a change-nickname response stream with GsonUtil into UP_ChangeNicknameReturnData, held
 * for getChangeNicknameReturnData until the next call.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_ChangeNicknameReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_ChangeNicknameHandler implements UP_Analysis4Json {
	private UP_ChangeNicknameReturnData mChangeNicknameReturnData;

	public UP_ChangeNicknameReturnData getChangeNicknameReturnData() {
		return mChangeNicknameReturnData;
	}

	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			mChangeNicknameReturnData = GsonUtil.fromJsonString(is, UP_ChangeNicknameReturnData.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Read and parse errors are both caught here, so nothing is thrown and the getter
			// returns null instead.
			mChangeNicknameReturnData = null;
		}
	}

}
