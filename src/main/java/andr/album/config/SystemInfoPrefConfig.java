/*
 * Keeps device and storage settings in the private preference file named by SYSTEM_INFOS_TAG and
 * mirrors them in public static fields. editBoolean and editString each write one key, commit, and
 * then call initConfig to reload every mirrored field. saveSystemInfoSetting writes three storage
 * values from a CloudStorageInfo in one commit, but leaves the static fields alone until
 * initConfig next runs. Each *_TAG string is the preference key for the field with the same stem.
 */
package andr.album.config;

import andr.album.bean.CloudStorageInfo;

import android.content.Context;
import android.content.SharedPreferences;

public class SystemInfoPrefConfig {
	/**
	 * Reassigned from the given Context at the start of every method, so no method depends on an
	 * earlier one having set it.
	 */
	private static SharedPreferences mSettings;
	public static String SYSTEM_INFOS_TAG = "System_Infos";
	/**
	 * These mirrors hold "" or false until initConfig has run at least once.
	 */
	public static String MAXFILESIZE = "";
	public static String CAPACITY = "";
	public static String AVAILABLE = "";
	public static String VERSIONNUM = "";
	public static String TV_PORT = "";
	// 相册同步
	public static boolean PHONEALBUMSYNCH = false;
	// 网络同步
	public static boolean CLOUDSYNCH = false;
	public static String UPLOAD_SIZE = "";
	public static String UPLOAD_TOTALSIZE = "";
	public static boolean UPLOAD_BACK = false;
	public static boolean UPLOAD_STOP = false;

	public static String MAXFILESIZE_TAG = "maxFilesize";
	public static String CAPACITY_TAG = "capacity";
	public static String AVAILABLE_TAG = "available";
	public static String VERSIONNUM_TAG = "versionNum";
	public static String TV_PORT_TAG = "tvPort";
	// 相册同步
	public static String PHONEALBUMSYNCH_TAG = "phoneALbumSynch";
	// 网络同步
	public static String CLOUDSYNCH_TAG = "cloudSynch";
	public static String UPLOAD_SIZE_TAG = "uploadSize";
	public static String UPLOAD_TOTALSIZE_TAG = "uploadTotalSize";
	public static String UPLOAD_BACK_TAG = "uploadBack";
	public static String UPLOAD_STOP_TAG = "uploadStop";

	public static void editBoolean(Context cont, String string_tag, boolean value) {
		mSettings = cont.getSharedPreferences(SYSTEM_INFOS_TAG, Context.MODE_PRIVATE);
		mSettings.edit().putBoolean(string_tag, value).commit();

		// The reload comes after the commit, so the field for the key just written holds the new
		// value when this returns.
		initConfig(cont);
	}

	public static void editString(Context cont, String string_tag, String string) {
		mSettings = cont.getSharedPreferences(SYSTEM_INFOS_TAG, Context.MODE_PRIVATE);
		mSettings.edit().putString(string_tag, string).commit();

		initConfig(cont);
	}

	public static void initConfig(Context cont) {
		mSettings = cont.getSharedPreferences(SYSTEM_INFOS_TAG, Context.MODE_PRIVATE);
		MAXFILESIZE = mSettings.getString(MAXFILESIZE_TAG, "");
		CAPACITY = mSettings.getString(CAPACITY_TAG, "");
		AVAILABLE = mSettings.getString(AVAILABLE_TAG, "");
		VERSIONNUM = mSettings.getString(VERSIONNUM_TAG, "");
		TV_PORT = mSettings.getString(TV_PORT_TAG, "");
		PHONEALBUMSYNCH = mSettings.getBoolean(PHONEALBUMSYNCH_TAG, false);
		CLOUDSYNCH = mSettings.getBoolean(CLOUDSYNCH_TAG, false);
		UPLOAD_BACK = mSettings.getBoolean(UPLOAD_BACK_TAG, false);
		UPLOAD_STOP = mSettings.getBoolean(UPLOAD_STOP_TAG, false);
		UPLOAD_SIZE = mSettings.getString(UPLOAD_SIZE_TAG, "");
		UPLOAD_TOTALSIZE = mSettings.getString(UPLOAD_TOTALSIZE_TAG, "");

	}

	/********************* 系统存储设置- 存储信息 **********************/
	public static void saveSystemInfoSetting(Context cont, CloudStorageInfo storageInfo) {

		mSettings = cont.getSharedPreferences(SYSTEM_INFOS_TAG, Context.MODE_PRIVATE);

		// One editor chains all three puts, so they are committed together. The static
		// MAXFILESIZE, CAPACITY and AVAILABLE keep their old values until initConfig runs.
		mSettings.edit().putString(MAXFILESIZE_TAG, storageInfo.getMaxFilesize())
				.putString(CAPACITY_TAG, storageInfo.getCapacity()).putString(AVAILABLE_TAG, storageInfo.getAvailable()).commit();

	}

}
