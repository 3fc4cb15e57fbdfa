/*
 * Edits one picture's attributes through the own-album picture pager and checks the whole round
 * trip. ownPicture seeds one picture and loads the app's lists; pager() opens PicInnerActivity on
 * it and taps "编辑", which starts PicAttrActivity for result. The test builds that screen from the
 * started intent, changes it, saves, and feeds the result back to the pager. The checks cover the
 * server's stored picture, the result extras (attr_modify 12 after a memo, 13 after a voice note)
 * and the pager's first page.
 */
package andr.album.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import andr.album.Jobs;
import andr.album.R;
import andr.album.overall.ThisApplication;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.widget.PicDetail;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.Accounts;
import standin.AlbumData;

@RunWith(Jobs.Runner.class)
public class PicAttrActivityTest {

	// J22: the pager's "编辑" -> a new memo, saved on the server and shown in the pager
	@Test
	public void memoSavedAndShownInPager() throws Exception {
		AlbumData.Pic pic = ownPicture("13322000001");
		PicInnerActivity pager = pager();
		IntentForResult started = shadowOf(pager).getNextStartedActivityForResult();
		PicAttrActivity attr = Robolectric.buildActivity(PicAttrActivity.class, started.intent).setup().get();
		((EditText) attr.findViewById(R.id.memo)).setText("海边的日落");
		Intent data = save(attr);
		assertEquals("海边的日落", pic.memo);
		// 12 is the attr_modify value the screen returns after a memo-only change.
		assertEquals(12, data.getIntExtra("attr_modify", 0));
		shadowOf(pager).receiveResult(started.intent, Activity.RESULT_OK, data);
		assertEquals("海边的日落", ((TextView) page(pager).findViewById(R.id.pic_describe)).getText().toString());
	}

	// J22: a recorded voice note is uploaded, served by its new url, and shown in the pager
	@Test
	public void voiceUploadedAndShownInPager() throws Exception {
		AlbumData.Pic pic = ownPicture("13322000002");
		PicInnerActivity pager = pager();
		IntentForResult started = shadowOf(pager).getNextStartedActivityForResult();
		PicAttrActivity attr = Robolectric.buildActivity(PicAttrActivity.class, started.intent).setup().get();
		// Set before the press so the recording starts with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View voice = attr.findViewById(R.id.voice);
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// the recorder writes no file under Robolectric: the test writes what it would have recorded
		MediaRecorder recorder = ReflectionHelpers.getField(attr, "mRecorder");
		// Known bytes, so the download below can be compared with exactly what was "recorded".
		byte[] sound = "ID3 recorded voice".getBytes("UTF-8");
		Files.write(Paths.get(shadowOf(recorder).getOutputPath()), sound);
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent data = save(attr);
		assertEquals(13, data.getIntExtra("attr_modify", 0));
		// The result carries the same url and play time the server stored for the picture.
		assertEquals(pic.audioUrl, data.getStringExtra("voice_url"));
		assertEquals(pic.playTime, data.getStringExtra("voice_time"));
		try (InputStream in = new URL(pic.audioUrl).openStream()) {
			assertArrayEquals(sound, in.readAllBytes());
		}
		shadowOf(pager).receiveResult(started.intent, Activity.RESULT_OK, data);
		assertEquals(View.VISIBLE, page(pager).findViewById(R.id.wrap_voice).getVisibility());
	}

	/** A signed-in user's album with one picture, listed by the app as its album screens list them. */
	private static AlbumData.Pic ownPicture(String phone) throws Exception {
		Accounts.User u = Jobs.signIn(phone);
		AlbumData album = Jobs.server().album;
		// A real 640x480 JPEG is written to a temp file and read back, so the picture bytes decode
		// like a camera photo.
		byte[] jpeg = Files.readAllBytes(Jobs.photo(File.createTempFile("pic", ".jpg"), 0xFF336699).toPath());
		AlbumData.Pic pic = album.addPic(album.addDir(u.id, "旅行", "1", null), jpeg, null, null, null);
		String token = "?accessToken=" + ThisApplication.getThisAccessToken();
		ThisApplication.thisApp.myselfAlbums = Jobs.albums(null);
		// myselfPics comes from folder/show.do for the new album, so that pager position 0 is this
		// picture.
		ThisApplication.thisApp.myselfPics = JsonUtils.parseOfflineFolderListDetailDataFromJson(HttpUtil.queryStringForGet(
				HttpUtil.BASE_URL + "/folder/show.do" + token + "&id=" + pic.folderId)).getFolderPicutreList().getList();
		return pic;
	}

	/** The own album's picture pager, with its "编辑" tapped. */
	private static PicInnerActivity pager() {
		// A fresh user owns just one album, so position_album 0 and picture position 0 point at
		// the picture ownPicture created.
		Intent intent = new Intent(ThisApplication.thisApp, PicInnerActivity.class);
		intent.putExtra(PicInnerActivity.TAG_PIC, PicInnerActivity.TAG_PIC_REMOTE);
		intent.putExtra("position_album", 0);
		intent.putExtra(PicInnerActivity.TAG_PIC_POSITION, 0);
		PicInnerActivity pager = Robolectric.buildActivity(PicInnerActivity.class, intent).setup().get();
		pager.findViewById(R.id.title_bar).findViewById(R.id.view_two).performClick();
		return pager;
	}

	/** Taps "保存" and returns the result once the screen has closed. */
	private static Intent save(PicAttrActivity attr) {
		// In this screen, view_two in the title bar is "保存"; the save finishes the screen, so the
		// result is read only after polling for that.
		attr.findViewById(R.id.title_bar).findViewById(R.id.view_two).performClick();
		Jobs.until(attr::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(attr).getResultCode());
		return shadowOf(attr).getResultIntent();
	}

	private static PicDetail page(PicInnerActivity pager) {
		// Takes the pager's first child view as the page being checked.
		return (PicDetail) ((ViewPager) pager.findViewById(R.id.view_pager)).getChildAt(0);
	}
}
