package andr.album;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import andr.album.bean.LoginResult;
import andr.album.overall.ThisApplication;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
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
			ThisApplication.thisApp.thisUser = JsonUtils.parseOfflineUserInfoDataFromJson(HttpUtil.queryStringForGet(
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

	/** Waits until the latest toast shows this text. */
	public static void toast(String text) {
		until(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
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
		return inDialog(text) != null;
	}

	/**
	 * The device's media store (MediaStore.Images), played by the test: one row per photo file, in
	 * the bucket of its folder; _id is its place in the list. Deleting a row leaves a gap. A file
	 * scanned (as a camera intent's file:// output is) becomes a row.
	 */
	public static void photos(File... files) {
		Robolectric.buildContentProvider(Photos.class).create("media").get().files.addAll(Arrays.asList(files));
	}

	public static class Photos extends ContentProvider {
		final List<File> files = new CopyOnWriteArrayList<File>();

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			for (int id = 1; id <= files.size(); id++) {
				File f = files.get(id - 1);
				if (f == null || uri.getPathSegments().size() > 3 && ContentUris.parseId(uri) != id) continue;
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("_id", id);
				row.put("_data", f.getPath());
				row.put("_size", f.length());
				row.put("_display_name", f.getName());
				row.put("title", f.getName());
				row.put("mime_type", "image/jpeg");
				row.put("date_added", f.lastModified() / 1000);
				row.put("bucket_id", f.getParent().toLowerCase().hashCode());
				row.put("bucket_display_name", f.getParentFile().getName());
				Object[] values = new Object[cols.length];
				for (int i = 0; i < cols.length; i++) values[i] = row.get(cols[i]);
				c.addRow(values);
			}
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			files.add(new File(arg));
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size()));
			return b;
		}

		@Override
		public int delete(Uri uri, String sel, String[] args) {
			return files.set(Integer.parseInt(args[0]) - 1, null) != null ? 1 : 0;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}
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

	/** Writes a 640x480 JPEG photo (a plain colour) to the file, as a camera would, and returns it. */
	public static File photo(File f, int colour) throws IOException {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** The view holding this text in the latest dialog shown (to read or tap), or null. */
	public static TextView inDialog(String text) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? view(d.getWindow().getDecorView(), text) : null;
	}

	/** A small real JPEG, for pictures the stand-in holds. */
	public static byte[] jpeg() {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return out.toByteArray();
	}

	/** A user's albums (null: the signed-in user's) as the album screens load them (folder/list.do). */
	public static java.util.List<andr.album.bean.FolderList> albums(String userId) {
		try {
			return JsonUtils.parseOfflineFolderListDataFromJson(HttpUtil.queryStringForGet(HttpUtil.BASE_URL
					+ "/folder/list.do?accessToken=" + ThisApplication.getThisAccessToken() + "&userId=" + userId)).getList();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
