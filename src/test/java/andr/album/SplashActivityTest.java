package andr.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import andr.album.main.MainActivity;
import andr.album.overall.ThisApplication;
import andr.album.setting.SettingFeaturesActivity;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(Jobs.Runner.class)
public class SplashActivityTest {

	// J1: a fresh install opens the feature tour
	@Test
	public void freshInstallOpensFeatureTour() {
		Jobs.server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(SettingFeaturesActivity.class.getName(),
				Jobs.started(splash).getComponent().getClassName());
	}

	// J1: a saved account signs in through the passport and opens the main screen
	@Test
	public void savedAccountOpensMain() {
		Jobs.signIn("13300000001");
		ThisApplication.This_Editor.putInt("setting_last_version_code", 1).remove("user_token").commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), Jobs.started(splash).getComponent().getClassName());
	}

	// J1: no saved account opens the login screen, once, also when the splash is left and resumed
	@Test
	public void noAccountOpensLogin() throws Exception {
		Jobs.server();
		ThisApplication.This_Editor.putInt("setting_last_version_code", 1).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().restart().resume().get();
		assertEquals(LoginActivity.class.getName(), Jobs.started(splash).getComponent().getClassName());
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
