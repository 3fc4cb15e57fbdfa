/*
 * Collects the client id, optional 21cn token and nickname, and the external account's token,
 * expiry, type, openid and openkey in the constructor; send runs the request and returns a
 * UP_BindHandler that has already parsed the reply, or null when no stream came back.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_BindHandler;
import userpass.sdk.util.ParamsControl;

public class UP_BindRequest implements UP_Request<UP_BindHandler> {
	
	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/bind.do";
	private ParamsControl mParams = new ParamsControl();

	public UP_BindRequest(String clientId, String cn21AccessToken,
			String nickname, String accountType, String outerAccessToken,
			String expiresIn, String openid, String openkey) {
		mParams.setParmas("clientId", clientId);
		// The key starts with a digit, which a Java identifier cannot, hence the parameter name
		// cn21AccessToken; it is sent only when non-null.
		if(cn21AccessToken!=null){
			mParams.setParmas("21cnAccessToken", cn21AccessToken);
		}
		// nickname is likewise optional; every later value is added even if null.
		if(nickname!=null){
			mParams.setParmas("nickname", nickname);
		}
		mParams.setParmas("outerAccessToken", outerAccessToken);
		mParams.setParmas("expiresIn", expiresIn);
		mParams.setParmas("accountType", accountType);
		mParams.setParmas("openid", openid);
		mParams.setParmas("openkey", openkey);
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_BindHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		InputStream in = UP_NetService.getRequest(mRequestUrl, params);
		if(in==null){
			return null;
		}
		UP_BindHandler handler = new UP_BindHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
