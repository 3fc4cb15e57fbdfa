/*
 * Robolectric tests drive the photo-editing screen on synthetic JPEGs written into the app's
 * camera temp folder. Each test opens the screen on a photo's path, taps thumbnails in the gallery
 * strip and samples the shown bitmap at its centre (40,30) and near a corner (3,3). The helpers
 * poll until the ImageView's bitmap appears or is replaced. The second test also records a voice
 * note through the shadowed MediaRecorder, commits two edited photos through the album picker and
 * the upload service, and reads them back from the server's folder listing.
 */
package andr.album.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andr.album.Jobs;
import andr.album.R;
import andr.album.album.AlbumTargetActivity;
import andr.album.album.PicUploadActivity;
import andr.album.bean.FolderPicture;
import andr.album.overall.ThisApplication;
import andr.album.overall.ThisField;
import andr.album.service.UploadService;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import standin.AlbumData;

/**
 * Native graphics make eraseColor, Canvas drawing and JPEG encoding produce real pixels, which
 * every colour assertion here reads back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(Jobs.Runner.class)
public class PicHandleActivityTest {

	/** The camera's photo: 80x60 of one colour with a light stripe at x 60-69. */
	static File photo(int color) throws Exception {
		// The nanoTime suffix gives each call its own file, so a second photo in the same test
		// opens a new path.
		File f = new File(ThisField.PATH_APP_TEMP_CAMERA, "IMG_" + System.nanoTime() + ".jpg");
		// Creates the temp camera folder in case it does not exist yet.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		Paint light = new Paint();
		light.setColor(Color.rgb(200, 200, 200));
		// The light stripe gives the plain body a sharp edge; the pencil check in the filter test
		// looks for dark lines along row 30.
		new Canvas(b).drawRect(60, 0, 70, 60, light);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Quality 100 keeps decoded colours close to the requested ones, since the assertions
			// allow only a few units of drift.
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return f;
	}

	static PicHandleActivity open(File photo) {
		PicHandleActivity a = Robolectric.buildActivity(PicHandleActivity.class,
				new Intent().putExtra("pic_handle_path", photo.getPath())).setup().get();
		// The screen shows the photo asynchronously, so this waits until the ImageView holds a
		// bitmap.
		Jobs.until(() -> shown(a) != null);
		return a;
	}

	static Bitmap shown(PicHandleActivity a) {
		ImageView pic = (ImageView) a.findViewById(R.id.pic);
		// Returns null while the view holds no BitmapDrawable, which is what open waits on.
		return pic.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) pic.getDrawable()).getBitmap() : null;
	}

	/** Taps filter i and returns the picture it shows. */
	static Bitmap filter(PicHandleActivity a, int i) {
		Bitmap before = shown(a);
		((ViewGroup) a.findViewById(R.id.gallery)).getChildAt(i).performClick();
		// This compares Bitmap objects rather than pixels, so a tap counts as done once any other
		// Bitmap instance is shown.
		Jobs.until(() -> shown(a) != before);
		return shown(a);
	}

	private static int r(int c) {
		return Color.red(c);
	}

	private static int g(int c) {
		return Color.green(c);
	}

	private static int b(int c) {
		return Color.blue(c);
	}

	private static int sum(int c) {
		return r(c) + g(c) + b(c);
	}

	/**
	 * Allows two units between channels to absorb JPEG rounding.
	 */
	private static boolean grey(int c) {
		return Math.abs(r(c) - g(c)) <= 2 && Math.abs(g(c) - b(c)) <= 2;
	}

	// J38: each of the 11 filters computes a new picture the way its name says
	@Test
	public void filtersChangePixelsAsNamed() throws Exception {
		PicHandleActivity a = open(photo(Color.rgb(100, 120, 140)));
		Bitmap src = shown(a);
		// The centre lies in the plain body away from the stripe; (3,3) lies in the corner, where
		// the vignette filters darken.
		int c = src.getPixel(40, 30), rim = src.getPixel(3, 3);
		int[] mid = new int[11], edge = new int[11];
		// Starts at 255 and keeps the lowest red value seen along row 30 of filter 10's result.
		int pencil = 255;
		for (int i = 1; i <= 10; i++) {
			Bitmap f = filter(a, i);
			assertEquals(src.getWidth(), f.getWidth());
			mid[i] = f.getPixel(40, 30);
			edge[i] = f.getPixel(3, 3);
			// This loop runs only for filter 10.
			for (int x = 0; i == 10 && x < f.getWidth(); x++) pencil = Math.min(pencil, r(f.getPixel(x, 30)));
		}
		// For the source colour (100,120,140) the rim sums to 360, so a feathered rim must sum
		// below 180.
		for (int i = 1; i <= 4; i++) assertTrue("feathered rim " + i, sum(edge[i]) < sum(rim) - 180); // 1977, 蛋黄, 泛黄, 旧照片
		for (int i = 6; i <= 9; i++) assertTrue("no rim " + i, sum(edge[i]) >= sum(rim));
		assertTrue("1977", b(mid[1]) < b(c) - 8 && Math.abs(r(mid[1]) - r(c)) <= 3);
		assertTrue("蛋黄", r(mid[2]) > r(c) + 15 && g(mid[2]) > g(c) + 15 && b(mid[2]) < b(c) - 15);
		assertTrue("泛黄", r(mid[3]) > r(c) + 30 && b(mid[3]) < b(c) - 30);
		assertTrue("旧照片", b(mid[4]) < b(c) - 60 && r(mid[4]) > r(c) + 15);
		assertTrue("黑白", grey(mid[5]) && grey(edge[5]) && !grey(c));
		assertTrue("冷蓝", b(mid[6]) > b(c) + 60 && r(mid[6]) > r(c) + 15);
		assertTrue("清凉", b(mid[7]) > b(c) + 40 && g(mid[7]) > g(c) + 30);
		assertTrue("日系", b(mid[8]) > b(c) + 60 && Math.abs(r(mid[8]) - r(c)) <= 8);
		assertTrue("泛紫", r(mid[9]) > r(c) + 15 && b(mid[9]) > b(c) + 80 && g(mid[9]) - g(c) < 15);
		assertTrue("扫描", grey(mid[10]) && r(mid[10]) >= 245 && pencil < 215);
		// Index 0 must bring back the very Bitmap first shown, not a recomputed copy.
		assertTrue("原图", filter(a, 0) == src);

		// a new photo clears the filters' cache: its black-and-white is its own grey
		PicHandleActivity red = open(photo(Color.rgb(200, 40, 40)));
		int grey = filter(red, 5).getPixel(40, 30);
		// The expected grey uses weights 0.213/0.715/0.072: (200*213+40*715+40*72)/1000 = 74. A
		// grey left cached from the first photo would be (100*213+120*715+140*72)/1000 = 117, far
		// outside the tolerance of 6.
		assertTrue(grey(grey) && Math.abs(r(grey) - (200 * 213 + 40 * 715 + 40 * 72) / 1000) <= 6);
	}

	// J38: the camera's photo turned black-and-white with a voice note, and another kept as shot with
	// a text note: commit -> pick the album -> upload; the album lists the grey one with its voice
	// and the original with its memo
	@Test
	public void editedPhotosUploadToTheAlbum() throws Exception {
		// Creates the signed-in user's album on the server; commit relies on it being the only
		// album.
		AlbumData.Dir dir = Jobs.server().album.addDir(Jobs.signIn("13380900038").id, "随手拍", "4", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File shot = photo(Color.rgb(200, 40, 40));
		PicHandleActivity a = open(shot);
		filter(a, 5);
		View voice = a.findViewById(R.id.operation_voice);
		// Pressing the voice button starts recording; the test then reads the recorder field to
		// learn where it writes.
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		String rec = shadowOf((MediaRecorder) ReflectionHelpers.getField(a, "mRecorder")).getOutputPath();
		// The shadow recorder writes no file, so the test writes the bytes that the upload later
		// sends.
		Files.write(Paths.get(rec), "#!AMR voice".getBytes("UTF-8")); // the device records into the path
		// Registers a 3000 ms duration for that path, which must come back as the picture's play
		// time.
		ShadowMediaMetadataRetriever.addMetadata(rec, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(rec.startsWith(ThisField.PATH_APP_TEMP_AUDIO));
		commit(a, dir, 1);
		// After the commit, a TMP_-prefixed file sits next to the shot.
		assertTrue(new File(shot.getParent(), "TMP_" + shot.getName()).exists());

		File shot2 = photo(Color.rgb(40, 40, 200));
		PicHandleActivity b = open(shot2);
		// Switches the note input from voice to text before typing the memo.
		b.findViewById(R.id.switcher).performClick();
		((EditText) b.findViewById(R.id.operation_text)).setText("海边");
		commit(b, dir, 2);

		String json = HttpUtil.queryStringForGet(HttpUtil.BASE_URL + "/folder/show.do?accessToken="
				+ ThisApplication.getThisAccessToken() + "&id=" + dir.id + "&pageSize=300&pictureSize=s200x200");
		List<FolderPicture> pics = JsonUtils.parseOfflineFolderListDetailDataFromJson(json).getFolderPicutreList().getList();
		// The pictures come back in upload order: the grey one with the voice note, then the memo
		// one.
		assertEquals(2, pics.size());
		assertTrue(grey(picture(pics.get(0).getPictureUrl()).getPixel(40, 30)));
		assertEquals("3000", pics.get(0).getPlayTime());
		try (InputStream in = new URL(pics.get(0).getAudioUrl()).openStream()) {
			assertEquals("#!AMR voice", new String(in.readAllBytes(), "UTF-8"));
		}
		assertEquals("海边", pics.get(1).getMemo());
		assertEquals(null, pics.get(1).getAudioUrl());
		// A blue channel above 180 shows the second photo was uploaded without a filter.
		assertTrue(b(picture(pics.get(1).getPictureUrl()).getPixel(40, 30)) > 180);
	}

	/** Commits the edit: picks the album (the only one) in AlbumTargetActivity; the upload runs until dir holds pics. */
	private static void commit(PicHandleActivity a, AlbumData.Dir dir, int pics) {
		// The title bar's third view is the commit button.
		a.findViewById(R.id.title_bar).findViewById(R.id.view_three).performClick();
		// The editing screen starts the album picker for a result, and the test builds the picker
		// from that same intent.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		AlbumTargetActivity target = Robolectric.buildActivity(AlbumTargetActivity.class, pick).setup().get();
		GridView albums = (GridView) target.findViewById(R.id.grid);
		// Waits until the picker has loaded the album list.
		Jobs.until(() -> albums.getAdapter().getCount() == 1);
		albums.performItemClick(null, 0, 0);
		// Returns the picker's result to the editing screen, which must then start
		// PicUploadActivity and a service.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(target).getResultIntent());
		assertEquals(PicUploadActivity.class.getName(), Jobs.started(a).getComponent().getClassName());
		// The started service is not run on its own, so the test creates it and runs one command.
		Robolectric.buildService(UploadService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1);
		// The count is cumulative on the server: 1 after the first commit, 2 after the second.
		Jobs.until(() -> Jobs.server().album.picsOf(dir.id).size() == pics);
	}

	private static Bitmap picture(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Downloads the uploaded picture from the URL the server listed and decodes it.
			return BitmapFactory.decodeStream(in);
		}
	}
}
