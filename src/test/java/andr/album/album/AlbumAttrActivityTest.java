package andr.album.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andr.album.Jobs;
import andr.album.R;
import andr.album.overall.ThisApplication;
import andr.album.widget.ItemPanel;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.AlbumData.Dir;
import standin.Accounts.User;

@RunWith(Jobs.Runner.class)
public class AlbumAttrActivityTest {

	private static AlbumAttrActivity open(int op, int position) {
		Intent i = new Intent().putExtra("tag_album_operation", op).putExtra("tag_album_position", position);
		return Robolectric.buildActivity(AlbumAttrActivity.class, i).setup().get();
	}

	/** Fills the form and taps the title's right button; panel rows: private, public, friends, key. */
	private static void submit(AlbumAttrActivity a, String name, int row, String key) {
		((EditText) a.findViewById(R.id.name)).setText(name);
		((ItemPanel) a.findViewById(R.id.privacy)).getItem(row).findViewById(R.id.wrap).performClick();
		((EditText) a.findViewById(R.id.password)).setText(key);
		a.findViewById(R.id.view_two).performClick();
	}

	// J15: each permission makes an album of its mode; the new album's id is the result
	@Test
	public void createAlbumEachPermission() {
		User u = Jobs.signIn("18802000001");
		String[] modes = { "1", "4", "2", "3" };
		for (int row = 0; row < 4; row++) {
			AlbumAttrActivity a = open(0, -1);
			submit(a, "album" + row, row, "k" + row);
			Jobs.until(a::isFinishing);
			Dir d = Jobs.server().album.dir(shadowOf(a).getResultIntent().getStringExtra("field_folder_id"));
			assertEquals(u.id, d.userId);
			assertEquals("album" + row, d.name);
			assertEquals(modes[row], d.shareMode);
			assertEquals(row == 3 ? "k3" : null, d.shareKey);
		}
	}

	// J15: an empty name and a key album without its key are stopped by the code's alerts
	@Test
	public void createAlbumAlerts() {
		Jobs.signIn("18802000002");
		AlbumAttrActivity a = open(0, -1);
		submit(a, " ", 1, "");
		assertTrue(Jobs.dialogShows("相册名称不可为空"));
		submit(a, "keyed", 3, "");
		assertTrue(Jobs.dialogShows("密码不可为空"));
		submit(a, "abcdefghijklmnopq", 1, "");
		assertTrue(Jobs.dialogShows("相册名称过长"));
		assertTrue(!a.isFinishing());
	}

	// J16: a listed album changed to a key album is saved on the server and in the list
	@Test
	public void modifyAlbum() {
		User u = Jobs.signIn("18802000003");
		Jobs.server().album.addDir(u.id, "before", "4", null);
		Dir d = Jobs.server().album.addDir(u.id, "plain", "1", null);
		ThisApplication.thisApp.myselfAlbums = Jobs.albums(null);
		AlbumAttrActivity a = open(1, 1);
		assertEquals("plain", ((EditText) a.findViewById(R.id.name)).getText().toString());
		submit(a, "after", 3, "secret");
		Jobs.until(a::isFinishing);
		assertEquals("after", d.name);
		assertEquals("3", d.shareMode);
		assertEquals("secret", d.shareKey);
		assertEquals("secret", ThisApplication.thisApp.myselfAlbums.get(1).getFolder().getShareKey());
	}

	// J16: without the album's position the screen closes
	@Test
	public void modifyWithoutAlbumCloses() {
		Jobs.signIn("18802000004");
		assertTrue(open(1, -1).isFinishing());
	}
}
