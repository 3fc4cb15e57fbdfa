/*
 * Stand-in for the Sina Weibo SDK's OAuth 2 access token: only the members the userpass SDK
 * calls. signIn() signs in a local test account at once, with no network.
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	public static final String TEST_UID = "1000000001";

	private final String token;
	private final String expiresIn;
	private String uid;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresIn = expiresIn;
	}

	/** Signs in the local test account. */
	public static Oauth2AccessToken signIn() {
		Oauth2AccessToken t = new Oauth2AccessToken("sina-token-" + TEST_UID, "2592000");
		t.uid = TEST_UID;
		return t;
	}

	public String getToken() {
		return token;
	}

	/** Seconds the token lasts. */
	public String getExpiresIn() {
		return expiresIn;
	}

	public String getUid() {
		return uid;
	}

	public String getRefreshToken() {
		return "sina-refresh-" + uid;
	}
}
