/*
 * Parses a delete-bind response stream with GsonUtil into UP_DeleteBindReturnData, which
 * getDeleteBindReturnData returns.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_DeleteBindReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_DeleteBindHandler implements UP_Analysis4Json {
	private UP_DeleteBindReturnData deleteBindReturnData = null;

	public UP_DeleteBindReturnData getDeleteBindReturnData() {
		return deleteBindReturnData;
	}

	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			deleteBindReturnData = GsonUtil.fromJsonString(is, UP_DeleteBindReturnData.class);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed parse or read overwrites any earlier result with null, so the getter
			// returns null and nothing is thrown.
			deleteBindReturnData = null;
		}
	}


}
