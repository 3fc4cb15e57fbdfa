/*
 * Counts a string's bytes with a per-character cap, and runs an in-app update flow.
 * autoCheckAppVersion sends the installed versionCode to the server on a background thread. If the
 * parsed reply reports an update, it shows a confirm dialog on the UI thread. Confirming downloads
 * the package on another thread, posting percentage notifications through showDownloadProgress. A
 * complete file whose package name and signature set match the running app leads to an install
 * dialog; a mismatched file is deleted. The static dialogs and lastProgress are shared by every
 * call, so the flow assumes one update at a time.
 */
package andr.album.utils;

import andr.album.R;
import andr.album.bean.AppVersion;
import andr.album.main.MainActivity;
import andr.album.overall.ThisField;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class Util {
	/**
	 * The same id is used by every progress post and by the cancel after download, so each post
	 * replaces the last notification and the cancel removes it.
	 */
	private static final int notificationId = 1453;
	/**
	 * Last whole percent posted; reset to 0 before each download loop so the first percent of a
	 * new download is shown again.
	 */
	private static int lastProgress;
	/**
	 * Dialogs are kept in static fields so the click listener built with each dialog can dismiss
	 * it.
	 */
	static Dialog confirmDialog;
	private static Dialog installDialog;

	/* 获得字符串长度，不同编码长度不同，默认utf-8 */
	public static int getStringByteLength(String text, int limitEach) {
		// A null text counts as empty and returns 0; a cap below 2 is raised to 2.
		if (text == null)
			text = "";
		if (limitEach < 2)
			limitEach = 2;
		int length = 0;
		List<String> charList = new ArrayList<String>();
		for (int i = 0; i < text.length(); i++) {
			charList.add(text.substring(i, i + 1));
		}
		for (String s : charList) {
			// Each UTF-16 unit is encoded with the default charset and capped at limitEach; with
			// UTF-8 and limit 2, "a中" gives 1 + min(3, 2) = 3.
			int byt = s.getBytes().length;
			if (byt > limitEach) {
				byt = limitEach;
			}
			length += byt;
		}
		return length;
	}

	/* 检测app版本 */
	public static void autoCheckAppVersion(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				/* 检测app版本, 询问是否要更新版本 */
				int versionCode = 0;
				try {
					// If the lookup fails, versionCode stays 0 and is still sent to the server.
					versionCode = activity.getPackageManager()
							.getPackageInfo(activity.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				final String url = HttpUtil.SERVER + "/cloundapp/api/appVersion/getAppLastVersion.do?appId=YOUR_APP_ID"
						+ "&appVersionCode=" + versionCode;
				String result = HttpUtil.queryStringForGet(url);
				// The return value is used as a failure flag; only false goes on to parse the
				// reply.
				boolean fail = HttpUtil.FocusHandleResult(activity, result, false);
				if (!fail) {
					/* 检查版本是否要更新 */
					AppVersion version = null;
					try {
						version = JsonUtils.parseOfflineAppVersionDataFromJson(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Putting the literal first keeps a null hasUpdate from throwing; a parse
					// error leaves version null and the check ends silently.
					if (version != null && "true".equals(version.getHasUpdate())) {
						final String title = "新版本" + version.getVersionName();
						final String content = "更新时间："
								+ version.getPublishTime()
								+ "\n更新内容：\n"
								+ HttpUtil.decode(version
										.getUpdateDecription());
						final String newVersionUrl = version.getDownUrl();
						// This code runs on the worker thread, so the dialog is posted to the UI
						// thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showDownloadDialog(activity, title, content, newVersionUrl);
							}
						});
					}
				}
			}
		}).start();
	}

	/* 显示app更新下载提示窗口 */
	static void showDownloadDialog(final Activity activity, String title, String content,
			final String newVersionUrl) {
		confirmDialog = DialogOperation.ConfirmationWindowCreate(activity, title,
				content, "取消", "下载", null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The download runs off the UI thread, and the confirm dialog is dismissed
						// right after the thread starts, not when the download ends.
						new Thread(new Runnable() {
							@Override
							public void run() {
								final String filePath = ThisField.PATH_APP_TEMP_APK;
								try {
									// Makes sure the temp directory exists; the FileOutputStream
									// below then overwrites any earlier file at that path.
									new File(ThisField.PATH_APP_TEMP).mkdirs();
									final File updateFile = new File(filePath);
									if (!updateFile.exists())
										updateFile.createNewFile();

									HttpURLConnection conn = (HttpURLConnection) new URL(
											newVersionUrl).openConnection();
									conn.setConnectTimeout(5000);
									conn.connect();
									int responseCode = conn.getResponseCode();
									// Any other status ends the thread with no notification and no
									// install dialog.
									if (responseCode == 200) {
										// 获取文件总长度
										int length = conn.getContentLength();
										InputStream inputStream = conn.getInputStream();
										FileOutputStream fileOutputStream = new FileOutputStream(
												updateFile);
										byte[] buffer = new byte[1024];
										int len;
										int count = 0;
										lastProgress = 0;
										while ((len = inputStream.read(buffer)) != -1) {
											count += len;
											fileOutputStream.write(buffer, 0, len);
											// Progress is a fraction of the reported length:
											// 512000 of 2048000 bytes gives 0.25, shown as 25%.
											showDownloadProgress(activity,
													(double) count / length);
										}
										// Only when the bytes read equal the reported content
										// length is the notification cancelled and the package
										// checked.
										if (count == length) {
											final NotificationManager manager = (NotificationManager) activity
													.getSystemService(Context.NOTIFICATION_SERVICE);
											manager.cancel(notificationId);
											// The install is offered only for a package that
											// passes the name and signature check; any other file
											// is deleted.
											if (isSignedLikeThisApp(activity, updateFile)) {
												activity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														showInstallDialog(activity, updateFile);
													}
												});
											} else {
												updateFile.delete();
											}
										}
										if (conn != null)
											conn.disconnect();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						if (confirmDialog != null && confirmDialog.isShowing()) {
							confirmDialog.dismiss();
						}
					}
				});
		// The window type is set before show(), so the dialog opens as a system alert window
		// rather than inside the activity's own window.
		confirmDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		confirmDialog.show();
	}

	/* 检查安装包的包名和签名是否与当前应用一致 */
	private static boolean isSignedLikeThisApp(Context context, File apkFile) {
		PackageManager pm = context.getPackageManager();
		// Returns false if the archive can't be parsed, has no signatures, or declares a different
		// package name than the running app.
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Both signature arrays become sets, so order and duplicates are ignored and every
			// signer must match.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/* 显示apk安装提示框，并安装 */
	static void showInstallDialog(final Activity activity, final File apkFile) {
		// Built on the application context; the static field lets the listener dismiss this dialog
		// after starting the installer.
		installDialog = DialogOperation.ConfirmationWindowCreate(
				activity.getApplicationContext(), "提示", "茄子相册新版安装包下载完毕，是否现在更新？",
				"取消", "确定", null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An ACTION_VIEW intent with a file Uri and the package-archive MIME type
						// hands the downloaded file to the system installer.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.fromFile(apkFile);
						intent.setDataAndType(uri, "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						if (installDialog != null && installDialog.isShowing()) {
							installDialog.dismiss();
						}
					}
				});
		installDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		installDialog.show();
	}

	/* 显示下载进度 */
	static void showDownloadProgress(Context context, Double progress) {
		// The cast truncates, so 0.999 still shows 99 and only a full download reaches 100.
		int toInt = (int) (progress * 100);
		// Notifies only when the whole percent rises. For example, 0.257 becomes 25, and further
		// reads still at 25 are skipped. lastProgress is static and reset as each download starts.
		if (toInt > lastProgress) {
			lastProgress = toInt;
			/* 初始化 */
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.app_logo, "版本更新下载",
					System.currentTimeMillis());
			/* 设置为不可清除状态 */
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			/* 为它建立一个点击动作 */
			Intent notificationIntent = new Intent(context, MainActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Tapping the notification opens MainActivity; CLEAR_TOP removes the activities above
			// an existing instance, and FLAG_UPDATE_CURRENT refreshes a matching PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			/* 自定义View */
			RemoteViews rv = new RemoteViews(context.getPackageName(),
					R.layout.widget_notification_bar_download);
			// Progress bar max is 100, so toInt is used directly as the percentage.
			rv.setProgressBar(R.id.progress_download, 100, toInt, false);
			rv.setTextViewText(R.id.progress, toInt + "%");
			notification.contentView = rv;

			/* 发出 */
			manager.notify(notificationId, notification);
		}
	}
}
