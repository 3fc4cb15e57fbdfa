package andr.album.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andr.album.Jobs;
import andr.album.R;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.AlbumData.Dir;
import standin.Accounts.User;

@RunWith(Jobs.Runner.class)
public class AlbumTargetActivityTest {

	// J17: the user's albums are listed; the one tapped is returned as field_folder_id
	@Test
	public void pickTargetAlbum() {
		User u = Jobs.signIn("18802000011");
		Jobs.server().album.addDir(u.id, "first", "1", null);
		Dir second = Jobs.server().album.addDir(u.id, "second", "4", null);
		AlbumTargetActivity a = Robolectric.buildActivity(AlbumTargetActivity.class,
				new Intent().putExtra("tag_album_from", 0)).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.grid);
		Jobs.until(() -> grid.getAdapter().getCount() == 2);
		// Unlike the other grid taps, this one passes an item view built by the adapter; position
		// 1 is "second", the album added last.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		assertTrue(a.isFinishing());
		assertEquals(second.id, shadowOf(a).getResultIntent().getStringExtra("field_folder_id"));
	}

	// J17: with no album to pick the screen closes without a result
	@Test
	public void noAlbumCloses() {
		Jobs.signIn("18802000012");
		AlbumTargetActivity a = Robolectric.buildActivity(AlbumTargetActivity.class,
				new Intent().putExtra("tag_album_from", 1)).setup().get();
		// A fresh user owns no albums, so only a poll for finishing observes the empty case, which
		// sets no result intent.
		Jobs.until(a::isFinishing);
		assertEquals(null, shadowOf(a).getResultIntent());
	}
}
