/*
 * Fetches the account's bound external accounts using only an access token; the constructor stores
 * it with format=json, and send hands the getBindList reply stream to a new
 * UP_GetBindAccountListHandler and returns it.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_GetBindAccountListHandler;
import userpass.sdk.util.ParamsControl;

public class UP_GetBindAccountListRequest implements UP_Request<UP_GetBindAccountListHandler> {
	
	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/getBindList.do";
	private ParamsControl mParams = new ParamsControl();

	/**
	 * 获取绑定的第三方账号信息
	 * @param accessToken 令牌
	 */
	public UP_GetBindAccountListRequest(String accessToken) {
		mParams.setParmas("accessToken", accessToken);
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_GetBindAccountListHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		InputStream in = UP_NetService.getRequest(mRequestUrl, params);
		// Null rather than an empty handler, so callers can tell a missing response from an empty
		// list.
		if(in==null){
			return null;
		}
		UP_GetBindAccountListHandler handler = new UP_GetBindAccountListHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
