/*
 * Stores the logged-in user's profile in the private preference file named by USER_INFOS_TAG and
 * mirrors it in public static fields. saveLoginSetting writes the profile from a UserInfo with the
 * online flag set to true, and logOffUser overwrites the profile keys with "" and the flag with
 * false. editBoolean and editString change single keys, commit, and then reload all mirrors
 * through initConfig. getLoginUserInfo and getUserLoginStatus read the file directly, so they see
 * the stored state even when the statics have not been reloaded. Each *_TAG string is the
 * preference key for the field with the same stem.
 */
package andr.album.config;

import andr.album.bean.UserInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class UserInfoPrefConfig {

	/**
	 * Reassigned from the given Context at the start of every method, so each call works on that
	 * Context's file whatever the call order.
	 */
	private static SharedPreferences mSettings;

	/**
	 * When true, editBoolean and editString log only the key they write, not the value.
	 */
	private static final boolean DEBUG = true;

	public static String USER_INFOS_TAG = "User_Infos";

	/**
	 * Static mirror of the stored online flag. It changes only in initConfig (called directly or
	 * after an edit), not in saveLoginSetting or logOffUser.
	 */
	public static boolean USERONLINE = false;
	public static String USERID = "";
	public static String USERNAME = "";
	public static String USERNICKNAME = "";
	public static String USERFLAG = "";
	public static String USERICONURL = "";
	public static String USERTHEME = "";
	public static String USERWALLURL = "";
	public static String USERLOCATION = "";
	public static String USERBIRTHDAY = "";
	public static String USERGENDER = "";
	public static String LOCATION = "";
	public static String LONGITUDE = "";
	public static String LATITUDE = "";
	public static String FOLLOWNUM = "";
	public static String FOLLOWERNUM = "";
	public static String MAGAZINENUM = "";
	public static String FOLDERNUM = "";
	public static String CONTENTNUM = "";
	public static String SUBSCRIBENUM = "";
	public static String SUBSCRIBERNUM = "";
	public static String TOTALCLICKNUM = "";
	public static String TODAYCLICKNUM = "";
	public static String MEMO = "";
	public static String CREATETIME = "";
	public static String LASTLOGINTIME = "";
	/**
	 * Starts as "4", but initConfig replaces it with the stored token, or with "" when none is
	 * stored, so the initial value lasts only until the first reload.
	 */
	public static String ACCESSTOKEN = "4";
	public static String ACCOUNTNUM = "";
	public static String QRCODEPICURL = "";

	/**
	 * Keys in the preference file; renaming one leaves data already stored under the old key
	 * unreachable.
	 */
	public static String USERONLINE_TAG = "userOnline";
	public static String USERID_TAG = "userId";
	public static String USERNAME_TAG = "userName";
	public static String USERNICKNAME_TAG = "userNickName";
	public static String USERFLAG_TAG = "userFlag";
	public static String USERICONURL_TAG = "userIconUrl";
	public static String USERTHEME_TAG = "userTheme";
	public static String USERWALLURL_TAG = "userWallUrl";
	public static String USERLOCATION_TAG = "userLocation";
	public static String USERBIRTHDAY_TAG = "userBirthday";
	public static String USERGENDER_TAG = "userGender";
	public static String LOCATION_TAG = "location";
	public static String LONGITUDE_TAG = "longitude";
	public static String LATITUDE_TAG = "latitude";
	public static String FOLLOWNUM_TAG = "followNum";
	public static String FOLLOWERNUM_TAG = "followerNum";
	public static String MAGAZINENUM_TAG = "magazineNum";
	public static String FOLDERNUM_TAG = "folderNum";
	public static String CONTENTNUM_TAG = "contentNum";
	public static String SUBSCRIBENUM_TAG = "subscribeNum";
	public static String SUBSCRIBERNUM_TAG = "subscriberNum";
	public static String TOTALCLICKNUM_TAG = "totalClickNum";
	public static String TODAYCLICKNUM_TAG = "todayClickNum";
	public static String MEMO_TAG = "memo";
	public static String CREATETIME_TAG = "createTime";
	public static String LASTLOGINTIME_TAG = "lastLoginTime";
	public static String ACCESSTOKEN_TAG = "accessToken";
	public static String ACCOUNTNUM_TAG = "";
	public static String QRCODEPICURL_TAG = "QRCodePicUrl";

	/**
	 * Stores a boolean under any key, listed or not; a key outside the tag list is saved but
	 * reaches no static field on the reload.
	 */
	public static void editBoolean(Context cont, String boolean_tag, boolean value) {
		if (DEBUG)
			Log.d("UserInfoPrefConfig_editBoolean", "string_tag:" + boolean_tag);
		mSettings = cont.getSharedPreferences(USER_INFOS_TAG, Context.MODE_PRIVATE);
		mSettings.edit().putBoolean(boolean_tag, value).commit();

		// Re-reading after the commit makes the statics reflect the value just written.
		initConfig(cont);
	}

	public static void editString(Context cont, String string_tag, String string) {
		// the value is not logged, it may be the access token
		if (DEBUG)
			Log.d("UserInfoPrefConfig_editString", "string_tag:" + string_tag);
		mSettings = cont.getSharedPreferences(USER_INFOS_TAG, Context.MODE_PRIVATE);
		mSettings.edit().putString(string_tag, string).commit();

		// initConfig reloads every listed key, not just the one changed, so any statics that had
		// drifted from the file are brought back in line too.
		initConfig(cont);
	}

	/**
	 * Loads each mirrored field from the file, using the fallback in each call when a key is
	 * absent. Until this runs, the statics keep their initial values rather than stored data.
	 */
	public static void initConfig(Context cont) {
		mSettings = cont.getSharedPreferences(USER_INFOS_TAG, Context.MODE_PRIVATE);
		USERONLINE = mSettings.getBoolean(USERONLINE_TAG, false);
		USERID = mSettings.getString(USERID_TAG, "");
		USERNAME = mSettings.getString(USERNAME_TAG, "");
		USERNICKNAME = mSettings.getString(USERNICKNAME_TAG, "");
		USERFLAG = mSettings.getString(USERFLAG_TAG, "");
		USERICONURL = mSettings.getString(USERICONURL_TAG, "");
		USERTHEME = mSettings.getString(USERTHEME_TAG, "");
		// These four fall back to "0" when the key is absent, whereas getLoginUserInfo falls back
		// to "" for the same keys. After logOffUser the keys exist with the value "", so the
		// fallback no longer applies and these fields read "".
		USERWALLURL = mSettings.getString(USERWALLURL_TAG, "0");
		USERLOCATION = mSettings.getString(USERLOCATION_TAG, "0");
		USERBIRTHDAY = mSettings.getString(USERBIRTHDAY_TAG, "");
		USERGENDER = mSettings.getString(USERGENDER_TAG, "");
		LOCATION = mSettings.getString(LOCATION_TAG, "");
		LONGITUDE = mSettings.getString(LONGITUDE_TAG, "0");
		LATITUDE = mSettings.getString(LATITUDE_TAG, "0");
		FOLLOWNUM = mSettings.getString(FOLLOWNUM_TAG, "");
		FOLLOWERNUM = mSettings.getString(FOLLOWERNUM_TAG, "");
		MAGAZINENUM = mSettings.getString(MAGAZINENUM_TAG, "");
		FOLDERNUM = mSettings.getString(FOLDERNUM_TAG, "");
		CONTENTNUM = mSettings.getString(CONTENTNUM_TAG, "");
		SUBSCRIBENUM = mSettings.getString(SUBSCRIBENUM_TAG, "");
		SUBSCRIBERNUM = mSettings.getString(SUBSCRIBERNUM_TAG, "");
		TOTALCLICKNUM = mSettings.getString(TOTALCLICKNUM_TAG, "");
		TODAYCLICKNUM = mSettings.getString(TODAYCLICKNUM_TAG, "");
		MEMO = mSettings.getString(MEMO_TAG, "");
		CREATETIME = mSettings.getString(CREATETIME_TAG, "");
		LASTLOGINTIME = mSettings.getString(LASTLOGINTIME_TAG, "");
		ACCESSTOKEN = mSettings.getString(ACCESSTOKEN_TAG, "");
		QRCODEPICURL = mSettings.getString(QRCODEPICURL_TAG, "");
		ACCOUNTNUM = mSettings.getString(ACCOUNTNUM_TAG, "");
	}

	/********************* 账户– 注销 **********************/
	public static void logOffUser(Context cont) {
		mSettings = cont.getSharedPreferences(USER_INFOS_TAG, Context.MODE_PRIVATE);
		// Writes "" into the profile keys and false into the flag in one commit instead of
		// removing them, so later reads get "" rather than each method's fallback. The static
		// fields are not reset here; they keep the logged-in values until initConfig runs.
		mSettings.edit().putBoolean(USERONLINE_TAG, false).putString(USERID_TAG, "").putString(USERNAME_TAG, "")
				.putString(USERNICKNAME_TAG, "").putString(USERFLAG_TAG, "").putString(USERICONURL_TAG, "")
				.putString(USERTHEME_TAG, "").putString(USERWALLURL_TAG, "").putString(USERLOCATION_TAG, "")
				.putString(USERBIRTHDAY_TAG, "").putString(USERGENDER_TAG, "").putString(LOCATION_TAG, "")
				.putString(LONGITUDE_TAG, "").putString(LATITUDE_TAG, "").putString(FOLLOWNUM_TAG, "")
				.putString(FOLLOWERNUM_TAG, "").putString(MAGAZINENUM_TAG, "").putString(FOLDERNUM_TAG, "")
				.putString(CONTENTNUM_TAG, "").putString(SUBSCRIBENUM_TAG, "").putString(SUBSCRIBERNUM_TAG, "")
				.putString(TOTALCLICKNUM_TAG, "").putString(TODAYCLICKNUM_TAG, "").putString(MEMO_TAG, "")
				.putString(CREATETIME_TAG, "").putString(LASTLOGINTIME_TAG, "").putString(ACCESSTOKEN_TAG, "")
				.putString(QRCODEPICURL_TAG, "").commit();

	}

	/********************* 账户– 登陆 **********************/
	public static void saveLoginSetting(Context cont, UserInfo loginInfo) {

		mSettings = cont.getSharedPreferences(USER_INFOS_TAG, Context.MODE_PRIVATE);

		// Sets the online flag to true and copies each profile getter into its key, all in one
		// commit. The access token and QR code picture URL keys are not written here, so any
		// values stored earlier remain. The statics change only on the next initConfig.
		mSettings.edit().putBoolean(USERONLINE_TAG, true).putString(USERID_TAG, loginInfo.getUserId())
				.putString(USERNAME_TAG, loginInfo.getUserName()).putString(USERNICKNAME_TAG, loginInfo.getUserNickName())
				.putString(USERFLAG_TAG, loginInfo.getUserFlag()).putString(USERICONURL_TAG, loginInfo.getUserIconUrl())
				.putString(USERTHEME_TAG, loginInfo.getUserTheme()).putString(USERWALLURL_TAG, loginInfo.getUserWallUrl())
				.putString(USERLOCATION_TAG, loginInfo.getUserLocation()).putString(USERBIRTHDAY_TAG, loginInfo.getUserBirthday())
				.putString(USERGENDER_TAG, loginInfo.getUserGender()).putString(LOCATION_TAG, loginInfo.getLocation())
				.putString(LONGITUDE_TAG, loginInfo.getLongitude()).putString(LATITUDE_TAG, loginInfo.getLatitude())
				.putString(FOLLOWNUM_TAG, loginInfo.getFollowNum()).putString(FOLLOWERNUM_TAG, loginInfo.getFollowerNum())
				.putString(MAGAZINENUM_TAG, loginInfo.getMagazineNum()).putString(FOLDERNUM_TAG, loginInfo.getFolderNum())
				.putString(CONTENTNUM_TAG, loginInfo.getContentNum()).putString(SUBSCRIBENUM_TAG, loginInfo.getSubscribeNum())
				.putString(SUBSCRIBERNUM_TAG, loginInfo.getSubscriberNum()).putString(TOTALCLICKNUM_TAG, loginInfo.getTotalClickNum())
				.putString(TODAYCLICKNUM_TAG, loginInfo.getTodayClickNum()).putString(MEMO_TAG, loginInfo.getMemo())
				.putString(CREATETIME_TAG, loginInfo.getCreateTime()).putString(LASTLOGINTIME_TAG, loginInfo.getLastLoginTime())
				.commit();

	}

	/********************* 账户– 获取登陆用户信息 **********************/
	public static UserInfo getLoginUserInfo(Context cont) {
		// Builds a new UserInfo from the file on every call, so it reflects stored data even when
		// the statics have not been reloaded; absent keys give "". The online flag, access token
		// and QR code picture URL are not copied into it.
		mSettings = cont.getSharedPreferences(USER_INFOS_TAG, Context.MODE_PRIVATE);
		UserInfo loginUserInfo = new UserInfo();
		loginUserInfo.setUserId(mSettings.getString(USERID_TAG, ""));
		loginUserInfo.setUserNickName(mSettings.getString(USERNICKNAME_TAG, ""));
		loginUserInfo.setUserIconUrl(mSettings.getString(USERICONURL_TAG, ""));
		loginUserInfo.setFollowNum(mSettings.getString(FOLLOWNUM_TAG, ""));
		loginUserInfo.setFollowerNum(mSettings.getString(FOLLOWERNUM_TAG, ""));
		loginUserInfo.setContentNum(mSettings.getString(CONTENTNUM_TAG, ""));

		loginUserInfo.setCreateTime(mSettings.getString(CREATETIME_TAG, ""));
		loginUserInfo.setFolderNum(mSettings.getString(FOLDERNUM_TAG, ""));
		loginUserInfo.setLastLoginTime(mSettings.getString(LASTLOGINTIME_TAG, ""));
		loginUserInfo.setLatitude(mSettings.getString(LATITUDE_TAG, ""));
		loginUserInfo.setLocation(mSettings.getString(LOCATION_TAG, ""));
		loginUserInfo.setLongitude(mSettings.getString(LONGITUDE_TAG, ""));
		loginUserInfo.setMagazineNum(mSettings.getString(MAGAZINENUM_TAG, ""));
		loginUserInfo.setMemo(mSettings.getString(MEMO_TAG, ""));
		loginUserInfo.setSubscribeNum(mSettings.getString(SUBSCRIBENUM_TAG, ""));
		loginUserInfo.setSubscriberNum(mSettings.getString(SUBSCRIBERNUM_TAG, ""));
		loginUserInfo.setTodayClickNum(mSettings.getString(TODAYCLICKNUM_TAG, ""));
		loginUserInfo.setTotalClickNum(mSettings.getString(TOTALCLICKNUM_TAG, ""));
		loginUserInfo.setUserBirthday(mSettings.getString(USERBIRTHDAY_TAG, ""));
		loginUserInfo.setUserFlag(mSettings.getString(USERFLAG_TAG, ""));
		loginUserInfo.setUserGender(mSettings.getString(USERGENDER_TAG, ""));
		loginUserInfo.setUserLocation(mSettings.getString(USERLOCATION_TAG, ""));
		loginUserInfo.setUserName(mSettings.getString(USERNAME_TAG, ""));
		loginUserInfo.setUserTheme(mSettings.getString(USERTHEME_TAG, ""));
		loginUserInfo.setUserWallUrl(mSettings.getString(USERWALLURL_TAG, ""));
		return loginUserInfo;
	}

	/**
	 * Reads the flag from the file rather than USERONLINE, so it is current right after
	 * saveLoginSetting or logOffUser, neither of which refreshes the statics. It returns false
	 * when the key has never been written.
	 */
	public static boolean getUserLoginStatus(Context cont) {
		mSettings = cont.getSharedPreferences(USER_INFOS_TAG, Context.MODE_PRIVATE);
		return mSettings.getBoolean(USERONLINE_TAG, false);
	}

}
