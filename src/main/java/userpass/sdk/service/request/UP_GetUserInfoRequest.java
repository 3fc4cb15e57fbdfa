/*
 * Looks up user data by access token alone: the constructor stores the token with format=json, and
 * send hands the getUser reply stream to a new UP_GetUserInfoHandler and returns it.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_GetUserInfoHandler;
import userpass.sdk.util.ParamsControl;

public class UP_GetUserInfoRequest implements UP_Request<UP_GetUserInfoHandler> {

	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/getUser.do";
	private ParamsControl mParams = new ParamsControl();

	/**
	 * 通过access_token取用户信息
	 * @param accessToken 令牌
	 */
	public UP_GetUserInfoRequest(String accessToken) {
		mParams.setParmas("accessToken", accessToken);
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_GetUserInfoHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		InputStream in = UP_NetService.getRequest(mRequestUrl, params);
		// Callers get null, not a handler, when no stream arrives, and must check for it.
		if(in==null){
			return null;
		}
		UP_GetUserInfoHandler handler = new UP_GetUserInfoHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
