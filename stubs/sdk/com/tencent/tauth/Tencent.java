/*
 * Stand-in for the Tencent QQ (QZone) sign-in SDK's Tencent class: only the members the app and
 * its userpass SDK call. signIn() signs in a local test account at once, with no network, and
 * request() answers the one profile path the code asks for, for that account.
 */
package com.tencent.tauth;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	static final String TEST_OPENID = "QQ0000000001";
	static final String TEST_NICKNAME = "qq_tester";

	private final String openId;

	private Tencent(String openId) {
		this.openId = openId;
	}

	/** Signs in the local test account. */
	public static Tencent signIn() {
		return new Tencent(TEST_OPENID);
	}

	public String getAccessToken() {
		return "qq-token-" + openId;
	}

	public String getOpenId() {
		return openId;
	}

	/** Seconds the access token lasts. */
	public String getExpiresIn() {
		return "7776000";
	}

	public JSONObject request(String graphPath, Bundle params, String httpMethod) {
		JSONObject o = new JSONObject();
		try {
			if ("user/get_simple_userinfo".equals(graphPath)) {
				o.put("ret", 0);
				o.put("nickname", TEST_NICKNAME);
			} else {
				o.put("ret", -1);
				o.put("msg", "no such path: " + graphPath);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
