/*
 * Parses a captcha response stream with GsonUtil into UP_GetCaptchaReturnData, which getCaptchData
 * returns.
 */
package userpass.sdk.service.coder;

import java.io.IOException;
import java.io.InputStream;

import userpass.sdk.service.data.UP_GetCaptchaReturnData;
import userpass.sdk.util.GsonUtil;

public class UP_GetCaptchaHandler implements UP_Analysis4Json {
	private UP_GetCaptchaReturnData captchaData = null;

	public UP_GetCaptchaReturnData getCaptchData() {
		return captchaData;
	}

	@Override
	public void dealReturnJson(InputStream is) throws IOException {
		try {
			captchaData = GsonUtil.fromJsonString(is, UP_GetCaptchaReturnData.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Read and parse failures are swallowed here; the getter then returns null instead of
			// an exception reaching the caller.
			captchaData = null;
		}
	}
}
