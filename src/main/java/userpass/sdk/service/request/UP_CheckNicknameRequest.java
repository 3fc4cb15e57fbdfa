/*
 * Sends just a nickname plus format=json, with no token or client credentials; send runs the
 * request against the checkNickname endpoint and returns a UP_CheckNicknameHandler that has read
 * the JSON reply.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_CheckNicknameHandler;
import userpass.sdk.util.ParamsControl;

public class UP_CheckNicknameRequest implements UP_Request<UP_CheckNicknameHandler> {

	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/checkNickname.do";
	private ParamsControl mParams = new ParamsControl();
	
	/**
	 * 检查昵称是否可用
	 * @param nickname 昵称
	 */
	public UP_CheckNicknameRequest(String nickname) {
		mParams.setParmas("nickname", nickname);
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_CheckNicknameHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		InputStream in = UP_NetService.getRequest(mRequestUrl, params);
		// Returning null here keeps dealReturnJson from ever being handed a missing stream;
		// callers must handle that null.
		if(in==null){
			return null;
		}
		UP_CheckNicknameHandler handler = new UP_CheckNicknameHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
