/*
 * Stand-in for the Sina Weibo SDK's error type, as its request listeners receive it.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String msg) {
		super(msg);
	}
}
