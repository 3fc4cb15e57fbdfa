package andr.album;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would: the manifest's launcher activity under Robolectric, against the
 * stand-in server (the one running on -Dstub.port, else one started here), following the screens
 * it opens and printing each one's name and the texts it shows. Each run is a fresh install.
 * Run: mvn -q test -Dtest=StartApp (not part of the plain test run: it is no *Test class).
 */
@RunWith(Jobs.Runner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		Jobs.server();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("andr.album");
		for (int hop = 0; hop < 6 && intent != null && intent.getComponent() != null; hop++) {
			Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// the screen settles, or opens the next one
			for (long end = System.currentTimeMillis() + 5000; shadowOf(a).peekNextStartedActivity() == null
					&& System.currentTimeMillis() < end; Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("[" + a.getClass().getName() + "]");
			print(a.getWindow().getDecorView());
			intent = shadowOf(a).getNextStartedActivity();
		}
	}

	static void print(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
