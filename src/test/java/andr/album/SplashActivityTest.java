package andr.album;

import static org.junit.Assert.assertEquals;

import andr.album.setting.SettingFeaturesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	// J1: a fresh install opens the feature tour
	@Test
	public void freshInstallOpensFeatureTour() {
		Jobs.server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(SettingFeaturesActivity.class.getName(),
				Jobs.started(splash).getComponent().getClassName());
	}
}
