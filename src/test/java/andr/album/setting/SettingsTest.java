package andr.album.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andr.album.Jobs;
import andr.album.R;
import andr.album.overall.ThisField;
import andr.album.qr.CaptureActivity;
import andr.album.utils.FileUtil;
import andr.album.widget.ItemPanel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(Jobs.Runner.class)
public class SettingsTest {

	// J31: storage usage, clear cache, share the app, about, scan
	@Test
	public void settingsScreen() throws Exception {
		Jobs.signIn("13300031001");
		SettingActivity a = settings();
		TextView cloud = (TextView) a.findViewById(R.id.cloud_zone_description);
		Jobs.until(() -> cloud.getText().toString().startsWith("共"));
		assertEquals("共2.00GB，已用" + FileUtil.formatByte(a, 0), cloud.getText().toString());

		File junk = new File(ThisField.PATH_APP_TEMP_PIC, "junk.jpg");
		new FileOutputStream(junk).write(new byte[5000]);
		row(a, R.id.panel_sync, 1);
		tap(ShadowDialog.getLatestDialog(), "是");
		Jobs.until(() -> "缓存清除成功。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(junk.exists());
		assertEquals(FileUtil.formatByte(a, FileUtil.getTempSize()), tail(a, R.id.panel_sync, 1, R.id.tail_summary_left));

		row(a, R.id.panel_about, 3);
		Intent chooser = Jobs.started(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

		row(a, R.id.panel_about, 2);
		Intent about = Jobs.started(a);
		assertEquals(SettingFeaturesActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(1, about.getIntExtra("tag_activity", 0));
		row(a, R.id.panel_sync, 2);
		assertEquals(CaptureActivity.class.getName(), Jobs.started(a).getComponent().getClassName());
	}

	static SettingActivity settings() {
		Intent i = new Intent().putExtra(SettingActivity.TAG_USER, SettingActivity.TAG_USER_REMOTE);
		return Robolectric.buildActivity(SettingActivity.class, i).setup().get();
	}

	/** Clicks row i of an ItemPanel. */
	static void row(Activity a, int panel, int i) {
		((ItemPanel) a.findViewById(panel)).getItem(i).findViewById(R.id.wrap).performClick();
	}

	static String tail(Activity a, int panel, int i, int id) {
		return ((TextView) ((ItemPanel) a.findViewById(panel)).getItem(i).findViewById(id)).getText().toString();
	}

	/** Clicks the view that shows the text in the dialog. */
	static void tap(Dialog d, String text) {
		View v = find(d.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no " + text);
		v.performClick();
	}

	/** The view under root that shows the text, or null. */
	static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		}
		return null;
	}
}
