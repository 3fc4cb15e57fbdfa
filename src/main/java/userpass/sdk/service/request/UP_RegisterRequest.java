/*
 * Collects clientId, userName, password, captcha and format in the constructor, then send() posts
 * them to register.do and gives the reply stream to a new UP_RegisterHandler to parse. The
 * parameters are set only here, so calling send() again resends the same values.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_RegisterHandler;
import userpass.sdk.util.ParamsControl;

/**
 * Registers a mobile number with a password and the SMS captcha from captcha.do.
 */
public class UP_RegisterRequest implements UP_Request<UP_RegisterHandler> {

	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/register.do";
	private ParamsControl mParams = new ParamsControl();

	public UP_RegisterRequest(String clientId, String userName, String password, String captcha) {
		mParams.setParmas("clientId", clientId);
		mParams.setParmas("userName", userName);
		mParams.setParmas("password", password);
		mParams.setParmas("captcha", captcha);
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_RegisterHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		InputStream in = UP_NetService.postRequest(mRequestUrl, params);
		// No reply stream: null is returned rather than a handler, and the caller must check for
		// it.
		if(in==null){
			return null;
		}
		UP_RegisterHandler handler = new UP_RegisterHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
