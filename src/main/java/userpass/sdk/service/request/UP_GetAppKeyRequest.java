/*
 * Requests keys for an external app type using the client id and secret: parameters are fixed in
 * the constructor, and send returns a UP_GetAppKeyHandler after it has parsed the returned stream,
 * or null when there was none.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_GetAppKeyHandler;
import userpass.sdk.util.ParamsControl;

public class UP_GetAppKeyRequest implements UP_Request<UP_GetAppKeyHandler> {

	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/getAppKey.do";
	private ParamsControl mParams = new ParamsControl();
	

	public UP_GetAppKeyRequest(String clientId, String clientSecret, String outerAppType) {
		mParams.setParmas("clientId", clientId);
		mParams.setParmas("clientSecret", clientSecret);
		mParams.setParmas("outerAppType", outerAppType);
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_GetAppKeyHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		InputStream in = UP_NetService.getRequest(mRequestUrl, params);
		if(in==null){
			return null;
		}
		// A new handler per call keeps the results of separate send calls apart.
		UP_GetAppKeyHandler handler = new UP_GetAppKeyHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
