/*
 * Builds the clientId, userName, password and format parameters in that order in the constructor,
 * then send() posts them to login.do and gives the reply stream to a new UP_LoginHandler to parse.
 * A null stream yields null instead of a handler.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_LoginHandler;
import userpass.sdk.util.ParamsControl;

/**
 * Logs in with user name and password (sent in the form body).
 */
public class UP_LoginRequest implements UP_Request<UP_LoginHandler> {

	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/login.do";
	private ParamsControl mParams = new ParamsControl();

	public UP_LoginRequest(String clientId, String userName, String password) {
		mParams.setParmas("clientId", clientId);
		mParams.setParmas("userName", userName);
		mParams.setParmas("password", password);
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_LoginHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		// Sent as POST, unlike imsiRegister and updateUserIcon, which go by GET.
		InputStream in = UP_NetService.postRequest(mRequestUrl, params);
		if(in==null){
			return null;
		}
		UP_LoginHandler handler = new UP_LoginHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
