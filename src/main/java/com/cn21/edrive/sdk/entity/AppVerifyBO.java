package com.cn21.edrive.sdk.entity;

/**
 * The app's key and secret, and the user's access token once one is had.
 */
public class AppVerifyBO {
	private String appKey;
	private String appSecret;
	private String accessToken;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
