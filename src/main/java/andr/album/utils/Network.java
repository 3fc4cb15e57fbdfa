/*
 * Static queries of the device's network state: mobile data through TelephonyManager and
 * ConnectivityManager, Wi-Fi through ConnectivityManager and WifiManager, plus switches for both
 * radios. Each call fetches its system service from the Context passed in and keeps nothing
 * between calls. Mobile data is read and switched by looking up ConnectivityManager methods by
 * name through reflection. A failure there is printed and answered with a fallback value instead
 * of being thrown.
 */
package andr.album.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class Network {

	/**
	 * 获取数据网络当前链接状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isDataConnected(Context context) {
		boolean dataConnected = true;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A data connection still being set up counts as connected; every other data state,
		// including suspended and disconnected, gives false.
		switch (telephonyManager.getDataState()) {
		case TelephonyManager.DATA_CONNECTED:
		case TelephonyManager.DATA_CONNECTING:
			dataConnected = true;
			break;
		default:
			dataConnected = false;
			break;
		}
		return dataConnected;
	}

	/**
	 * 获取gprs网络当前链接状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGprsConnected(Context context) {

		boolean mobileConnected = false;

		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// mobile 3G; a device without a mobile radio has no such network
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		State mobile = mobileInfo == null ? State.UNKNOWN : mobileInfo.getState();

		if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
			mobileConnected = true;
		} else {
			mobileConnected = false;
		}

		return mobileConnected;

	}

	/**
	 * Reflection finds the no-argument getMobileDataEnabled by name. If it is absent or the call
	 * fails, the trace is printed and false comes back, the same answer as data switched off.
	 */
	private boolean isGPRSEnable(Context context) {
		boolean isMobileDataEnable = false;
		ConnectivityManager cmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class<?> cmrClass = cmgr.getClass();
			Class<?>[] argClasses = null;
			Method method =cmrClass.getMethod("getMobileDataEnabled", argClasses);

			Object[] argObject = null;
			isMobileDataEnable = (Boolean) method.invoke(cmgr, argObject);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isMobileDataEnable;
	}

	/**
	 * 开关gprs网络当前状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean setGprs(Context context, boolean set) {

		ConnectivityManager cmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class<?> cmrClass = cmgr.getClass();

			Class<?>[] argClasses = new Class[1];
			argClasses[0] = boolean.class;
			Method method = cmrClass.getMethod("setMobileDataEnabled",
					argClasses);
			// On success the requested value is returned as the result, without reading the state
			// back.
			method.invoke(cmgr, set);

		} catch (Exception e) {
			e.printStackTrace();
			// not switched: report the state mobile data is still in
			return new Network().isGPRSEnable(context);
		}

		return set;
	}

	/**
	 * 获取wifi网络当前链接状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// wifi
		State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		// As with mobile data, a Wi-Fi link still connecting already counts as connected.
		if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取wifi网络开关状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiEnable(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		return mWifiManager.isWifiEnabled();
	}

	/**
	 * 开关wifi网络开关状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean setWifi(Context context, boolean set) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		mWifiManager.setWifiEnabled(set);

		// Returns the state read right after the request, which need not equal set.
		return mWifiManager.isWifiEnabled();
	}

}
