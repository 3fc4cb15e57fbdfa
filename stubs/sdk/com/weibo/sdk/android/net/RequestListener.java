/*
 * Stand-in for the Sina Weibo SDK's request callback.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	public void onComplete(String response);

	public void onError(WeiboException e);

	public void onIOException(IOException e);
}
