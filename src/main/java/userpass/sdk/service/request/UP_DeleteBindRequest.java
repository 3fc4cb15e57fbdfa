/*
 * Sends a bind id and access token to the deleteBind endpoint; send returns a UP_DeleteBindHandler
 * that has already parsed the JSON reply, or null when no stream came back.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_DeleteBindHandler;
import userpass.sdk.util.ParamsControl;

public class UP_DeleteBindRequest implements UP_Request<UP_DeleteBindHandler> {

	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/deleteBind.do";
	private ParamsControl mParams = new ParamsControl();


	public UP_DeleteBindRequest(String bindId, String accessToken) {
		mParams.setParmas("bindId", bindId);
		mParams.setParmas("accessToken", accessToken);
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_DeleteBindHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		InputStream in = UP_NetService.getRequest(mRequestUrl, params);
		// The handler is only built once a stream exists, so null is the sole signal of a missing
		// response.
		if(in==null){
			return null;
		}
		UP_DeleteBindHandler handler = new UP_DeleteBindHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
