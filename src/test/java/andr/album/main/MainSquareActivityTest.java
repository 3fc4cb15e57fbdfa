/*
 * Checks the public album waterfall from a second user's point of view. The test seeds one owner's
 * directories in the server's album data, then reads the Folder list that MainSquareActivity fills
 * into its FallScrollView. Each list, toast and dialog fills asynchronously, so every check first
 * waits with Jobs.until. The list is then narrowed by a category picked from the handle's dialog,
 * one album gets a like, and tapping it opens AlbumInnerActivity.
 */
package andr.album.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import andr.album.Jobs;
import andr.album.R;
import andr.album.album.AlbumInnerActivity;
import andr.album.bean.Folder;
import andr.album.overall.ThisApplication;
import andr.album.widget.FallScrollView;
import andr.album.widget.PicSquare;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.AlbumData;
import standin.AlbumData.Dir;
import standin.Accounts.User;

@RunWith(Jobs.Runner.class)
public class MainSquareActivityTest {

	// J13: public albums in the waterfall, newest first; a category filters them; like; open one
	@Test
	public void square() {
		AlbumData data = Jobs.server().album;
		User o = Jobs.server().accounts.add("18802000071", "pw", "owner");
		AlbumData.Category c = data.addCategory("cat18802000071");
		Dir inCat = data.addDir(o.id, "in", "4", null);
		inCat.categoryId = c.id;
		data.addPic(inCat, Jobs.jpeg(), null, null, null);
		// The privacy-"1" directory sits between the two privacy-"4" ones in creation order. The
		// index checks below expect it not to appear at either position.
		data.addDir(o.id, "hidden", "1", null);
		Dir plain = data.addDir(o.id, "plain", "4", null);
		Jobs.signIn("18802000072");
		MainSquareActivity a = Robolectric.buildActivity(MainSquareActivity.class).setup().get();
		FallScrollView fall = (FallScrollView) a.findViewById(R.id.this_scroll_view);
		// The waterfall loads over the network after setup(), so the list is read only once it
		// holds both entries.
		Jobs.until(() -> fall.dataList.size() >= 2);
		List<Folder> l = fall.dataList;
		assertEquals(plain.id, l.get(0).getId());
		assertEquals(inCat.id, l.get(1).getId());
		// The cover URL is expected to point at the "/m250." image variant, not the original
		// picture.
		assertTrue(l.get(1).getCoverPicUrl().contains("/m250."));

		a.findViewById(R.id.handle).performClick();
		Jobs.until(() -> Jobs.inDialog(c.name) != null);
		Jobs.inDialog(c.name).performClick();
		// Choosing the category replaces the list, so the wait ends only when the uncategorised
		// album has dropped out.
		Jobs.until(() -> fall.dataList.size() == 1);
		assertEquals(inCat.id, fall.dataList.get(0).getId());

		((PicSquare) fall.viewList.get(0)).like.performClick();
		// Only the server-side grade count proves the like reached the server. The toast alone
		// shows just the local reaction.
		Jobs.until(() -> "喜欢+1".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, inCat.gradeNum);

		fall.viewList.get(0).findViewById(R.id.wrap).performClick();
		Intent open = Jobs.started(a);
		assertEquals(AlbumInnerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(3, open.getIntExtra("tag_album", -1));
		// The opened album list reaches AlbumInnerActivity through the shared
		// ThisApplication.thisApp.squareAlbums, so its first entry must be the clicked album.
		assertEquals(inCat.id, ThisApplication.thisApp.squareAlbums.get(0).getId());
	}
}
