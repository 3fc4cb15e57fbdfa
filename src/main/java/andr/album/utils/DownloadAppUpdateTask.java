/*
 * Downloads an update package on a background thread, shows progress in an ongoing notification,
 * and on success offers to install it through a confirmation dialog. Progress goes from
 * doInBackground through publishProgress to onProgressUpdate and showDownloadProgress, which posts
 * only when the whole percentage rises; the progress field holds the last percent shown.
 * onPostExecute clears that notification and shows the install dialog, or shows a toast when the
 * download returned null. The first execute argument is the download URL.
 */
package andr.album.utils;

import andr.album.R;
import andr.album.main.MainActivity;
import andr.album.overall.ThisField;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载“茄子相册”新版安装包的异步任务类，下载进度显示在通知栏上，下载完成后提示安装
 */

public class DownloadAppUpdateTask extends AsyncTask<String, Double, File>
{
	/** 弹出选项面板对象 */
	private Dialog dialog;
	/** 通知栏上显示的下载进度 */
	private int progress;
	/** 活动对象 */
	private Activity activity;
	
	/**
	 * The activity is used for system services, the notification's intent and starting the
	 * installer.
	 */
	public DownloadAppUpdateTask(Activity activity)
	{
		this.activity = activity;
	}
	
	/** 线程开始 */
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		// Starting at 0 and publishing 0.01 gives 1%, so the notification appears before any bytes
		// arrive.
		progress =  0;
		publishProgress(0.01);
	}
	
	/** 在这里进行下载 */
	@Override
	protected File doInBackground(String... params) 
	{
		// Only the first parameter is read, as the URL.
		String url = params[0];
		String filePath = ThisField.PATH_APP_TEMP_APK;
		File updateFile;
		try 
		{
			// The target directory and file are created before the request; the stream below
			// overwrites any earlier contents.
			new File(ThisField.PATH_APP_TEMP).mkdirs();
			updateFile = new File(filePath);
			if (!updateFile.exists())
			{
				updateFile.createNewFile();
			}
			
			URL myURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
			// A 5000 ms timeout is set for connecting only.
			conn.setConnectTimeout(5000); 
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) 
			{
				// If the server sends no length this is -1, so progress values go negative and the
				// count check below fails, giving null.
				int length = conn.getContentLength(); // 服务器返回的数据长度
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(updateFile); 
				byte[] b = new byte[1024];
				int len = -1;
				int count = 0; // 已接收的长度
				while ((len = is.read(b)) != -1) {
					count += len;
					fos.write(b, 0, len);
					// Fraction received; for example, 51200 of 102400 bytes publishes 0.5, shown
					// as 50%.
					publishProgress((double)count/(double)length);
				}
				// The file is returned only when the bytes received exactly match the announced
				// length.
				if (count == length)
				{
					return updateFile;
				}
				else
				{
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
			
		} 
		catch (Exception e) 
		{
			// Any exception, like a non-OK reply, ends in null, which onPostExecute reports with a
			// toast.
			e.printStackTrace();
		} 
		return null;
	}
	
	/** 这里用来显示下载进度 */
	@Override
	protected void onProgressUpdate(Double... values) {
		super.onProgressUpdate(values);
		showDownloadProgress(values[0]);
	}
	
	/** 线程结束，进行最后的操作方法 */
	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		if (result != null)
		{
			NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes the progress notification, using the same id it was posted with.
			notificationManager.cancel(1452);
			showInstallDialog(result);
		}
		else
		{
			Toast.makeText(activity, "茄子版本更新下载出错，请重试。", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 显示下载通知栏上的进度 */
	@SuppressWarnings("deprecation")
	private void showDownloadProgress(Double progress)
	{
		// The percent is truncated, so 0.999 shows as 99; posting only on an increase skips
		// repeated percentages and ignores lower values.
		int toInt = (int) (progress * 100);
		if (toInt > this.progress)	// 确保不重复显示一样的百分比
		{
			this.progress = toInt;
		}
		else
		{
			return;
		}
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE); 
		Notification notification = new Notification(R.drawable.app_logo, "版本更新下载", System.currentTimeMillis()); 
		// The ongoing flag stops the user from clearing the notification; onPostExecute cancels it
		// on success.
		notification.flags = Notification.FLAG_ONGOING_EVENT;   
		// Tapping the notification opens MainActivity and clears any activities above it.
		Intent intent = new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		notification.contentIntent = pendingIntent; 
		RemoteViews rv = new RemoteViews(activity.getPackageName(), R.layout.widget_notification_bar_download);
		rv.setProgressBar(R.id.progress_download, 100, toInt, false);
		rv.setTextViewText(R.id.progress, toInt + "%");
		notification.contentView = rv;   
		// Reusing id 1452 replaces the previous progress notification instead of adding a new one.
		notificationManager.notify(1452, notification);
	}
	
	/** 显示安装选择对话框 */
	private void showInstallDialog(final File file)
	{
		// The dialog is built on the application context rather than the activity, so its window
		// type is changed below before show(); the left button only dismisses.
		dialog = DialogOperation.ConfirmationWindowCreate(activity.getApplicationContext(), "提示", 
				"茄子相册新版安装包下载完毕，是否现在更新？", "取消", "确定", null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                // The package-archive MIME type with a file Uri makes ACTION_VIEW target an
                // installer.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                if (dialog != null && dialog.isShowing())
                {
                	dialog.dismiss();
                }
			}
		});
		// This must happen before show(); the system-alert window type requires the
		// SYSTEM_ALERT_WINDOW permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); // 设置window type 
		dialog.show();
	}
}
