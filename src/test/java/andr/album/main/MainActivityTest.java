/*
 * One test signs in, opens the main screen with its activity groups and taps the bottom buttons in
 * a fixed order. After each tap it checks that the pager shows the expected page and that the page
 * hosts the window of a still-live tab activity. It then taps the camera button and writes a JPEG
 * to the file behind the capture URI's media store row. Last, it returns the camera result and
 * checks that PicHandleActivity is started with that file's path.
 */
package andr.album.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import andr.album.Jobs;
import andr.album.R;
import andr.album.adapter.ViewPagerAdapter;
import andr.album.graphic.PicHandleActivity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(Jobs.Runner.class)
public class MainActivityTest {

	// J9: the bottom buttons switch the four tabs, each shown tab stays a live screen; the camera's photo goes to PicHandleActivity
	@Test
	public void tabsSwitchAndCameraPhotoOpensPicHandle() throws Exception {
		Jobs.signIn("13380900001");
		Jobs.activityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// The three arrays line up: a button's index in buttons gives a page in tabs, and that
		// page indexes ids for the local activity. For example, btn_square maps to page 2, which
		// maps to "square".
		int[] buttons = { R.id.btn_native, R.id.btn_square, R.id.btn_friend, R.id.btn_myself, R.id.btn_native, R.id.btn_friend };
		int[] tabs = { 1, 2, 3, 0, 1, 3 };
		String[] ids = { "myself", "native", "square", "friend" };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Jobs.until(() -> true);
			assertEquals(tabs[i], pager.getCurrentItem());
			Activity tab = main.getLocalActivityManager().getActivity(ids[tabs[i]]);
			assertFalse(ids[tabs[i]], tab.isDestroyed());
			// The tab activity's decor view must be parented by the adapter's page view at that
			// index, so the pager shows the live activity's window.
			assertSame(((ViewPagerAdapter) pager.getAdapter()).getItem(tabs[i]), tab.getWindow().getDecorView().getParent());
		}

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Jobs.photos();
		main.findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		String photo;
		// The capture URI names a media store row whose _data column is the file path the camera
		// would write to.
		try (Cursor c = main.getContentResolver().query((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new String[] { "_data" }, null, null, null)) {
			c.moveToFirst();
			photo = c.getString(0);
		}
		try (OutputStream out = new FileOutputStream(photo)) {
			// Writes a 40x30 JPEG in the camera's place; the width is checked at the end to show
			// the file was kept as written.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data, so the screen must find the photo from the capture it
		// started.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent handle = Jobs.started(main);
		assertEquals(PicHandleActivity.class.getName(), handle.getComponent().getClassName());
		assertEquals(photo, handle.getStringExtra("pic_handle_path"));
		assertEquals(40, BitmapFactory.decodeFile(photo).getWidth());
	}
}
