/*
 * Robolectric tests cover the device-folder grid, which is built from photos registered in the
 * media store. The first test checks each folder's name, count and cover colour, then deletes a
 * folder through the long-press dialogs. That deletion must remove the folder's files and
 * directory and its media store rows, leaving the other folder intact. Another test loads one
 * photo through the loader utility and expects it scaled to the screen width. The last opens the
 * grid in choose-folder mode and checks that the returned bucket id leads back to the tapped
 * folder's photo.
 */
package andr.album.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andr.album.Jobs;
import andr.album.R;
import andr.album.object.Image;
import andr.album.utils.ImageDatabaseUtil;
import andr.album.utils.ImageLoadTask;
import andr.album.utils.ImageLoadTaskUtil;
import andr.album.widget.ListItemAlbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(Jobs.Runner.class)
public class MainNativeActivityTest {

	/** A photo the device holds: a JPEG of one colour in folder dir of the external storage. */
	private static File jpeg(String dir, int color) throws Exception {
		// The nanoTime suffix keeps two photos in the same folder from sharing a name.
		return Jobs.photo(new File(Environment.getExternalStorageDirectory(), dir + "/IMG_" + System.nanoTime() + ".jpg"), color);
	}

	private static GridView open(Intent intent, int folders) {
		MainNativeActivity a = Robolectric.buildActivity(MainNativeActivity.class, intent).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.grid_view);
		// Folders load asynchronously, so this waits until the grid shows the expected number.
		Jobs.until(() -> grid.getAdapter().getCount() == folders);
		return grid;
	}

	// J12: the device's folders (from the media store) with cover, name and count; long-press deletes a folder
	@Test
	public void deviceFoldersShowAndDelete() throws Exception {
		File cat = jpeg("Pictures/Cats", Color.GREEN);
		File trip1 = jpeg("DCIM/Trip", Color.RED);
		File trip2 = jpeg("DCIM/Trip", Color.BLUE);
		// Registers the files in the media store, where the grid reads its folders.
		Jobs.photos(cat, trip1, trip2);
		GridView grid = open(new Intent().putExtra("tag_activity_main", true), 2);
		// Cats is at position 0 and Trip at position 1 in the grid.
		ListItemAlbum cats = (ListItemAlbum) grid.getAdapter().getView(0, null, grid);
		ListItemAlbum trip = (ListItemAlbum) grid.getAdapter().getView(1, null, grid);
		assertEquals("Cats", ((TextView) cats.findViewById(R.id.name)).getText().toString());
		assertEquals("1", ((TextView) cats.findViewById(R.id.count)).getText().toString());
		assertEquals("Trip", ((TextView) trip.findViewById(R.id.name)).getText().toString());
		assertEquals("2", ((TextView) trip.findViewById(R.id.count)).getText().toString());
		ImageView cover = cats.getImageView();
		Jobs.until(() -> cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap() != null);
		// The pixel at (5,5) must be green, proving the cover is the Cats photo.
		assertTrue(Color.green(((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(5, 5)) > 200);

		// Calls the long-click listener directly with the Trip cell at position 1.
		grid.getOnItemLongClickListener().onItemLongClick(grid, trip, 1, 1);
		Jobs.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除相册").performClick();
		Jobs.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertEquals("已删除相册", ShadowToast.getTextOfLatestToast());
		assertEquals(1, grid.getAdapter().getCount());
		// Deleting Trip removes both of its photos and the emptied directory, while the Cats photo
		// stays.
		assertFalse(trip1.exists() || trip2.exists() || trip1.getParentFile().exists());
		assertTrue(cat.exists());
		// The media store must keep only the Cats row.
		try (Cursor c = grid.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_data" }, null, null, null)) {
			assertEquals(1, c.getCount());
		}
		assertEquals(1, ImageDatabaseUtil.getFolders(grid.getContext()).size());
	}

	// J12: a device photo loaded at full size through the loader utility shows as wide as the screen
	@Test
	public void fullPictureThroughLoaderUtility() throws Exception {
		Image img = new Image();
		img.setData(jpeg("DCIM/Full", Color.RED).getPath());
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// The tag is 0, the same value passed as the position to loadImage.
		view.setTag(0);
		ImageLoadTaskUtil.getInstance().loadImage(view.getContext(), 0, img, view, ImageLoadTask.TYPE_PIC);
		// With TYPE_PIC, the loaded bitmap must be exactly as wide as the display in pixels.
		Jobs.until(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == view.getResources().getDisplayMetrics().widthPixels);
	}

	// J12: choose-folder mode returns the tapped folder (sync, J37); the choose-picture mode is run
	// by SettingsTest.avatarFromDevicePhoto (J33)
	@Test
	public void chooseFolder() throws Exception {
		File photo = jpeg("DCIM/Sync", Color.RED);
		Jobs.photos(photo);
		GridView grid = open(new Intent().putExtra("choose_folder", true), 1);
		// Tapping the only folder must finish the grid with RESULT_OK and that folder's bucket id.
		grid.performItemClick(null, 0, 0);
		Activity folders = (Activity) grid.getContext();
		assertTrue(folders.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
		String bucket = shadowOf(folders).getResultIntent().getStringExtra("sync_native_folder_id");
		// The bucket id must resolve back to the folder, whose first image is the photo registered
		// above.
		assertEquals(photo.getPath(), ImageDatabaseUtil.getImageAsAlbum(folders, bucket).get(0).getData());
	}
}
