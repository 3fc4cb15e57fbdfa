/*
 * Parses an IMSI-registration response stream with GsonUtil into UP_IMSIRegisterReturnData, which
 * getImsiRegisterReturnData returns.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_IMSIRegisterReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_IMSIRegisterHandler implements UP_Analysis4Json {

	UP_IMSIRegisterReturnData getImsiRegisterData = null;
	public UP_IMSIRegisterReturnData getImsiRegisterReturnData() {
		return getImsiRegisterData;
	}
	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			getImsiRegisterData= GsonUtil.fromJsonString(is, UP_IMSIRegisterReturnData.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, read errors included, leaves null for the getter instead of throwing.
			getImsiRegisterData = null;
		}
	}
}
