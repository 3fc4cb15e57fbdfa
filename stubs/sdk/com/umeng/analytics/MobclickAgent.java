/*
 * Stand-in for Umeng's analytics class com.umeng.analytics.MobclickAgent (no served jar): only
 * the members the app calls. It sends nothing; it logs each page's start and end locally.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onResume(Context context) {
		Log.d("MobclickAgent", "page start " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "page end " + context.getClass().getSimpleName());
	}
}
