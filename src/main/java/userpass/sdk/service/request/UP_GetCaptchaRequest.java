/*
 * Requests an SMS code for a mobile number with client id and secret: the constructor fixes the
 * four parameters, and send calls the captcha endpoint and returns a UP_GetCaptchaHandler that has
 * parsed the reply.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_GetCaptchaHandler;
import userpass.sdk.util.ParamsControl;

public class UP_GetCaptchaRequest implements UP_Request<UP_GetCaptchaHandler> {

	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/captcha.do";
	private ParamsControl mParams = new ParamsControl();

	/**
	 * 获取手机短信验证码
	 * @param clientId 开放平台申请的appId 
	 * @param clientSecret 密钥  
	 * @param mobile 已验证过的手机号   
	 */
	public UP_GetCaptchaRequest(String clientId, String clientSecret,
			String mobile) {
		mParams.setParmas("clientId", clientId);
		mParams.setParmas("clientSecret", clientSecret);
		mParams.setParmas("mobile", mobile);
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_GetCaptchaHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		InputStream in = UP_NetService.getRequest(mRequestUrl, params);
		// A null stream ends the call with null; the handler and its parsing are skipped, and an
		// IOException from the network call is thrown on.
		if(in==null){
			return null;
		}
		UP_GetCaptchaHandler handler = new UP_GetCaptchaHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
