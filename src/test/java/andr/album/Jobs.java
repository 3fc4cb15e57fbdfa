package andr.album;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import andr.album.bean.LoginResult;
import andr.album.overall.ThisApplication;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonyUtils;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import standin.Accounts;
import standin.StandIn;

/** What the job tests share: the stand-in server, and waiting for background work. */
public class Jobs {

	/**
	 * Robolectric with the stand-in server outside the sandbox: every test class, Robolectric or
	 * plain, then shares the one server of the JVM and its data.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> c) throws InitializationError {
			super(c);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m))
					.doNotAcquirePackage("standin").build();
		}
	}

	/** The stand-in server, started once for the JVM. */
	public static StandIn server() {
		StandIn.ensure();
		return StandIn.running;
	}

	/**
	 * A new user of the stand-in, signed in as the app does it after a login: the passport's
	 * login.do and getUserInfo.do through HttpUtil, the account saved, the token and user held.
	 */
	public static Accounts.User signIn(String phone) {
		Accounts.User u = server().accounts.add(phone, "pw" + phone, "用户" + phone);
		LoginResult lr = HttpUtil.doGetAccessToken(phone, u.password);
		ThisApplication.setThisAccessToken(lr);
		ThisApplication.This_Editor.putString("user_id", phone).putString("user_key", u.password).commit();
		try {
			ThisApplication.thisApp.thisUser = JsonyUtils.parseOfflineUserInfoDataFromJson(HttpUtil.queryStringForGet(
					HttpUtil.BASE_URL + "/user/getUserInfo.do?accessToken=" + lr.getAccessToken()));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return u;
	}

	/** Runs the main looper until the condition holds (AsyncTasks work on real threads). */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the given one starts, once it has started it. */
	public static Intent started(final Activity a) {
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The TextView (or Button) under root showing exactly this text, or null. */
	public static TextView view(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
		if (!(root instanceof ViewGroup)) return null;
		for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			TextView t = view(((ViewGroup) root).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	/** Whether the latest dialog shown holds a text view with this text. */
	public static boolean dialogShows(String text) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && view(d.getWindow().getDecorView(), text) != null;
	}

	/**
	 * Lets an ActivityGroup (LocalActivityManager) start its activities: Robolectric's package
	 * manager has no SDK-sandbox package, so the launch must not ask for it.
	 */
	public static void activityGroups() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** The device's media store, registered for this test. */
	public static Media media() {
		return Robolectric.setupContentProvider(Media.class, "media");
	}

	/**
	 * The device's media store (Android's part, played for the tests): MediaStore.Images rows in
	 * memory; the media scanner's call adds a file's row and answers its uri.
	 */
	public static class Media extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table images(_id integer primary key, _data, _size, _display_name, mime_type, title,"
					+ " date_added, date_modified, datetaken, bucket_id, bucket_display_name)");
			return true;
		}

		/** A w x h JPEG of one colour in folder dir of the external storage, scanned in. */
		public File photo(String dir, int color, int w, int h) throws IOException {
			File f = new File(Environment.getExternalStorageDirectory(), dir + "/IMG_" + System.nanoTime() + ".jpg");
			f.getParentFile().mkdirs();
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.JPEG, 95, out);
			}
			scan(f);
			return f;
		}

		private Uri scan(File f) {
			ContentValues v = new ContentValues();
			v.put("_data", f.getPath());
			v.put("_size", f.length());
			v.put("_display_name", f.getName());
			v.put("mime_type", "image/jpeg");
			v.put("date_added", System.currentTimeMillis() / 1000);
			v.put("bucket_id", String.valueOf(f.getParent().toLowerCase().hashCode()));
			v.put("bucket_display_name", f.getParentFile().getName());
			return ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					db.insert("images", null, v));
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
			return b;
		}

		/** The file behind a media uri (the one the scanner answered). */
		public File file(Uri uri) {
			try (Cursor c = query(uri, new String[] { "_data" }, "_id=" + ContentUris.parseId(uri), null, null)) {
				return c.moveToFirst() ? new File(c.getString(0)) : null;
			}
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			return db.query("images", cols, sel, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String sel, String[] args) {
			return db.delete("images", sel, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
