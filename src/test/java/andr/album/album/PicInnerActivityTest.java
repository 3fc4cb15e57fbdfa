/*
 * Drives the picture pager against the album data behind Jobs.server(). Each test first seeds
 * accounts, folders, pictures and remarks there and signs in. It then opens PicInnerActivity,
 * either through AlbumInnerActivity's grid or with a hand-built intent. Pages are read through
 * page(), which takes PicDetail views straight from the pager's ViewPagerAdapter. Loads finish
 * later, so checks that depend on a load are wrapped in Jobs.until polling, while immediate view
 * changes are asserted directly. The field first is set by openSquarePicture and read by
 * picturePager to check the like count held on the server.
 */
package andr.album.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import andr.album.Jobs;
import andr.album.R;
import andr.album.adapter.ViewPagerAdapter;
import andr.album.bean.FolderDetailList;
import andr.album.bean.FolderPicture;
import andr.album.overall.ThisApplication;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.widget.PicDetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.AlbumData;
import standin.AlbumData.Dir;
import standin.AlbumData.Pic;
import standin.Accounts.User;

@RunWith(Jobs.Runner.class)
public class PicInnerActivityTest {

	/**
	 * The picture carrying memo, voice and the remark; picturePager reads its server-side like
	 * count after the like tap.
	 */
	private Pic first;

	/** A square album of two pictures (the first with memo, voice and a comment) and more plain ones, opened at its first picture. */
	private PicInnerActivity openSquarePicture(String owner, String viewer, int more) throws Exception {
		AlbumData data = Jobs.server().album;
		// The owner account only holds the album; the viewer signs in separately further down,
		// after all data exists.
		User o = Jobs.server().accounts.add(owner, "pw", "owner");
		Dir d = data.addDir(o.id, "square", "4", null);
		// Only this picture gets voice bytes (beginning with the AMR header text), a memo and the
		// remark below; the others have none of these.
		first = data.addPic(d, Jobs.jpeg(), "#!AMR\nvoice".getBytes(), "memo", "1500");
		data.addPic(d, Jobs.jpeg(), null, null, null);
		for (int i = 0; i < more; i++) data.addPic(d, Jobs.jpeg(), null, null, null);
		AlbumData.Remark r = new AlbumData.Remark();
		r.contentId = first.pictureId;
		r.userNickName = "friend";
		r.reviewContent = "nice";
		data.remarks.add(r);
		Jobs.signIn(viewer);
		// The square list is fetched over HTTP with the viewer's token and stored where
		// AlbumInnerActivity reads it; position_album 0 then picks the first folder of that list.
		ThisApplication.thisApp.squareAlbums = JsonUtils.parseOfflineFoldersDataFromJson(HttpUtil.queryStringForGet(
				HttpUtil.BASE_URL + "/square/listFolder.do?accessToken=" + ThisApplication.getThisAccessToken())).getList();
		AlbumInnerActivity album = Robolectric.buildActivity(AlbumInnerActivity.class,
				new Intent().putExtra("tag_album", 3).putExtra("position_album", 0)).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.grid_view);
		// Waits until the grid shows every picture, 2 + more, before the first one is tapped; a
		// click before that would hit an unfilled adapter.
		Jobs.until(() -> grid.getAdapter().getCount() == 2 + more);
		grid.performItemClick(null, 0, 0);
		// The pager is built from the intent the album screen started, so it gets exactly the
		// extras the grid tap produced.
		return Robolectric.buildActivity(PicInnerActivity.class, Jobs.started(album)).setup().get();
	}

	/**
	 * Takes the page from the adapter rather than from the pager's children, so a page that is not
	 * current can still be inspected.
	 */
	private static PicDetail page(PicInnerActivity a, int i) {
		return (PicDetail) ((ViewPagerAdapter) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter()).getItem(i);
	}

	// J21: the large picture with its memo and comments; like, comment, swipe to the next
	@Test
	public void picturePager() throws Exception {
		PicInnerActivity a = openSquarePicture("18802000051", "18802000052", 0);
		PicDetail pd = page(a, 0);
		// The bitmap arrives later; the memo and comment checks follow once it is there.
		Jobs.until(() -> pd.getImageView().getDrawable() instanceof BitmapDrawable);
		assertEquals("memo", ((TextView) pd.findViewById(R.id.pic_describe)).getText().toString());
		Jobs.until(() -> ((View) pd.findViewById(R.id.comments)).getVisibility() == View.VISIBLE);

		pd.findViewById(R.id.btn_like).performClick();
		Jobs.until(() -> "喜欢+1".equals(ShadowToast.getTextOfLatestToast()));
		// One like raises the server's gradeNum from 0 to 1, and the page's count_comment text
		// shows the same 1.
		assertEquals(1, first.gradeNum);
		assertEquals("1", ((TextView) pd.findViewById(R.id.count_comment)).getText().toString());
		// A second like straight away is refused, which only the toast reports; the count is not
		// checked again.
		pd.findViewById(R.id.btn_like).performClick();
		Jobs.until(() -> "喜欢操作未成功，可能是太频繁了。".equals(ShadowToast.getTextOfLatestToast()));

		// The comment button opens an entry box that belongs to the activity, not to the page.
		pd.findViewById(R.id.btn_comment).performClick();
		((EditText) a.findViewById(R.id.comment_text)).setText("great");
		a.findViewById(R.id.comment_send).performClick();
		Jobs.until(() -> "评论提交成功，待审核".equals(ShadowToast.getTextOfLatestToast()));
		// The newest remark on the server must carry the sent text.
		assertEquals("great", Jobs.server().album.remarks.get(Jobs.server().album.remarks.size() - 1).reviewContent);

		((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
		// Page 1 loads its own bitmap once the swipe makes it current.
		Jobs.until(() -> page(a, 1).getImageView().getDrawable() instanceof BitmapDrawable);

		// the first comment added to a picture without comments shows in place of "暂无评论"
		page(a, 1).setComment(null);
		page(a, 1).addComment("me", "first");
		assertEquals(View.VISIBLE, page(a, 1).findViewById(R.id.comments).getVisibility());
		assertEquals(View.GONE, page(a, 1).findViewById(R.id.no_comment).getVisibility());
	}

	// J21: the voice note plays (a second tap finds it playing); a tap on the picture zooms it full screen
	@Test
	public void voiceAndZoom() throws Exception {
		// Every data source reports a 1500 ms duration and no preparation delay, so playback
		// begins at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		PicInnerActivity a = openSquarePicture("18802000053", "18802000054", 0);
		PicDetail pd = page(a, 0);
		pd.findViewById(R.id.voice).performClick();
		Jobs.until(() -> "开始播放...".equals(ShadowToast.getTextOfLatestToast()));
		// Asserted without waiting: the second tap finds playback already running and answers
		// straight away.
		pd.findViewById(R.id.voice).performClick();
		assertEquals("正在执行播放...", ShadowToast.getTextOfLatestToast());

		Jobs.until(() -> pd.getImageView().getDrawable() instanceof BitmapDrawable);
		pd.getImageView().performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.touchable_wrap).getVisibility());
		assertNotNull(((android.widget.ImageView) a.findViewById(R.id.touchable_iamge_view)).getDrawable());
		// Back while zoomed only hides the full-screen view; the activity stays.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, a.findViewById(R.id.touchable_wrap).getVisibility());
		// Two seconds passes the 1500 ms duration, so playback completes before the test ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the voice ends
	}

	// J21: swiping far releases the pictures left behind; swiping back loads them afresh
	@Test
	public void swipeFarAndBack() throws Exception {
		// Seven pictures in all (2 + 5), enough to move four pages away from page 1 and still have
		// more.
		PicInnerActivity a = openSquarePicture("18802000056", "18802000057", 5);
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		// Moves one page at a time and waits for each to load, so every page from 1 to 4 has been
		// shown in turn.
		for (int i = 1; i <= 4; i++) {
			pager.setCurrentItem(i);
			int p = i;
			Jobs.until(() -> page(a, p).getImageView().getDrawable() instanceof BitmapDrawable);
		}
		// Once page 4 is current, page 1 no longer holds a bitmap.
		assertFalse(page(a, 1).getImageView().getDrawable() instanceof BitmapDrawable); // released
		pager.setCurrentItem(1);
		Jobs.until(() -> page(a, 1).getImageView().getDrawable() instanceof BitmapDrawable);
		// The reloaded bitmap must be a new, usable one, not one recycled during the release.
		assertFalse(((BitmapDrawable) page(a, 1).getImageView().getDrawable()).getBitmap().isRecycled());
	}

	// J21/J22: my picture opened from the temporary album (no album position) takes the memo its edit returns
	@Test
	public void editInTemporaryAlbum() throws Exception {
		AlbumData data = Jobs.server().album;
		User u = Jobs.signIn("18802000055");
		Dir d = data.addDir(u.id, "mine", "4", null);
		data.addPic(d, Jobs.jpeg(), null, null, null);
		data.addPic(d, Jobs.jpeg(), null, null, null);
		// Fetches the folder the way the app does, up to 300 pictures in one page, so tmpAlbum and
		// tmpPics hold app beans for the server's two pictures.
		FolderDetailList l = JsonUtils.parseOfflineFolderListDetailDataFromJson(HttpUtil.queryStringForGet(HttpUtil.BASE_URL
				+ "/folder/show.do?accessToken=" + ThisApplication.getThisAccessToken() + "&id=" + d.id + "&pageSize=300&pictureSize=s200x200"));
		ThisApplication.thisApp.tmpAlbum = l.getFolder();
		ThisApplication.thisApp.tmpPics = l.getFolderPicutreList().getList();
		ThisApplication.thisApp.myselfPics = new ArrayList<FolderPicture>(); // no own album opened by position
		// current_pic_id 1 opens at the second picture, which the edit and result checks below
		// address as index 1.
		PicInnerActivity a = Robolectric.buildActivity(PicInnerActivity.class,
				new Intent().putExtra("tag_pic", 0).putExtra("current_pic_id", 1)).setup().get();
		a.findViewById(R.id.title_bar).findViewById(R.id.view_two).performClick();
		// The edit screen is started for a result, and its intent names the current picture by its
		// id.
		Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ThisApplication.thisApp.tmpPics.get(1).getPictureId(), edit.getStringExtra("position_pic_id"));
		// The result comes back as the edit screen would return it; the memo must reach both the
		// tmpPics entry and page 1's text.
		shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("attr_modify", 12).putExtra("memo", "海边"));
		assertEquals("海边", ThisApplication.thisApp.tmpPics.get(1).getMemo());
		assertEquals("海边", ((TextView) page(a, 1).findViewById(R.id.pic_describe)).getText().toString());
	}
}
