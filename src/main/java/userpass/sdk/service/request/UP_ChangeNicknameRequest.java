/*
 * Sends a new nickname with an access token: the constructor fixes the three parameters, and send
 * calls UP_NetService.getRequest on the changeNickname endpoint and feeds the stream to a new
 * UP_ChangeNicknameHandler.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_ChangeNicknameHandler;
import userpass.sdk.util.ParamsControl;

public class UP_ChangeNicknameRequest implements UP_Request<UP_ChangeNicknameHandler> {

	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/changeNickname.do";
	private ParamsControl mParams = new ParamsControl();
	

	public UP_ChangeNicknameRequest(String nickname, String accessToken) {
		mParams.setParmas("nickname", nickname);
		mParams.setParmas("accessToken", accessToken);
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_ChangeNicknameHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		InputStream in = UP_NetService.getRequest(mRequestUrl, params);
		// No stream means no handler: null is returned, so callers must test for it before reading
		// a result; an IOException from the call propagates.
		if(in==null){
			return null;
		}
		UP_ChangeNicknameHandler handler = new UP_ChangeNicknameHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
