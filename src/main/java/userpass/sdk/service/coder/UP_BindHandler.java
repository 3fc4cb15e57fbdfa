/*
 * Parses a bind response stream with GsonUtil into UP_BindReturnData, which getBindReturnData then
 * returns.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_BindReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_BindHandler implements UP_Analysis4Json {
	UP_BindReturnData mBindReturnData;
	public UP_BindReturnData getBindReturnData() {
		return mBindReturnData;
	}

	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			mBindReturnData = GsonUtil.fromJsonString(is,
					UP_BindReturnData.class);
		} catch (Exception e) {	
			e.printStackTrace();
			// On any failure, read errors included, stores an object with code -1003 and a fixed
			// message, so the getter is non-null after any call.
			mBindReturnData = new UP_BindReturnData(null, null, null, null, "服务器返回异常", -1003);
		}
	}
}
