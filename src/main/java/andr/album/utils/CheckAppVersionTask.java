/*
 * Checks a server for a newer app version on a background thread and offers the download.
 * onPreExecute shows a progress dialog unless the task runs in background mode. doInBackground
 * sends the installed versionCode in a GET request. onPostExecute parses the reply and shows
 * either an update confirmation or, only in foreground mode, a "latest version" notice. The
 * download URL and the confirm dialog are fields shared with the click listener, which starts
 * DownloadAppUpdateTask.
 */
package andr.album.utils;

import andr.album.bean.AppVersion;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

public class CheckAppVersionTask extends AsyncTask<String, String, String> {
	private Activity activity;
	private Dialog loadingDialog;
	/**
	 * When true, no progress dialog and no "already latest" notice appear, so the user sees a
	 * dialog only when an update exists.
	 */
	private boolean doBackground;

	public CheckAppVersionTask(Activity activity, boolean doBackground) {
		super();
		this.activity = activity;
		this.doBackground = doBackground;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!doBackground) {
			loadingDialog = DialogOperation.progressDialogCreate(activity, "提示", "正在检测新版本...");
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

	}

	@Override
	protected String doInBackground(String... params) {
		// Stays 0 if the package lookup fails, and the server is still queried.
		int appVersionCode = 0;
		try {
			appVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String urlStr = HttpUtil.SERVER + "/cloundapp/api/appVersion/getAppLastVersion.do?appId=YOUR_APP_ID&appVersionCode="
				+ appVersionCode;
		return HttpUtil.queryStringForGet(urlStr);
	}

	@Override
	protected void onPostExecute(String jsonResult) {
		super.onPostExecute(jsonResult);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// When HttpUtil.FocusHandleResult returns true, the result counts as handled and nothing
		// is parsed.
		if (HttpUtil.FocusHandleResult(activity, jsonResult, !doBackground)) {
			return;
		}
		AppVersion appVersion = null;
		// A parse failure leaves appVersion null, so no dialog appears.
		try {
			appVersion = JsonUtils.parseOfflineAppVersionDataFromJson(jsonResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (appVersion != null) {
			// hasUpdate is compared as the string "true", not as a boolean.
			if ("true".equals(appVersion.getHasUpdate())) {
				String title = "新版本" + appVersion.getVersionName();
				String desText = "更新时间：" + appVersion.getPublishTime() + "\n"
						+ "更新内容：\n" + HttpUtil.decode(appVersion.getUpdateDecription());

				confirmDialog = DialogOperation.ConfirmationWindowCreate(activity, title, desText,
						"取消", "下载", null, doDownloadUplate);

				try {
					confirmDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Setting the URL after show() is enough, because clicks are handled on the UI
				// thread only after onPostExecute returns.
				newVersionUrl = appVersion.getDownUrl();
			} else if (!doBackground) {
				Dialog alertDialog = DialogOperation.AlertWindowCreate(activity, "提示", "已经是最新版本", "知道了", null);
				alertDialog.show();
			}
		}
	}

	Dialog confirmDialog;
	String newVersionUrl = null;
	/**
	 * Dismisses the confirmation and starts the download only when the stored URL is non-null and
	 * non-empty.
	 */
	private View.OnClickListener doDownloadUplate = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (confirmDialog != null && confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}
			if (newVersionUrl != null && !"".equals(newVersionUrl)) {
				DownloadAppUpdateTask downloadAppUpdateTask = new DownloadAppUpdateTask(activity);
				downloadAppUpdateTask.execute(newVersionUrl);
			}

		}
	};
}
