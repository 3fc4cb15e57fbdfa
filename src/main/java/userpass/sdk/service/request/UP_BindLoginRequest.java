/*
 * Fixes all parameters once in the constructor; send passes them with the endpoint URL to
 * UP_NetService.getRequest and gives the returned stream to a fresh UP_BindLoginHandler, which
 * parses it before being returned. A null stream makes send return null instead of a handler.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_BindLoginHandler;
import userpass.sdk.util.ParamsControl;

public class UP_BindLoginRequest implements UP_Request<UP_BindLoginHandler> {

	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/bindLogin.do";
	private ParamsControl mParams = new ParamsControl();
	
	public UP_BindLoginRequest(String clientId, String nickNameGenType, String outerAccessToken,
			String expiresIn, String accountType, String openid, String openkey) {
		mParams.setParmas("clientId", clientId);
		// nickNameGenType is the one optional value: when null it is left out entirely, while the
		// other arguments are added as given.
		if(nickNameGenType!=null){		
			mParams.setParmas("nickNameGenType", nickNameGenType);
		}
		mParams.setParmas("outerAccessToken", outerAccessToken);
		mParams.setParmas("expiresIn", expiresIn);
		mParams.setParmas("accountType", accountType);
		mParams.setParmas("openid", openid);
		mParams.setParmas("openkey", openkey);
		// format=json is always added, which the JSON-parsing handler relies on.
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_BindLoginHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		InputStream in = UP_NetService.getRequest(mRequestUrl, params);
		if(in==null){
			return null;
		}
		UP_BindLoginHandler handler = new UP_BindLoginHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
