/*
 * Shows the splash screen and decides the app's first screen. If the application's activity map
 * already holds the main or a login activity, it brings that one forward and closes. Otherwise
 * onResume starts switchActivityTask once, which writes the feature image, reads version codes,
 * waits a second and tries automatic login. onPostExecute then opens the feature guide after a
 * version rise, the main screen on a successful login, or the login screen, and always stores the
 * current version code.
 */
package andr.album;

import andr.album.bean.LoginResult;
import andr.album.bean.UserInfo;
import andr.album.config.UserInfoPrefConfig;
import andr.album.main.MainActivity;
import andr.album.overall.ThisApplication;
import andr.album.overall.ThisField;
import andr.album.setting.SettingFeaturesActivity;
import andr.album.utils.Graphic;
import andr.album.utils.HttpUtil;
import andr.album.utils.ImageDatabaseUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SplashActivity extends Activity {

	private int thisVersionCode;
	private int lastVersionCode;
	
	private String userID;
	private String userKey;
	private String userIMSI;
	/**
	 * Held so that onResume starts the task only once per activity instance, even when resumed
	 * again.
	 */
	private AsyncTask<String, String, LoginResult> switchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// 读取登陆信息
		userID = ThisApplication.This_SP.getString("user_id", null);
		userKey = ThisApplication.This_SP.getString("user_key", null);
		userIMSI = ThisApplication.This_SP.getString("user_imsi", null);

		thisVersionCode = 0;
		lastVersionCode = 0;
		// 储存手机分辨率
		ThisApplication.This_Editor.putInt("setting_screen_w",
				Graphic.getScreenWH(SplashActivity.this, 0));
		ThisApplication.This_Editor.putInt("setting_screen_h",
				Graphic.getScreenWH(SplashActivity.this, 1)).commit();
		// 已有相关activity时，直接回到该activity
		Intent intent;
		// Checked in this order: main first, then the other login screen, then the plain login
		// screen; the first one found is reused with CLEAR_TOP.
		if (ThisApplication.thisApp.activityMap.get("MainActivity") != null) {
			intent = new Intent(SplashActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (ThisApplication.thisApp.activityMap
				.get("LoginOtherActivity") != null) {
			intent = new Intent(SplashActivity.this, LoginOtherActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (ThisApplication.thisApp.activityMap.get("LoginActivity") != null) {
			intent = new Intent(SplashActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ImageDatabaseUtil.deleteUploadPhoto(SplashActivity.this);
		if (switchTask == null)
			switchTask = new switchActivityTask().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 登录成功后的操作
	private void loginSuccess(UserInfo userInfo, boolean autoLogin) {
		ThisApplication.thisApp.thisUser = userInfo;

		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		intent.putExtra("tag_auto_login", autoLogin);

		startActivity(intent);
		finish();

	}

	private void autoCheckVersion() {
	}

	// 准备引导页图片，并尝试自动登录
	private class switchActivityTask extends
			AsyncTask<String, String, LoginResult> {

		@Override
		protected LoginResult doInBackground(String... params) {
			// 载入功能引导页图片，并且压缩保存
			Bitmap bm = BitmapFactory.decodeResource(SplashActivity.this
					.getResources(), R.drawable.feature_splash);
			bm = Graphic.compressImage(bm);
			File picFile = new File(ThisField.PATH_APP_FEATURE_SPLASH);
			// The compressed feature image is written only when the file is missing, so later
			// launches keep the existing file.
			if (!picFile.exists()) {
				Graphic.createNewPic(ThisField.PATH_APP_FEATURE_SPLASH, bm, true);
			}
			bm.recycle();

			// 功能引导页信息判断
			try {
				thisVersionCode = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				thisVersionCode = 0;
			}
			// Defaults to -1 when nothing is stored, so the first launch counts as a new version
			// even if the package lookup fell back to 0.
			lastVersionCode = ThisApplication.This_SP.getInt(
					"setting_last_version_code", -1);

			// 缓冲延迟
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupted wait skips auto login; onPostExecute then opens the login screen
				// unless the version check wins.
				return null;
			}
			return HttpUtil.doAutoLogin(SplashActivity.this);
		}

		@Override
		protected void onPostExecute(LoginResult result) {
			super.onPostExecute(result);
			Intent intent;
			// The version check comes first: for example an installed code of 5 over a stored 4
			// opens the feature guide and ignores the login result; equal codes fall through to
			// the login check.
			if(thisVersionCode > lastVersionCode){
				intent = new Intent(SplashActivity.this,
						SettingFeaturesActivity.class);
				intent.putExtra(SettingFeaturesActivity.TAG_ACTIVITY, SettingFeaturesActivity.TAG_ACTIVITY_START_UP);
				startActivity(intent);
			} else if(result !=null && result.getUserInfo() != null ) {
				ThisApplication.setThisAccessToken(result);
				UserInfo userInfo = result.getUserInfo();
				// 登录成功
				UserInfoPrefConfig.saveLoginSetting(SplashActivity.this,
						userInfo);
				loginSuccess(userInfo, false);
				autoCheckVersion();
			} else {
				intent = new Intent(SplashActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			// Saved on every path, so the feature guide appears only once per version rise.
			ThisApplication.This_Editor.putInt("setting_last_version_code",
					thisVersionCode).commit();
			finish();
		}

	}

}
