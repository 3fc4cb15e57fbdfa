/*
 * Sets the two icon values, the access token and format in the constructor, then send() issues
 * them as a GET to updateUserIcon.do and gives the reply stream to a new UP_updateUserIconHandler
 * to parse. A null stream makes send() return null.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_updateUserIconHandler;
import userpass.sdk.util.ParamsControl;

/**
 * Sets the icon of the user the access token belongs to.
 */
public class UP_updateUserIconRequest implements UP_Request<UP_updateUserIconHandler> {

	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/updateUserIcon.do";
	private ParamsControl mParams = new ParamsControl();

	public UP_updateUserIconRequest(String userIcon1, String userIcon2, String accessToken) {
		mParams.setParmas("userIcon1", userIcon1);
		mParams.setParmas("userIcon2", userIcon2);
		// Only the token names the user here; unlike the other requests, no clientId is sent.
		mParams.setParmas("accessToken", accessToken);
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_updateUserIconHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		InputStream in = UP_NetService.getRequest(mRequestUrl, params);
		if(in==null){
			return null;
		}
		UP_updateUserIconHandler handler = new UP_updateUserIconHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
