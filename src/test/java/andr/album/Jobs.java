package andr.album;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.StandIn;

/** What the job tests share: the stand-in server, and waiting for background work. */
public class Jobs {

	/** The stand-in server, started once for the JVM. */
	public static StandIn server() {
		StandIn.ensure();
		return StandIn.running;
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
}
