/*
 * Stand-in for the Tencent Weibo SDK's OAuth 2 token holder: only the members the userpass SDK
 * calls. signIn() signs in a local test account at once, with no network.
 */
package com.tencent.weibo.oauthv2;

public class OAuthV2 {
	static final String TEST_OPENID = "QQWEIBO0000000001";

	private final String openid;

	private OAuthV2(String openid) {
		this.openid = openid;
	}

	/** Signs in the local test account. */
	public static OAuthV2 signIn() {
		return new OAuthV2(TEST_OPENID);
	}

	public String getAccessToken() {
		return "qqweibo-token-" + openid;
	}

	/** Seconds the access token lasts. */
	public String getExpiresIn() {
		return "604800";
	}

	public String getOpenid() {
		return openid;
	}

	public String getOpenkey() {
		return "qqweibo-key-" + openid;
	}
}
