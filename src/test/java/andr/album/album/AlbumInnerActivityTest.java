package andr.album.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andr.album.Jobs;
import andr.album.R;
import andr.album.overall.ThisApplication;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;

import andr.album.object.Image;
import andr.album.service.UploadService;
import andr.album.utils.ImageDatabaseUtil;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.GridView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AlbumData;
import standin.AlbumData.Dir;
import standin.Accounts.User;

@RunWith(Jobs.Runner.class)
public class AlbumInnerActivityTest {

	/**
	 * Because Jobs.Runner keeps the standin package outside the sandbox, the data changed here is
	 * what the app's HTTP calls see.
	 */
	private static AlbumData data() {
		return Jobs.server().album;
	}

	/**
	 * Jobs.until idles the main looper and checks the adapter's count every 20 ms. It fails after
	 * 20 seconds, so a wrong expected count shows up as a timeout rather than as an assertion on
	 * the count.
	 */
	private static AlbumInnerActivity open(Intent i, int pictures) {
		AlbumInnerActivity a = Robolectric.buildActivity(AlbumInnerActivity.class, i).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.grid_view);
		Jobs.until(() -> grid.getAdapter().getCount() == pictures);
		return a;
	}

	/**
	 * Clicks by position alone, passing no item view and id 0; callers wait in open for the grid
	 * to load first.
	 */
	private static void tap(AlbumInnerActivity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.grid_view);
		grid.performItemClick(null, position, 0);
	}

	// J18: my album's grid; batch delete, and batch move into an album picked on the target screen
	@Test
	public void ownAlbumBatchDeleteAndMove() {
		User u = Jobs.signIn("18802000021");
		Dir d = data().addDir(u.id, "mine", "1", null);
		Dir other = data().addDir(u.id, "other", "1", null);
		// Three pictures go into "mine"; "other" stays empty and is the move target later.
		for (int i = 0; i < 3; i++) data().addPic(d, Jobs.jpeg(), null, "m" + i, null);
		// The test relies on "mine", the album added first, being at position_album 0 of this
		// list.
		ThisApplication.thisApp.myselfAlbums = Jobs.albums(null);
		AlbumInnerActivity a = open(new Intent().putExtra("tag_album", 0).putExtra("position_album", 0), 3);
		// Taken before the delete so the server can be checked for that exact picture afterwards.
		String first = data().picsOf(d.id).get(0).pictureId;

		// This test uses view_two to enter selection, a tap to select, then left as the
		// batch-delete path.
		a.findViewById(R.id.view_two).performClick();
		tap(a, 0);
		a.findViewById(R.id.left).performClick();
		Jobs.until(() -> "图片删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(data().pic(first));
		// 3 pictures minus the one deleted leaves 2 in the grid.
		assertEquals(2, ((GridView) a.findViewById(R.id.grid_view)).getAdapter().getCount());

		a.findViewById(R.id.view_two).performClick();
		tap(a, 1);
		// right starts the picker for result; the test builds the picker itself from that intent,
		// taps its second album ("other") and hands the picker's result back with RESULT_OK, as
		// Android would deliver it.
		a.findViewById(R.id.right).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		AlbumTargetActivity target = Robolectric.buildActivity(AlbumTargetActivity.class, pick).setup().get();
		GridView albums = (GridView) target.findViewById(R.id.grid);
		Jobs.until(() -> albums.getAdapter().getCount() == 2);
		albums.performItemClick(null, 1, 0);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(target).getResultIntent());
		Jobs.until(() -> "成功移动图片！".equals(ShadowToast.getTextOfLatestToast()));
		// "other" gains the moved picture, and "mine" keeps 3 − 1 deleted − 1 moved = 1.
		assertEquals(1, data().picsOf(other.id).size());
		assertEquals(1, data().picsOf(d.id).size());
	}

	// J18: a picture's menu opens the edit and share screens and deletes it
	@Test
	public void ownAlbumPictureMenu() {
		User u = Jobs.signIn("18802000022");
		Dir d = data().addDir(u.id, "mine", "4", null);
		String id = data().addPic(d, Jobs.jpeg(), null, null, null).pictureId;
		ThisApplication.thisApp.myselfAlbums = Jobs.albums(null);
		AlbumInnerActivity a = open(new Intent().putExtra("tag_album", 0).putExtra("position_album", 0), 1);
		GridView grid = (GridView) a.findViewById(R.id.grid_view);

		// The long-click listener is called directly, since performItemClick covers only taps. The
		// menu is opened again before each entry because Jobs.inDialog only searches the latest
		// dialog that is still showing.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		Jobs.inDialog("编辑").performClick();
		Intent edit = Jobs.started(a);
		assertEquals(PicAttrActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(0, edit.getIntExtra("position_pic", -1));

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		Jobs.inDialog("分享").performClick();
		assertEquals(id, Jobs.started(a).getStringExtra("tag_pic_id"));

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		Jobs.inDialog("删除").performClick();
		Jobs.until(() -> grid.getAdapter().getCount() == 0);
		assertNull(data().pic(id));
	}

	// J18: the menu key's "删除相册", confirmed, deletes the album and closes it, also when opened by its id
	@Test
	public void ownAlbumDelete() {
		User u = Jobs.signIn("18802000023");
		Dir d = data().addDir(u.id, "mine", "2", null);
		data().addPic(d, Jobs.jpeg(), null, null, null);
		ThisApplication.thisApp.myselfAlbums = Jobs.albums(null);
		AlbumInnerActivity a = open(new Intent().putExtra("tag_album", 0).putExtra("position_album", 0), 1);
		// The menu key is sent straight to onKeyDown; "删除相册" opens a second dialog, whose "确定"
		// confirms the delete.
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Jobs.inDialog("删除相册").performClick();
		Jobs.inDialog("确定").performClick();
		Jobs.until(a::isFinishing);
		assertNull(data().dir(d.id));
		assertTrue(data().picsOf(d.id).isEmpty());

		// opened by its id alone (as the upload's "查看" opens it), the album is deleted by that id
		Dir e = data().addDir(u.id, "uploaded", "2", null);
		data().addPic(e, Jobs.jpeg(), null, null, null);
		// The album "e" was added after myselfAlbums was loaded, so the screen can find it only
		// through id_album.
		AlbumInnerActivity b = open(new Intent().putExtra("tag_album", 0).putExtra("id_album", e.id), 1);
		b.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Jobs.inDialog("删除相册").performClick();
		Jobs.inDialog("确定").performClick();
		Jobs.until(b::isFinishing);
		assertNull(data().dir(e.id));
	}

	// J19: another user's key album opens with its key; without it the server refuses
	@Test
	public void otherUsersKeyAlbum() {
		User owner = Jobs.server().accounts.add("18802000031", "pw", "owner");
		Dir keyed = data().addDir(owner.id, "keyed", "3", "open");
		data().addPic(keyed, Jobs.jpeg(), null, null, null);
		data().addPic(keyed, Jobs.jpeg(), null, null, null);
		Jobs.signIn("18802000032");
		ThisApplication.thisApp.otherAlbums = Jobs.albums(owner.id);
		assertEquals(1, ThisApplication.thisApp.otherAlbums.size());
		// The right key loads both of the album's pictures into otherPics.
		open(new Intent().putExtra("tag_album", 2).putExtra("position_album", 0).putExtra("album_share_key", "open"), 2);
		assertEquals(2, ThisApplication.thisApp.otherPics.size());

		// A wrong key leaves the grid empty; the toast then shows the refusal.
		open(new Intent().putExtra("tag_album", 2).putExtra("position_album", 0).putExtra("album_share_key", "shut"), 0);
		Jobs.until(() -> "相册密码不正确".equals(ShadowToast.getTextOfLatestToast()));
	}

	// J19: a square album opens with its pictures
	@Test
	public void squareAlbum() throws Exception {
		User owner = Jobs.server().accounts.add("18802000033", "pw", "owner");
		Dir open = data().addDir(owner.id, "square", "4", null);
		data().addPic(open, Jobs.jpeg(), null, null, null);
		Jobs.signIn("18802000034");
		// The square list is fetched over HTTP the way the album lists are, because the screen
		// reads squareAlbums by position.
		ThisApplication.thisApp.squareAlbums = JsonUtils.parseOfflineFoldersDataFromJson(HttpUtil.queryStringForGet(
				HttpUtil.BASE_URL + "/square/listFolder.do?accessToken=" + ThisApplication.getThisAccessToken())).getList();
		assertEquals(open.id, ThisApplication.thisApp.squareAlbums.get(0).getId());
		open(new Intent().putExtra("tag_album", 3).putExtra("position_album", 0), 1);
		assertEquals(data().picsOf(open.id).get(0).pictureId, ThisApplication.thisApp.squarePics.get(0).getPictureId());
	}

	/** Two photos in the device folder "Trip", as the device-albums tab lists them. */
	private static void deviceFolder() throws Exception {
		// Each call to Jobs.photos registers a new media-store provider, so the two photos get _id
		// 1 and 2 in one bucket keyed by the lower-cased folder path.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
		dir.mkdirs();
		Jobs.photos(Jobs.photo(new File(dir, "1.jpg"), Color.RED), Jobs.photo(new File(dir, "2.jpg"), Color.BLUE));
		Context c = RuntimeEnvironment.getApplication();
		ImageDatabaseUtil.refreshData(c);
		ThisApplication.thisApp.nativeAlbums = ImageDatabaseUtil.getFolders(c);
	}

	// J20: the local album shows thumbnails of the device's files; selected photos are deleted, or handed to the upload
	@Test
	public void localAlbum() throws Exception {
		Jobs.signIn("18802000041");
		deviceFolder();
		AlbumInnerActivity a = open(new Intent().putExtra("tag_album", 1).putExtra("position_album", 0), 2);
		List<Image> imgs = ThisApplication.thisApp.nativePics;
		// Waiting for the first thumbnail's soft reference ensures the background decoding has run
		// before any tap.
		Jobs.until(() -> imgs.get(0).subPicSoftRef.get() != null);
		String gone = imgs.get(0).getData();

		a.findViewById(R.id.view_two).performClick();
		tap(a, 0);
		a.findViewById(R.id.left).performClick();
		// The delete asks for confirmation first; its positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.until(() -> imgs.size() == 1);
		assertTrue(!new File(gone).exists());
		// The fake media store's delete nulls that photo's slot and its query skips null slots, so
		// one row is left out of two.
		try (Cursor c = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, null, null, null)) {
			assertEquals(1, c.getCount());
		}

		a.findViewById(R.id.view_two).performClick();
		tap(a, 0);
		a.findViewById(R.id.right).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(AlbumTargetActivity.class.getName(), pick.getComponent().getClassName());
		// The picker is skipped here: the result is handed back directly with folder id "555", and
		// that id becomes the key of uploadFiles.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("field_folder_id", "555"));
		assertEquals(UploadService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals(PicUploadActivity.class.getName(), Jobs.started(a).getComponent().getClassName());
		// After the delete, imgs.get(0) is the photo that was selected and is now queued for
		// upload.
		assertEquals(imgs.get(0), ThisApplication.thisApp.uploadFiles.get("555").get(0));
	}
}
