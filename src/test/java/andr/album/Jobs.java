package andr.album;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import andr.album.bean.LoginResult;
import andr.album.overall.ThisApplication;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonyUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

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

	/** Writes a 640x480 JPEG photo (a plain colour) to the file, as a camera would, and returns it. */
	public static java.io.File photo(java.io.File f, int colour) throws java.io.IOException {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}
}
