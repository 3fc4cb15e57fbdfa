/*
 * Exercises the settings, profile, QR card, feedback, update and device-sync screens. Each test
 * signs in a fresh phone number, seeds the server's album or version data as needed, and builds
 * activities with Robolectric. Navigation is followed by reading the intent Jobs.started returns
 * and building the next activity from it, and results are passed back with receiveResult. The
 * shared helpers stand in for one user action each: settings() and profile() open screens in
 * remote-user mode, row clicks a panel row, tail reads a row's text, tap presses a labelled dialog
 * view, edit fills and confirms the edit dialog, and uploaded counts photos marked uploaded in the
 * device database. Version and data fields changed on the shared server are restored in finally
 * blocks, so later tests in the same process see the defaults.
 */
package andr.album.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andr.album.Jobs;
import andr.album.R;
import andr.album.album.AlbumAttrActivity;
import andr.album.album.AlbumInnerActivity;
import andr.album.graphic.PicCutActivity;
import andr.album.main.MainNativeActivity;
import andr.album.overall.ThisApplication;
import andr.album.overall.ThisField;
import andr.album.qr.CaptureActivity;
import andr.album.upload.SynchroCloudServer;
import andr.album.utils.FileUtil;
import andr.album.utils.Graphic;
import andr.album.utils.ImageDatabaseHelper;
import andr.album.utils.ImageDatabaseUtil;
import andr.album.widget.ItemPanel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.AlbumData;

@RunWith(Jobs.Runner.class)
public class SettingsTest {

	// J31: storage usage, clear cache, share the app, about, scan
	@Test
	public void settingsScreen() throws Exception {
		Accounts.User u = Jobs.signIn("13300031001");
		AlbumData s = Jobs.server().album;
		// A 3000-byte picture makes the used space a known amount, formatted with the same
		// FileUtil.formatByte the screen uses.
		s.addPic(s.addDir(u.id, "旅行", "4", null), new byte[3000], null, null, null);
		SettingActivity a = settings();
		TextView cloud = (TextView) a.findViewById(R.id.cloud_zone_description);
		// The line starts with "共" only once the server's quota reply has been shown, so the exact
		// text is checked only after this wait.
		Jobs.until(() -> cloud.getText().toString().startsWith("共"));
		assertEquals("共2.00GB，已用" + FileUtil.formatByte(a, 3000), cloud.getText().toString());

		// A 5000-byte file in the app's temp picture folder gives clearing the cache something it
		// must delete.
		File junk = new File(ThisField.PATH_APP_TEMP_PIC, "junk.jpg");
		new FileOutputStream(junk).write(new byte[5000]);
		// Row 1 of the sync panel is clear cache. It only opens a yes/no dialog, and nothing is
		// deleted until "是" is tapped.
		row(a, R.id.panel_sync, 1);
		tap(ShadowDialog.getLatestDialog(), "是");
		Jobs.until(() -> "缓存清除成功。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(junk.exists());
		// The expected summary is recomputed from getTempSize after clearing, so the test follows
		// whatever still remains in the temp folder rather than a fixed number.
		assertEquals(FileUtil.formatByte(a, FileUtil.getTempSize()), tail(a, R.id.panel_sync, 1, R.id.tail_summary_left));

		// Sharing the app goes through a chooser. The inner ACTION_SEND intent must carry a stream
		// Uri whose file exists on disk.
		row(a, R.id.panel_about, 3);
		Intent chooser = Jobs.started(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

		row(a, R.id.panel_about, 2);
		Intent about = Jobs.started(a);
		assertEquals(SettingFeaturesActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(1, about.getIntExtra("tag_activity", 0));
		// Row 2 of the sync panel opens the QR scanner.
		row(a, R.id.panel_sync, 2);
		assertEquals(CaptureActivity.class.getName(), Jobs.started(a).getComponent().getClassName());
	}

	// J32: nickname, gender, memo and birthday saved through updateUserInfo.do and shown
	@Test
	public void editProfile() {
		Accounts.User u = Jobs.signIn("13300032001");
		SettingUserActivity a = profile().get();
		row(a, R.id.info_basic, 1);
		edit("新昵称");
		// Row 2 is tapped with no dialog step, yet the saved gender is expected to be "1".
		row(a, R.id.info_basic, 2);
		row(a, R.id.info_basic, 3);
		edit("今天天气好");
		row(a, R.id.info_private, 0);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 7 is August. The server is then expected to
		// hold "1990-8-1", and the zodiac row shows the sign for 1 August.
		d.updateDate(1990, 7, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Saving only after the picker has closed makes sure its positive-button handler has
		// stored the date.
		Jobs.until(() -> !d.isShowing());
		// view_two is the save action. The edits above are local until it is clicked, which sends
		// updateUserInfo.do.
		a.findViewById(R.id.view_two).performClick();
		Jobs.until(() -> "更新成功。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("新昵称|1|今天天气好|1990-8-1", u.nickname + "|" + u.gender + "|" + u.memo + "|" + u.birthday);
		assertEquals("新昵称", tail(a, R.id.info_basic, 1, R.id.tail_text));
		assertEquals("狮子座", tail(a, R.id.info_private, 1, R.id.tail_summary_left));
	}

	// J32: a nickname over 16 bytes or a memo over 60 is refused with the code's alert
	@Test
	public void tooLongNicknameOrMemoRefused() {
		Accounts.User u = Jobs.signIn("13300032002");
		SettingUserActivity a = profile().get();
		row(a, R.id.info_basic, 1);
		// Nine CJK characters exceed 16 bytes whether counted two bytes each (18) or three (27),
		// so the nickname is refused.
		edit("一二三四五六七八九");
		assertEquals("昵称过长", ShadowToast.getTextOfLatestToast());
		row(a, R.id.info_basic, 3);
		// These are 31 characters, under 60 as characters but over it as bytes (62 at two bytes
		// each, 93 at three). The refusal therefore shows the limit is counted in bytes.
		edit("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		assertEquals("签名过长", ShadowToast.getTextOfLatestToast());
		// With both edits refused there is nothing to save, so the save action stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.view_two).getVisibility());
		// a refused nickname after a valid one leaves the valid one to be saved
		row(a, R.id.info_basic, 1);
		edit("好名字");
		row(a, R.id.info_basic, 1);
		// This refused edit comes after an accepted one, and the save below must still send the
		// accepted nickname.
		edit("一二三四五六七八九");
		a.findViewById(R.id.view_two).performClick();
		Jobs.until(() -> "更新成功。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("好名字", u.nickname);
	}

	// J33: camera photo -> PicCutActivity crop -> uploadAvatar.do -> "上传成功。", the new icon shown
	@Test
	public void changeAvatar() throws Exception {
		Accounts.User u = Jobs.signIn("13300033001");
		// The camera branch needs mounted external storage to make the output file the camera
		// intent points at.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Jobs.photos();
		ActivityController<SettingUserActivity> c = profile();
		SettingUserActivity a = c.get();
		row(a, R.id.info_basic, 0);
		tap(ShadowDialog.getLatestDialog(), "拍照");
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The camera intent's EXTRA_OUTPUT is a content Uri. Querying its _data column gives the
		// file path, where a gray photo is written before the result is delivered.
		Cursor photo = a.getContentResolver().query((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new String[] { "_data" }, null, null, null);
		photo.moveToFirst();
		Jobs.photo(new File(photo.getString(0)), Color.GRAY);
		photo.close();
		// The result carries no data intent. The activity must take the photo from the output Uri
		// it created itself.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		PicCutActivity cut = Robolectric.buildActivity(PicCutActivity.class, Jobs.started(a)).setup().get();
		cut.findViewById(R.id.view_two).performClick();
		Jobs.until(() -> "上传成功。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(cut.isFinishing());
		assertEquals(u.icon, ThisApplication.thisApp.thisUser.getUserIconUrl());
		// Pausing and resuming makes the profile reload the icon. Universal Image Loader's
		// memory-cache keys are the URL followed by "_" and the target size, so the wait matches
		// on that prefix.
		c.pause().resume();
		Jobs.until(() -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains(u.icon + "_"));
	}

	// J33: a device photo picked through the local albums goes to the crop screen
	@Test
	public void avatarFromDevicePhoto() throws Exception {
		Jobs.signIn("13300033002");
		File photo = new File(ThisField.PATH_APP_TEMP_CAMERA, "p33.jpg");
		Jobs.photo(photo, Color.GRAY);
		// Registering the photo in the media data makes the local albums show exactly one folder.
		Jobs.photos(photo);
		SettingUserActivity a = profile().get();
		row(a, R.id.info_basic, 0);
		tap(ShadowDialog.getLatestDialog(), "从本地相册选取");
		MainNativeActivity n = Robolectric.buildActivity(MainNativeActivity.class, Jobs.started(a)).setup().get();
		GridView folders = (GridView) n.findViewById(R.id.grid_view);
		Jobs.until(() -> folders.getAdapter().getCount() == 1);
		// A null view is enough for performItemClick. Position 0 is the only folder.
		folders.performItemClick(null, 0, 0);
		AlbumInnerActivity album = Robolectric.buildActivity(AlbumInnerActivity.class, Jobs.started(n)).setup().get();
		((GridView) album.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
		Intent cut = Jobs.started(album);
		assertEquals(PicCutActivity.class.getName(), cut.getComponent().getClassName());
		// The crop screen receives the picked file's path, not a Uri.
		assertEquals(photo.getPath(), cut.getStringExtra(PicCutActivity.PATH_PIC));
	}

	// J37: a device folder synced into a new album: its photos are uploaded there and marked uploaded
	@Test
	public void autoSyncDeviceFolder() throws Exception {
		Accounts.User u = Jobs.signIn("13300037001");
		// Both photos share one folder, so the picker shows a single bucket.
		File one = new File(Environment.getExternalStorageDirectory(), "sync37/a.jpg"), two = new File(one.getParent(), "b.jpg");
		Jobs.photo(one, Color.GRAY);
		Jobs.photo(two, Color.GRAY);
		Jobs.photos(one, two);
		SettingActivity a = settings();
		row(a, R.id.panel_sync, 0);
		Intent pick = Jobs.started(a);
		MainNativeActivity n = Robolectric.buildActivity(MainNativeActivity.class, pick).setup().get();
		GridView folders = (GridView) n.findViewById(R.id.grid_view);
		Jobs.until(() -> folders.getAdapter().getCount() == 1);
		folders.performItemClick(null, 0, 0);
		// The picker's result code and intent are handed back to the settings screen as its
		// activity result, which opens the choose-album dialog.
		shadowOf(a).receiveResult(pick, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
		tap(ShadowDialog.getLatestDialog(), "新建相册");
		Intent create = Jobs.started(a);
		AlbumAttrActivity attr = Robolectric.buildActivity(AlbumAttrActivity.class, create).setup().get();
		((EditText) attr.findViewById(R.id.name)).setText("同步");
		// Row 1 of the privacy panel is chosen before saving the new album.
		row(attr, R.id.privacy, 1);
		attr.findViewById(R.id.view_two).performClick();
		// The attribute screen finishes only after the album has been created, so its result
		// intent holds the new folder id.
		Jobs.until(attr::isFinishing);
		shadowOf(a).receiveResult(create, Activity.RESULT_OK, shadowOf(attr).getResultIntent());
		Jobs.until(() -> shadowOf(a).peekNextStartedService() != null);
		// Robolectric records started services without running them, so the sync service is built
		// from that intent and its start command is run here.
		Robolectric.buildService(SynchroCloudServer.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1);
		String dir = shadowOf(attr).getResultIntent().getStringExtra("field_folder_id");
		// State 2 is the uploaded mark. The wait ends when both device rows carry it for the new
		// album.
		Jobs.until(() -> uploaded(dir) == 2);
		assertEquals(u.id, Jobs.server().album.dir(dir).userId);
		assertEquals(2, Jobs.server().album.picsOf(dir).size());
	}

	// J37: turning the setting off stops the sync: photos marked ready stay on the device
	@Test
	public void autoSyncTurnedOff() throws Exception {
		Accounts.User u = Jobs.signIn("13300037002");
		File one = new File(Environment.getExternalStorageDirectory(), "off37/a.jpg");
		Jobs.photo(one, Color.GRAY);
		Jobs.photos(one);
		String dir = Jobs.server().album.addDir(u.id, "同步", "1", null).id;
		// The preference is set on before the screen opens, so the row 0 click below turns it off.
		ThisApplication.This_Editor.putBoolean("setting_auto_sync_native_data", true).commit();
		SettingActivity a = settings();
		ImageDatabaseUtil.refreshData(a);
		String bucket = ImageDatabaseUtil.getFolders(a).get(0).getBucketId();
		// All photos of the single bucket are marked with state 1 for the album before sync is
		// turned off.
		ImageDatabaseUtil.setUploadState(a, ImageDatabaseUtil.getImageAsAlbum(a, bucket), 1, dir);
		row(a, R.id.panel_sync, 0);
		// The service is started directly with no intent. It is expected to stop itself while the
		// photos stay at state 1 and nothing reaches the server.
		SynchroCloudServer sync = Robolectric.buildService(SynchroCloudServer.class).create().startCommand(0, 1).get();
		Jobs.until(() -> shadowOf(sync).isStoppedBySelf());
		assertEquals(0, Jobs.server().album.picsOf(dir).size());
		assertEquals(0, uploaded(dir));
	}

	/** How many photos of the device db are marked uploaded into the album. */
	static int uploaded(String dir) {
		Cursor c = ImageDatabaseHelper.getInstanse(ThisApplication.thisApp).getReadableDatabase()
				.rawQuery("select count(*) from images where state = 2 and tag_id = ?", new String[] { dir });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	// J34: the QR card image is shown, and it is shared as an image
	@Test
	public void qrCard() {
		Accounts.User u = Jobs.signIn("13300034001");
		SettingQRCodeActivity a = Robolectric.buildActivity(SettingQRCodeActivity.class).setup().get();
		ImageView img = (ImageView) a.findViewById(R.id.image_qr);
		Jobs.until(() -> img.getVisibility() == View.VISIBLE);
		Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
		// The QR bitmap's width is expected to be 60% of the value getScreenWH returns for 0, with
		// integer division. For example, 720 gives 432.
		assertEquals(Graphic.getScreenWH(a, 0) * 6 / 10, b.getWidth());
		a.findViewById(R.id.view_two).performClick();
		// The chooser's wrapped EXTRA_INTENT is the ACTION_SEND intent whose stream must be a
		// saved image file.
		Intent send = Jobs.started(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
	}

	// J35: empty feedback -> the alert; text -> saveUserSugestion.do -> "提交成功"
	@Test
	public void feedback() {
		Accounts.User u = Jobs.signIn("13300035001");
		SettingFeedbackActivity a = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
		a.findViewById(R.id.view_two).performClick();
		// An empty text is stopped locally by an alert, and no request is sent.
		assertTrue(Jobs.dialogShows("内容不可为空"));
		((EditText) a.findViewById(R.id.feedback)).setText("希望能批量下载");
		a.findViewById(R.id.view_two).performClick();
		Jobs.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		List<String[]> all = Jobs.server().album.suggestions;
		// The newest suggestion on the server pairs the user's nickname with the submitted text.
		assertArrayEquals(new String[] { u.nickname, "希望能批量下载" }, all.get(all.size() - 1));
	}

	// J8: "检查更新": none newer -> "已经是最新版本"; newer -> dialog -> apk downloaded -> install offered
	@Test
	public void updateCheckAndDownload() throws Exception {
		Jobs.signIn("13300008001");
		SettingActivity a = settings();
		row(a, R.id.panel_about, 1);
		Jobs.until(() -> Jobs.dialogShows("已经是最新版本"));
		AlbumData s = Jobs.server().album;
		// Raising the version code above the installed one makes the next check report an update.
		// The finally block puts the code and note back.
		s.appVersionName = "1.1";
		s.appVersionCode = 2;
		s.appVersionNote = "1. 修复上传失败";
		try {
			row(a, R.id.panel_about, 1);
			Jobs.until(() -> Jobs.dialogShows("新版本1.1"));
			assertTrue(Jobs.dialogShows("更新时间：" + s.appPublishTime + "\n更新内容：\n1. 修复上传失败"));
			tap(ShadowDialog.getLatestDialog(), "下载");
			Jobs.until(() -> Jobs.dialogShows("茄子相册新版安装包下载完毕，是否现在更新？"));
			// The downloaded file at the temp APK path must have the same length as the server's
			// apk bytes.
			assertEquals(s.apk.length, new File(ThisField.PATH_APP_TEMP_APK).length());
			tap(ShadowDialog.getLatestDialog(), "确定");
			Intent install = Jobs.started(a);
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent uses the package-archive MIME type and points at the downloaded
			// file.
			assertEquals(ThisField.PATH_APP_TEMP_APK, install.getData().getPath());
		} finally {
			s.appVersionCode = 1;
			s.appVersionNote = "首个版本";
		}
	}

	// J8: a check that fails on a device without a mobile radio (a Wi-Fi-only tablet, Wi-Fi off)
	// says the network is down
	@Test
	public void updateCheckFailsWithoutMobileRadio() {
		Jobs.signIn("13300008002");
		SettingActivity a = settings();
		// Removing the mobile network info reproduces a device with no mobile radio before the
		// check fails.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		AlbumData s = Jobs.server().album;
		s.appVersionNote = null; // the stand-in then fails the check (500)
		try {
			row(a, R.id.panel_about, 1);
			Jobs.toast("网络异常，请检测网络环境。");
		} finally {
			s.appVersionNote = "首个版本";
		}
	}

	/**
	 * The controller is returned rather than the activity, so a test can drive pause and resume.
	 */
	static ActivityController<SettingUserActivity> profile() {
		Intent i = new Intent().putExtra(SettingUserActivity.TAG_USER, SettingUserActivity.TAG_USER_REMOTE);
		return Robolectric.buildActivity(SettingUserActivity.class, i).setup();
	}

	/** Types the text into the latest edit dialog and confirms it. */
	static void edit(String text) {
		// The latest dialog is assumed to be the edit dialog holding an EditText with id
		// R.id.text.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.text)).setText(text);
		tap(d, "确定");
	}

	static SettingActivity settings() {
		Intent i = new Intent().putExtra(SettingActivity.TAG_USER, SettingActivity.TAG_USER_REMOTE);
		return Robolectric.buildActivity(SettingActivity.class, i).setup().get();
	}

	/** Clicks row i of an ItemPanel. */
	static void row(Activity a, int panel, int i) {
		((ItemPanel) a.findViewById(panel)).getItem(i).findViewById(R.id.wrap).performClick();
	}

	/**
	 * Reads the text of view id in row i of the given ItemPanel, which lets one helper read both
	 * tail_text and tail_summary_left.
	 */
	static String tail(Activity a, int panel, int i, int id) {
		return ((TextView) ((ItemPanel) a.findViewById(panel)).getItem(i).findViewById(id)).getText().toString();
	}

	/** Clicks the view that shows the text in the dialog. */
	static void tap(Dialog d, String text) {
		// Jobs.view searches the dialog's decor view for a view showing the text. A miss fails
		// with the label named, so the failure points at the missing button.
		View v = Jobs.view(d.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no " + text);
		v.performClick();
	}
}
