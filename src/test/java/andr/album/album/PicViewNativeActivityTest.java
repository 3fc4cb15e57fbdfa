/*
 * Drives the local photo viewer over photos written to a TemporaryFolder and handed to the app as
 * ThisApplication.nativePics. Flying a photo to a device goes through three steps: the menu
 * dialog, a QR scan in CaptureActivity fed a built camera frame, and a FlyReceiver on the local
 * host. open() clears the stored device address first, so each test starts with no bound device.
 * scan() must follow the menu tap that started the scanner, since it takes the scanner intent that
 * tap produced.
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
import andr.album.qr.CaptureActivity;
import andr.album.widget.ZoomableGallery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.FlyReceiver;

@RunWith(Jobs.Runner.class)
public class PicViewNativeActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// J25: swipe local photos; "图片飞传" with no bound device scans its QR code and sends the photo
	@Test
	public void swipeAndFlySendToScannedDevice() throws Exception {
		// Receives into the received folder on port 7438; it is closed in finally so the port is
		// freed even when an assertion fails.
		FlyReceiver receiver = new FlyReceiver(7438, tmp.newFolder("received"));
		try {
			PicViewNativeActivity viewer = open(4, 1);
			ZoomableGallery gallery = viewer.findViewById(R.id.zg_activity_picview_native);
			// The screen width in pixels is the bitmap width expected for the photo being shown.
			int screen = viewer.getResources().getDisplayMetrics().widthPixels;
			// the photo shown is loaded at screen size, the ones next to it as thumbnails
			Jobs.until(() -> width(gallery, 0) > 1 && width(gallery, 1) == screen && width(gallery, 2) > 1);
			gallery.setSelection(2);
			// Selecting photo 2 makes it the shown one, so it reloads at full screen width.
			Jobs.until(() -> width(gallery, 2) == screen);
			menu(viewer, "图片飞传");
			// The scanned text is the loopback address, where the receiver listens.
			scan(viewer, "127.0.0.1");
			Jobs.until(() -> "图片发送完成".equals(ShadowToast.getTextOfLatestToast()));
			// The photo sent is the selected one, index 2 of nativePics.
			File photo = new File(ThisApplication.thisApp.nativePics.get(2).getData());
			File got = new File(receiver.dir, photo.getName());
			Jobs.until(() -> got.length() == photo.length()); // the receiver may still be writing it
			assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(got.toPath()));
		} finally {
			receiver.close();
		}
	}

	// J25: a bound device that does not answer -> "无法识别的终端" and a new scan
	@Test
	public void unreachableDeviceAsksForNewScan() throws Exception {
		PicViewNativeActivity viewer = open(1, 0);
		// Binding first stores the scanned device, so fly send then goes straight to it.
		menu(viewer, "绑定设备");
		scan(viewer, "127.0.0.1"); // nothing listens there now
		menu(viewer, "图片飞传");
		Jobs.until(() -> "无法识别的终端".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the viewer starts the scanner again, for a result.
		Intent rescan = shadowOf(viewer).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), rescan.getComponent().getClassName());
	}

	/** The viewer over n new local photos, opened at the given one as the local album does. */
	private PicViewNativeActivity open(int n, int current) throws Exception {
		// Drops any saved device address so the viewer starts with none bound.
		ThisApplication.This_Editor.remove("fly_send_ip_and_port").commit();
		List<Image> images = new ArrayList<Image>();
		for (int i = 0; i < n; i++) {
			// Each file gets a different second argument: for i = 3 it is 0xFF000000 + 3 ×
			// 0x203040 = 0xFF6090C0.
			File f = Jobs.photo(tmp.newFile("IMG_" + i + ".jpg"), 0xFF000000 + i * 0x203040);
			Image image = new Image();
			image.setId(String.valueOf(i));
			image.setData(f.getPath());
			images.add(image);
		}
		ThisApplication.thisApp.nativePics = images;
		Intent intent = new Intent(ThisApplication.thisApp, PicViewNativeActivity.class);
		// current_pic_id is the index into nativePics of the photo shown first.
		intent.putExtra("current_pic_id", current);
		return Robolectric.buildActivity(PicViewNativeActivity.class, intent).setup().get();
	}

	private static int width(ZoomableGallery g, int i) {
		Bitmap b = (Bitmap) g.getAdapter().getItem(i);
		// Reads 0 when there is no bitmap or it has been recycled, so any loaded bitmap reads as
		// its real width.
		return b == null || b.isRecycled() ? 0 : b.getWidth();
	}

	/** Opens the menu with the menu key and taps the item. */
	private static void menu(Activity a, String item) {
		// The menu key opens a dialog; the item is found in its window by its text, and the first
		// match is clicked.
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Runs the scanner the viewer started, its camera showing a QR code of text, and returns its answer. */
	private static void scan(Activity viewer, String text) throws Exception {
		// Takes the scanner intent the viewer started for a result, so the answer can be routed
		// back to the viewer.
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
		ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, started.intent);
		// Setting the calling activity before setup lets the scanner see the viewer as the one
		// awaiting its result.
		shadowOf(c.get()).setCallingActivity(new ComponentName(viewer, viewer.getClass()));
		CaptureActivity capture = c.setup().get();
		// The scanner's camera is a private field, read by reflection so a frame can be fed to it.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// A 640×480 NV21 frame is 460,800 bytes: 307,200 luminance bytes, then chroma bytes left
		// at zero.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// The 300×300 code is centred: (640 − 300) / 2 = 170 and (480 − 300) / 2 = 90;
				// dark modules are 0, everything else 255.
				boolean black = x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90);
				frame[y * 640 + x] = (byte) (black ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// Decoding runs inside the preview callback, so the scanner has already finished by this
		// point.
		assertTrue(capture.isFinishing());
		// The scanner's result code and intent are handed to the viewer as its activity result.
		shadowOf(viewer).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}
}
