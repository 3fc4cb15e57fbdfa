/*
 * Robolectric tests drive the "myself" tab with data seeded on the test server. The first test
 * checks the head row's nickname, the unread badge and message centre, refresh, opening an album,
 * the create cell, and the long-press modify and delete dialogs. The second test checks paging
 * with "查看更多" and that an expired session sends each request only once. It also checks that the
 * screen, opened on its own, goes to the splash. Rows are rebuilt from the adapter on each lookup,
 * so they reflect the current data.
 */
package andr.album.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import andr.album.Jobs;
import andr.album.R;
import andr.album.SplashActivity;
import andr.album.album.AlbumAttrActivity;
import andr.album.album.AlbumInnerActivity;
import andr.album.friend.MessageCenterActivity;
import andr.album.overall.ThisApplication;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.AlbumData;
import standin.AlbumData.Dir;
import standin.Accounts.User;

@RunWith(Jobs.Runner.class)
public class MainMyselfActivityTest {

	/** The list's row (0 is the user head), as the list shows it. */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row from current data instead of
		// reusing one.
		return list.getAdapter().getView(position, null, list);
	}

	private static View cell(ListView list, int position, int side) {
		// A row holds a left and a right half, each with its own album cell.
		return row(list, position).findViewById(side).findViewById(R.id.wrap_album);
	}

	// J10: my head with counts and the unread badge, my albums, refresh, open an album, the create cell,
	// long-press modify and delete
	@Test
	public void myProfileAndAlbums() {
		AlbumData data = Jobs.server().album;
		User u = Jobs.signIn("18802000061");
		Dir one = data.addDir(u.id, "one", "1", null);
		// Gives album one two pictures; album two stays empty.
		data.addPic(one, Jobs.jpeg(), null, null, null);
		data.addPic(one, Jobs.jpeg(), null, null, null);
		Dir two = data.addDir(u.id, "two", "4", null);
		// One message from another account to this user, which must show as an unread count of 1.
		AlbumData.Msg follow = new AlbumData.Msg();
		follow.toUserId = u.id;
		follow.fromUserId = Jobs.server().accounts.add("18802000062", "pw", "fan").id;
		data.msgs.add(follow);
		Jobs.activityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainMyselfActivity me = main.mainMyself;
		ListView list = (ListView) me.findViewById(R.id.list);
		// Waits until the app-wide album list holds both albums from the server.
		Jobs.until(() -> ThisApplication.thisApp.myselfAlbums.size() == 2);
		View head = row(list, 0);
		assertEquals(u.nickname, ((TextView) head.findViewById(R.id.name)).getText().toString());
		Jobs.until(() -> "1".equals(((TextView) head.findViewById(R.id.msg_count)).getText().toString()));
		head.findViewById(R.id.wrap_msg).performClick();
		assertEquals(MessageCenterActivity.class.getName(), Jobs.started(me).getComponent().getClassName());

		// The third album exists only on the server until the refresh from the head row fetches
		// it.
		data.addDir(u.id, "three", "2", null);
		head.findViewById(R.id.user_flag_left).performClick();
		Jobs.until(() -> ThisApplication.thisApp.myselfAlbums.size() == 3);
		assertEquals("2", ((TextView) head.findViewById(R.id.left_title)).getText().toString());

		// The left cell of row 1 is the first album, so it opens position 0.
		cell(list, 1, R.id.left).performClick();
		Intent open = Jobs.started(me);
		assertEquals(AlbumInnerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(0, open.getIntExtra("position_album", -1));

		// With three albums two to a row, row 2 holds the third album on the left and the create
		// cell on the right.
		row(list, 2).findViewById(R.id.right_add).performClick();
		assertEquals(0, Jobs.started(me).getIntExtra("tag_album_operation", -1));

		// The right cell of row 1 is album index 1, the one named "two", which the deletion below
		// removes from the server.
		cell(list, 1, R.id.right).performLongClick();
		Jobs.inDialog("修改相册属性").performClick();
		Intent modify = Jobs.started(me);
		assertEquals(AlbumAttrActivity.class.getName(), modify.getComponent().getClassName());
		assertEquals(1, modify.getIntExtra("tag_album_position", -1));

		cell(list, 1, R.id.right).performLongClick();
		Jobs.inDialog("删除相册").performClick();
		Jobs.inDialog("删除").performClick();
		Jobs.until(() -> ThisApplication.thisApp.myselfAlbums.size() == 2);
		assertNull(data.dir(two.id));
	}

	// J10: "查看更多" loads the next page of albums; once the session has expired the unread check fails
	// and is not sent over and over; opened without a user the screen goes to the splash and closes
	@Test
	public void moreAlbumsExpiredSessionNoUser() {
		AlbumData data = Jobs.server().album;
		User u = Jobs.signIn("18802000063");
		// Fifty-one albums: the first page shows 50, and the footer loads the remaining one.
		for (int i = 0; i < 51; i++) data.addDir(u.id, "album" + i, "4", null);
		Jobs.activityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.mainMyself.findViewById(R.id.list);
		Jobs.until(() -> ThisApplication.thisApp.myselfAlbums.size() == 50);
		// The last adapter row is the footer.
		TextView footer = (TextView) row(list, list.getAdapter().getCount() - 1);
		assertEquals("查看更多", footer.getText().toString());
		footer.performClick();
		Jobs.until(() -> ThisApplication.thisApp.myselfAlbums.size() == 51);

		// Dropping the token on the server makes every later request fail as expired.
		Jobs.server().accounts.tokens.remove(ThisApplication.getThisAccessToken());
		AtomicInteger tasks = new AtomicInteger();
		// Every AsyncTask passes through this counter before running on the serial executor.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			tasks.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(r);
		});
		row(list, 0).findViewById(R.id.user_flag_left).performClick();
		Jobs.until(() -> "重新加载".contentEquals(footer.getText()));
		// Keeps running for another second, so any repeated unread check would still be counted.
		long end = System.currentTimeMillis() + 1000;
		Jobs.until(() -> System.currentTimeMillis() > end);
		assertEquals(2, tasks.get());	// the album list and the unread check, once each

		// Opened on its own and destroyed, the screen must still have started the splash screen.
		MainMyselfActivity none = Robolectric.buildActivity(MainMyselfActivity.class).setup().destroy().get();
		assertEquals(SplashActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
	}
}
