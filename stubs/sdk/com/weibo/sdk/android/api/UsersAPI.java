/*
 * Stand-in for the Sina Weibo SDK's users API: show() answers the profile of the local test
 * account (see Oauth2AccessToken.signIn()) to its own token, with no network, on the calling
 * thread; any other token or uid gets onError.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class UsersAPI {
	private final Oauth2AccessToken token;

	public UsersAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void show(long uid, RequestListener listener) {
		String id = Oauth2AccessToken.TEST_UID;
		if (!id.equals(String.valueOf(uid)) || !("sina-token-" + id).equals(token.getToken())) {
			listener.onError(new WeiboException("invalid token or uid"));
			return;
		}
		listener.onComplete("{\"id\":" + id + ",\"screen_name\":\"sina_tester\"}");
	}
}
