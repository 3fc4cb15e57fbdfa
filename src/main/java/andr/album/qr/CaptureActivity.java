/*
 * Scans QR codes by decoding camera preview frames one by one. The camera is opened in onResume
 * and released in onPause, while the surface callbacks track whether a display exists. Preview
 * starts only when both are ready, from whichever of the two comes second. The first frame that
 * decodes sets a flag that stops further decoding. handleText then returns the text to a caller
 * that used startActivityForResult, opens a user's page for a user-card link, or shows the
 * unrecognised text, and every branch finishes the activity.
 */
package andr.album.qr;

import andr.album.R;
import andr.album.album.PicViewNativeActivity;
import andr.album.main.MainMyselfActivity;
import andr.album.overall.ThisApplication;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 扫描二维码：逐帧解码相机预览。以startActivityForResult启动时返回扫描内容（tag_fly_send_ip）；
 * 直接启动时，用户名片（album://user?userId=xxx）打开该用户主页
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String USER_CARD = "album://user?userId=";

	private SurfaceView previewView;
	private Camera camera;
	/**
	 * True between surfaceCreated and surfaceDestroyed, so onResume knows it can start preview at
	 * once.
	 */
	private boolean hasSurface;
	/**
	 * Latches after the first successful decode so frames still arriving before finish are
	 * ignored.
	 */
	private boolean decoded;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder holder = previewView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Camera.open returns null when there is no back-facing camera and throws when it cannot
		// connect; both cases end here.
		if (camera == null) {
			Toast.makeText(this, "无法打开摄像头，请检查相机权限。", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview(previewView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (camera != null) {
			// The callback is cleared before stopping so no frame reaches onPreviewFrame after
			// release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded || data == null) {
			return;
		}
		// The first width times height bytes of the frame are read as luminance over the whole
		// preview, for example 640x480, with no crop or mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// No code found in this frame; wait for the next one.
			return;
		} finally {
			// Resetting after every attempt keeps one frame's state from carrying into the next.
			reader.reset();
		}
		decoded = true;
		handleText(text);
	}

	private void handleText(String text) {
		// A caller that used startActivityForResult gets the raw text back, whatever it contains.
		if (getCallingActivity() != null) {
			Intent data = new Intent();
			data.putExtra(PicViewNativeActivity.TAG_FLY_SEND_IP, text);
			setResult(RESULT_OK, data);
		} else if (text.startsWith(USER_CARD)) {
			String userId = text.substring(USER_CARD.length());
			Intent intent = new Intent(this, MainMyselfActivity.class);
			// One's own card opens the page in remote mode; anyone else's clears the cached other
			// user and opens it as another user's page.
			if (ThisApplication.thisApp.thisUser != null && userId.equals(ThisApplication.thisApp.thisUser.getUserId())) {
				intent.putExtra(MainMyselfActivity.TAG_USER, MainMyselfActivity.TAG_USER_REMOTE);
			} else {
				ThisApplication.thisApp.otherUser = null;
				intent.putExtra(MainMyselfActivity.TAG_USER, MainMyselfActivity.TAG_USER_OTHER);
				intent.putExtra(MainMyselfActivity.TAG_USER_BELONG, MainMyselfActivity.TAG_USER_BELONG_OTHER);
			}
			intent.putExtra(MainMyselfActivity.TAG_USER_ID, userId);
			intent.putExtra("showTitle", true);
			startActivity(intent);
		} else {
			Toast.makeText(this, "无法识别的二维码：" + text, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
