/*
 * Uploads images marked ready in the local images table, one at a time on a background thread,
 * then stops the service. Each started command starts a worker only when none is running. The
 * worker first copies the matching rows out of a cursor, then for each row checks the auto-sync
 * setting, uploads to the row's tag_id album and marks the image uploaded on success. Images that
 * fail keep their state for a later run.
 */
package andr.album.upload;

import andr.album.object.Image;
import andr.album.overall.ThisApplication;
import andr.album.service.UploadService;
import andr.album.utils.ImageDatabaseHelper;
import andr.album.utils.ImageDatabaseUtil;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手机相册自动同步：把images表中待上传(state=1)的图片上传到其tag_id相册，成功后标为已上传(state=2)。
 * 关闭"setting_auto_sync_native_data"后停止
 */
public class SynchroCloudServer extends Service {

	private Thread worker;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start while the worker is running does nothing, so two workers never upload
		// the same rows.
		if (worker == null || !worker.isAlive()) {
			worker = new Thread(syncRunnable);
			worker.start();
		}
		// Not sticky: a service killed by the system is not restarted, and pending images wait for
		// the next explicit start.
		return START_NOT_STICKY;
	}

	private Runnable syncRunnable = new Runnable() {
		@Override
		public void run() {
			List<String[]> rows = new ArrayList<String[]>();
			SQLiteDatabase db = ImageDatabaseHelper.getInstanse(getApplicationContext()).getReadableDatabase();
			Cursor c = db.rawQuery("select _id, _data, tag_id from images where state = ?",
					new String[] { String.valueOf(ImageDatabaseHelper.STATE_READY_UPLOADED) });
			// Rows are copied and the cursor closed before any upload, so the database cursor is
			// not held open during network work.
			while (c.moveToNext()) {
				rows.add(new String[] { c.getString(0), c.getString(1), c.getString(2) });
			}
			c.close();
			for (String[] row : rows) {
				// Checked before each image, so turning sync off stops the loop after the upload
				// in progress.
				if (!ThisApplication.This_SP.getBoolean("setting_auto_sync_native_data", false)) {
					break;
				}
				Image image = new Image();
				image.setId(row[0]);
				image.setData(row[1]);
				if (UploadService.uploadImage(SynchroCloudServer.this, image, row[2])) {
					ImageDatabaseUtil.setUploadState(SynchroCloudServer.this, Collections.singletonList(image),
							ImageDatabaseHelper.STATE_UPLOADED, row[2]);
				}
			}
			// Stops the service once the list is done or sync is turned off.
			stopSelf();
		}
	};
}
