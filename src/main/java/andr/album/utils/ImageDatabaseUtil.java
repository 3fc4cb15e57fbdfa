/*
 * Keeps the app's images table in step with the system media store and reads and updates it.
 * refreshData upserts every media row and deletes rows no longer present, keeping each image's
 * upload state and target album. Other methods list albums by bucket, list an album's images,
 * delete images from disk, media store and table, set upload state, and clear finished rows of the
 * uploadimages table. Every method uses the same writable database.
 */
package andr.album.utils;

import andr.album.object.Image;
import andr.album.object.ImageFolder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 本地图片数据库（ImageDatabaseHelper 的 images、uploadimages 表）的操作
public class ImageDatabaseUtil {

	// 从媒体库读取的列，与 IMAGE_COLUMNS 一一对应
	private static final String[] MEDIA_COLUMNS = { Media._ID, Media.DATA, Media.SIZE, Media.DISPLAY_NAME,
			Media.MIME_TYPE, Media.TITLE, Media.DATE_ADDED, Media.DATE_MODIFIED, Media.DATE_TAKEN, Media.BUCKET_ID,
			Media.BUCKET_DISPLAY_NAME };
	/**
	 * Must stay in the same order and length as MEDIA_COLUMNS, since refreshData copies column i
	 * of the media cursor into the i-th name here.
	 */
	private static final String[] IMAGE_COLUMNS = { "_id", "_data", "_size", "_display_name", "mime_type", "title",
			"date_added", "date_modified", "date_taken", "bucket_id", "bucket_display_name" };

	private static SQLiteDatabase getDatabase(Context context) {
		// The helper is always given the application context rather than the caller's.
		return ImageDatabaseHelper.getInstanse(context.getApplicationContext()).getWritableDatabase();
	}

	/**
	 * 把媒体库中的图片同步到 images 表：新图片为未上传状态，已有图片保留其 state、tag_id，
	 * 媒体库中已没有的图片从表中删除
	 */
	public static void refreshData(Context context) {
		Cursor c = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, MEDIA_COLUMNS, null, null, null);
		// A null cursor returns before the table is touched, so no rows are flagged or deleted.
		if (c == null) {
			return;
		}
		SQLiteDatabase db = getDatabase(context);
		// All marking, upserts and deletion commit together; an exception ends the transaction
		// without success and rolls it all back.
		db.beginTransaction();
		try {
			ContentValues unRefresh = new ContentValues();
			unRefresh.put("flag", ImageDatabaseHelper.FLAG_UN_REFLESH);
			// Every row is first marked unrefreshed; rows still marked after the loop are those
			// absent from the media store.
			db.update("images", unRefresh, null, null);
			while (c.moveToNext()) {
				ContentValues values = new ContentValues();
				for (int i = 0; i < IMAGE_COLUMNS.length; i++) {
					values.put(IMAGE_COLUMNS[i], c.getString(i));
				}
				values.put("flag", ImageDatabaseHelper.FLAG_REFRESHED);
				// Update first, insert only when no row matched. The update values hold no state
				// or tag_id, so existing rows keep them, and only new rows get the not-uploaded
				// state.
				if (db.update("images", values, "_id=?", new String[] { c.getString(0) }) == 0) {
					values.put("state", ImageDatabaseHelper.STATE_UN_UPLOAD);
					db.insert("images", null, values);
				}
			}
			db.delete("images", "flag=?", new String[] { String.valueOf(ImageDatabaseHelper.FLAG_UN_REFLESH) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			c.close();
		}
	}

	// 按文件夹（bucket）归类的本地相册，封面为其中最新加入的图片
	public static List<ImageFolder> getFolders(Context context) {
		List<ImageFolder> folders = new ArrayList<ImageFolder>();
		// With one max() aggregate, SQLite takes the bare _data column from the row holding the
		// largest date_added, so each folder's cover is its newest image.
		Cursor c = getDatabase(context).rawQuery("select bucket_id, bucket_display_name, _data, count(*), max(date_added)"
				+ " from images group by bucket_id order by bucket_display_name", null);
		while (c.moveToNext()) {
			ImageFolder folder = new ImageFolder();
			folder.setBucketId(c.getString(0));
			folder.setBucketDisplayName(c.getString(1));
			folder.setData(c.getString(2));
			folder.setImageNum(c.getInt(3));
			folders.add(folder);
		}
		c.close();
		return folders;
	}

	// 一个本地相册中的图片，新的在前
	public static List<Image> getImageAsAlbum(Context context, String bucketId) {
		List<Image> images = new ArrayList<Image>();
		Cursor c = getDatabase(context).query("images", new String[] { "_id", "_data", "_size" }, "bucket_id=?",
				new String[] { bucketId }, null, null, "date_added desc");
		while (c.moveToNext()) {
			Image image = new Image();
			image.setId(c.getString(0));
			image.setData(c.getString(1));
			image.setSize(c.getInt(2));
			images.add(image);
		}
		c.close();
		return images;
	}

	/**
	 * 删除图片的文件、媒体库记录和 images 表记录
	 * @return 从 images 表删除的记录数
	 */
	public static int deleteImages(Context context, List<Image> images) {
		SQLiteDatabase db = getDatabase(context);
		int count = 0;
		for (Image image : images) {
			// The file deletion result is ignored; count reflects only rows removed from the
			// images table, and nothing is wrapped in a transaction.
			new File(image.getData()).delete();
			context.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, Media._ID + "=?",
					new String[] { image.getId() });
			count += db.delete("images", "_id=?", new String[] { image.getId() });
		}
		return count;
	}

	// 设置图片的上传状态（ImageDatabaseHelper.STATE_*）及上传的目标相册
	public static void setUploadState(Context context, List<Image> images, int state, String folderId) {
		SQLiteDatabase db = getDatabase(context);
		ContentValues values = new ContentValues();
		// The same state and folderId go to every listed image, in one transaction.
		values.put("state", state);
		values.put("tag_id", folderId);
		db.beginTransaction();
		try {
			for (Image image : images) {
				db.update("images", values, "_id=?", new String[] { image.getId() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// 删除已上传完成的上传记录
	public static void deleteUploadPhoto(Context context) {
		getDatabase(context).delete("uploadimages", "state=?",
				new String[] { String.valueOf(ImageDatabaseHelper.STATE_UPLOADED) });
	}

}
