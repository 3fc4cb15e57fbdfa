/*
 * Stand-in for the Tencent Weibo SDK's user API: info() gives the profile of the signed-in local
 * test account (see OAuthV2.signIn()) as JSON, with no network.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAPI {

	public UserAPI(String apiVersion) {
	}

	public String info(OAuthV2 oAuth, String format) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("openid", oAuth.getOpenid());
		data.put("nick", "qqweibo_tester");
		return new JSONObject().put("ret", 0).put("data", data).toString();
	}
}
