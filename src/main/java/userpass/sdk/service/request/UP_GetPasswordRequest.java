/*
 * Sends a user name with client id and secret to the getPwd endpoint; the constructor fixes the
 * parameters, and send returns a UP_GetPasswordHandler after it has parsed the reply, or null
 * without a stream.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_GetPasswordHandler;
import userpass.sdk.util.ParamsControl;

public class UP_GetPasswordRequest implements UP_Request<UP_GetPasswordHandler> {

	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/getPwd.do";
	private ParamsControl mParams = new ParamsControl();
	

	public UP_GetPasswordRequest(String clientId, String clientSecret,
			String userName) {
		mParams.setParmas("clientId", clientId);
		mParams.setParmas("clientSecret", clientSecret);
		mParams.setParmas("userName", userName);
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_GetPasswordHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		InputStream in = UP_NetService.getRequest(mRequestUrl, params);
		if(in==null){
			return null;
		}
		// Parsing happens before the handler is returned, so callers get it already holding the
		// result.
		UP_GetPasswordHandler handler = new UP_GetPasswordHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
