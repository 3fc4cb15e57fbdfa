/*
 * Builds the clientId, imsi and format parameters once in the constructor, then send() issues them
 * as a GET to imsiRegister.do and gives the reply stream to a new UP_IMSIRegisterHandler to parse.
 * Each send() reuses the same parameter list and makes a fresh handler.
 */
package userpass.sdk.service.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

import userpass.sdk.network.UP_NetService;
import userpass.sdk.service.coder.UP_IMSIRegisterHandler;
import userpass.sdk.util.ParamsControl;

/**
 * Registers, or logs in again, the phone with this IMSI.
 */
public class UP_IMSIRegisterRequest implements UP_Request<UP_IMSIRegisterHandler> {

	private final String mRequestUrl = UP_NetService.BASE_URL + "/client/imsiRegister.do";
	private ParamsControl mParams = new ParamsControl();

	public UP_IMSIRegisterRequest(String clientId, String imsi) {
		mParams.setParmas("clientId", clientId);
		mParams.setParmas("imsi", imsi);
		mParams.setParmas("format", "json");
	}

	@Override
	public UP_IMSIRegisterHandler send() throws IOException {
		List<NameValuePair> params = mParams.getParmas();
		InputStream in = UP_NetService.getRequest(mRequestUrl, params);
		// No reply stream means null is returned, so callers must check before reading a result.
		if(in==null){
			return null;
		}
		UP_IMSIRegisterHandler handler = new UP_IMSIRegisterHandler();
		handler.dealReturnJson(in);
		return handler;
	}

}
