/*
 * Opens the SQLite file native_image.db at schema version 1. When the file is first created, it
 * defines an images table that describes local image files and an uploadimages table with path,
 * size, audio, tag and state columns.
 */
package andr.album.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageDatabaseHelper extends SQLiteOpenHelper {
	public static final int STATE_UN_UPLOAD = 0;
	public static final int STATE_READY_UPLOADED = 1;
	public static final int STATE_UPLOADED = 2;
	public static final int FLAG_UN_REFLESH = 0;
	public static final int FLAG_REFRESHED = 1;
	private static ImageDatabaseHelper sDatabaseHelper = null;
	private static final String DB_NAME = "native_image.db";
	private static final int DB_VERSION = 1;

	/**
	 * Keeps the first helper it creates; the Context passed on later calls is ignored.
	 */
	public static ImageDatabaseHelper getInstanse(Context context) {
		if (sDatabaseHelper == null) {
			sDatabaseHelper = new ImageDatabaseHelper(context);
		}
		return sDatabaseHelper;
	}

	public ImageDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist; "if not exists" keeps the
		// statements harmless if the tables are already there.
		db.execSQL("create table if not exists images("
				+ "_id INTEGER PRIMARY KEY, " + "_data TEXT, "
				+ "_size INTEGER, " + "_display_name TEXT, "
				+ "mime_type TEXT, " + "title TEXT, "
				+ "date_added INTEGER, " + "date_modified INTEGER, "
				+ "date_taken INTEGER, " + "bucket_id INTEGER, "
				+ "bucket_display_name TEXT, " + "state INTEGER, "
				+ "tag_id INTEGER, " + "flag INTEGER" + ")");

		db.execSQL("create table if not exists uploadimages("
				+ "_id INTEGER PRIMARY KEY, " + "_data TEXT, "
				+ "_size INTEGER, " + "audio_data TEXT, " + "tag TEXT, "
				+ "tag_id TEXT, " + "state INTEGER" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
