/*
 * Runs the photo upload screen against a real UploadService instance. Photos are queued with
 * UploadService.addUploadImageToTask, and open() binds the screen to the service. The service's
 * start command then posts the queue into the server's album data. The tests check progress and
 * counts, a retry after a failure, stopping, and uploading on after the screen closes. Photos and
 * voice files live in a TemporaryFolder, so each test has its own files.
 */
package andr.album.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andr.album.Jobs;
import andr.album.R;
import andr.album.object.Image;
import andr.album.overall.ThisApplication;
import andr.album.service.UploadService;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import standin.AlbumData;

@RunWith(Jobs.Runner.class)
public class PicUploadActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// J24: photos queued with a memo and a voice note are posted into the album with progress;
	// a missing photo fails, is retried once it is back, and "查看" opens the album
	@Test
	public void uploadRetryAndOpenAlbum() throws Exception {
		AlbumData.Dir dir = album("13322000024");
		File a = Jobs.photo(tmp.newFile("a.jpg"), 0xFFCC3333), b = Jobs.photo(tmp.newFile("b.jpg"), 0xFF33CC33);
		// gone names a file never created, so its upload fails until the photo is written later.
		File voice = tmp.newFile("v.amr"), gone = new File(tmp.getRoot(), "c.jpg");
		// "#!AMR voice" is 11 bytes in UTF-8; these bytes are compared later with what the voice
		// URL serves.
		Files.write(voice.toPath(), "#!AMR voice".getBytes("UTF-8"));
		UploadService.addUploadImageToTask(Arrays.asList(image(a, null, "早餐"), image(b, voice, null), image(gone, null, null)), dir.id);
		PicUploadActivity screen = open(true);
		Jobs.until(() -> screen.findViewById(R.id.btn_upload_failed).getVisibility() == View.VISIBLE);
		// count_left shows 2 and count_right 1: the two photos that exist against the one not yet
		// written.
		assertEquals("2", text(screen, R.id.count_left));
		assertEquals("1", text(screen, R.id.count_right));
		ProgressBar bar = (ProgressBar) screen.findViewById(R.id.progress_bar);
		// The max is the bytes of the files that exist over 1000, rounded down; for example, 2,500
		// + 2,400 + 11 = 4,911 bytes gives 4, and gone adds nothing.
		assertEquals((a.length() + b.length() + voice.length()) / 1000, bar.getMax());
		assertEquals(bar.getMax(), bar.getProgress());
		// Server pictures follow queue order: index 0 has the memo, index 1 the voice.
		List<AlbumData.Pic> pics = Jobs.server().album.picsOf(dir.id);
		assertEquals("早餐", pics.get(0).memo);
		try (InputStream in = new URL(pics.get(1).audioUrl).openStream()) {
			assertArrayEquals(Files.readAllBytes(voice.toPath()), in.readAllBytes());
		}

		// Writes the absent photo so the retry can find it.
		Jobs.photo(gone, 0xFF3333CC);
		screen.findViewById(R.id.btn_reupload).performClick();
		Jobs.until(() -> screen.findViewById(R.id.btn_upload_seccussed).getVisibility() == View.VISIBLE);
		assertEquals(3, Jobs.server().album.picsOf(dir.id).size());
		// After the retry, the max also counts the photo that now exists.
		assertEquals((a.length() + b.length() + voice.length() + gone.length()) / 1000, bar.getMax());
		assertEquals(bar.getMax(), bar.getProgress());
		screen.findViewById(R.id.btn_check).performClick();
		// The view button opens the album the photos went into.
		Intent opened = Jobs.started(screen);
		assertEquals(AlbumInnerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(dir.id, opened.getStringExtra("id_album"));
	}

	// J24: "停止" empties the queue; "后台上传" closes the screen and the upload goes on
	@Test
	public void stopAndBackground() throws Exception {
		AlbumData.Dir dir = album("13322000025");
		UploadService.addUploadImageToTask(Arrays.asList(image(Jobs.photo(tmp.newFile("a.jpg"), 0xFF666666), null, null)), dir.id);
		// The stop comes before any start command, so nothing has been posted when the queue
		// empties.
		PicUploadActivity screen = open(false); // stopped before the service has begun
		screen.findViewById(R.id.btn_stop).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(ThisApplication.thisApp.uploadFiles.isEmpty());

		UploadService.addUploadImageToTask(Arrays.asList(image(Jobs.photo(tmp.newFile("b.jpg"), 0xFF999999), null, null)), dir.id);
		PicUploadActivity again = open(true);
		again.findViewById(R.id.titla_bar).findViewById(R.id.view_two).performClick();
		assertTrue(again.isFinishing());
		// Only photo b reaches the server, after the screen has already closed.
		Jobs.until(() -> Jobs.server().album.picsOf(dir.id).size() == 1);
	}

	private static AlbumData.Dir album(String phone) {
		// Signs in and gives that user a new folder for the uploads.
		return Jobs.server().album.addDir(Jobs.signIn(phone).id, "上传", "1", null);
	}

	/**
	 * voice and memo may be null; the memo is stored in the image's tag.
	 */
	private static Image image(File photo, File voice, String memo) {
		Image image = new Image();
		image.setData(photo.getPath());
		image.setAudioData(voice == null ? null : voice.getPath());
		image.setTag(memo);
		return image;
	}

	/** The upload screen bound to the upload service; then the service's start arrives (or not yet). */
	private static PicUploadActivity open(boolean serviceStarted) {
		// The service is created by hand and its binder registered for this intent, so the
		// activity's bind connects to this very instance.
		Intent intent = new Intent(ThisApplication.thisApp, UploadService.class);
		ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, intent).create();
		shadowOf(ThisApplication.thisApp).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(ThisApplication.thisApp, UploadService.class), service.get().onBind(intent));
		PicUploadActivity screen = Robolectric.buildActivity(PicUploadActivity.class).setup().get();
		// The start command is sent only after the screen has been set up and bound; with false it
		// is never sent.
		if (serviceStarted) service.startCommand(0, 1);
		return screen;
	}

	private static String text(PicUploadActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
