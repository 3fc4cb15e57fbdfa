/*
 * Runs the settings screen for either the logged-in user or the other user, picked by an intent
 * extra; without a valid tag or user it closes at once. It fills four item panels, binds a
 * listener to each item, and fetches cloud storage usage in the background for the progress bar.
 * Turning on native auto-sync takes several steps: pick a source folder, choose a new or an
 * existing target album in a shared bottom dialog, then a background task marks that folder's
 * images for upload and flips the preference on. The activity results share state through
 * syncNativeFolderId and stored preferences, and both background tasks share loadingDialog.
 */
package andr.album.setting;

import andr.album.LoginOtherActivity;
import andr.album.R;
import andr.album.album.AlbumAttrActivity;
import andr.album.album.AlbumTargetActivity;
import andr.album.bean.CloudStorageInfo;
import andr.album.bean.UserInfo;
import andr.album.config.UserInfoPrefConfig;
import andr.album.main.MainNativeActivity;
import andr.album.object.Image;
import andr.album.overall.ThisApplication;
import andr.album.overall.ThisField;
import andr.album.qr.CaptureActivity;
import andr.album.upload.SynchroCloudServer;
import andr.album.utils.CheckAppVersionTask;
import andr.album.utils.DialogOperation;
import andr.album.utils.FileUtil;
import andr.album.utils.Graphic;
import andr.album.utils.HttpUtil;
import andr.album.utils.ImageDatabaseUtil;
import andr.album.utils.JsonUtils;
import andr.album.widget.ItemManagement;
import andr.album.widget.ItemPanel;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Registers itself in the application's activity map so that logout can finish every registered
 * screen, and removes itself again in onDestroy.
 */
public class SettingActivity extends Activity {
	/**
	 * Intent extra key whose value picks which user to show: TAG_USER_REMOTE for the application's
	 * thisUser, TAG_USER_OTHER for otherUser, and TAG_USER_DEFAULT when the extra is missing.
	 */
	public static final String TAG_USER = "tag_user";

	public static final int TAG_USER_DEFAULT = -1;

	public static final int TAG_USER_REMOTE = 0;

	public static final int TAG_USER_OTHER = 1;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult checks them one by one to
	 * route each returned folder id.
	 */
	private static final int syncNativeCreate = 2312; // 同步图片到相册（创建新相册）

	private static final int syncNativeChooseImages = 2313; // 同步图片到相册（选择本地文件夹）

	private static final int syncNativeChooseTarget = 2314; // 同步图片到相册（选择相册）
	
	private static final int syncCloudCreate = 2322; // 同步图片到云相册（创建新相册）
	
	private static final int syncCloudChoose = 2323; // 同步图片到云相册（选择相册）
	
	private TitleBar titleBar;
	
	/**
	 * Item indices used in initItemTail and initItemListener follow the order of the label arrays
	 * passed to setItem in onCreate.
	 */
	private ItemPanel userPanel, sharePanel, aboutPanel, syncPanel;
	
	private Button logoutButton;
	
	private Intent startIntent;
	
	/**
	 * All of these are dismissed in onDestroy if still showing, so no dialog outlives its window.
	 */
	private Dialog tempCleanDialog, logoutDialog, itemManagementdialog, alertDialog, confirmDialog;
	
	/**
	 * Both background tasks assign this field in onPreExecute, so it always holds the dialog of
	 * the task started most recently.
	 */
	private ProgressDialog loadingDialog;
	
	private int userTag;
	
	private UserInfo user;
	
	private ImageLoader imageLoader ;
	
	private DisplayImageOptions options;
	
	private TextView cloudDescription;
	
	private ProgressBar cloudZone;
	
	private ItemManagement itemManagement;
	
	/**
	 * Source folder returned by the folder chooser; it must survive until the later target-album
	 * result arrives, where it becomes the first parameter of setSyncUploadImageTask.
	 */
	private String syncNativeFolderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		this.startIntent = this.getIntent();
		// A missing extra gives TAG_USER_DEFAULT, so a bare launch ends the activity before any
		// view is touched.
		this.userTag = this.startIntent.getIntExtra(TAG_USER, TAG_USER_DEFAULT);
		if (userTag == TAG_USER_DEFAULT) this.finish();
		else {
			if (userTag == TAG_USER_REMOTE) this.user = ThisApplication.thisApp.thisUser;
			if (userTag == TAG_USER_OTHER) this.user = ThisApplication.thisApp.otherUser;
			// Stops here if the chosen user is not set, so later code never dereferences a null
			// user.
			if (user == null) this.finish();
			else {
				this.titleBar = (TitleBar) findViewById(R.id.title_bar);
				this.userPanel = (ItemPanel) findViewById(R.id.panel_user);
				this.sharePanel = (ItemPanel) findViewById(R.id.panel_share);
				this.cloudDescription = (TextView) findViewById(R.id.cloud_zone_description);
				this.cloudZone = (ProgressBar) findViewById(R.id.cloud_zone_progress);
				this.syncPanel = (ItemPanel) findViewById(R.id.panel_sync);
				this.aboutPanel = (ItemPanel) findViewById(R.id.panel_about);
				this.logoutButton = (Button) findViewById(R.id.logout);
				this.imageLoader = ImageLoader.getInstance();
				
				// The default head icon shows both for an empty icon URL and while loading; loaded
				// icons are cached in memory and on disk.
				this.options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_pic_headicon)
					.showStubImage(R.drawable.default_pic_headicon)
					.cacheInMemory()
					.cacheOnDisc().build();
				
				this.titleBar.setItem("设置", 0, null, -1);
				this.titleBar.setItemListener(this, null, null, null);
				// Label arrays give each panel its item count; the later index-based tail and
				// listener calls depend on this order.
				this.userPanel.setItem(new String[] {"个人信息" ,"二维码名片" }, new String[0], new String[0]);
				this.sharePanel.setItem(new String[] {"分享设置" }, new String[0], new String[0]);
				this.syncPanel.setItem(new String[] {"手机相册自动同步" ,"清除缓存" ,"扫描登录" }, new String[0], new String[0]);
				this.aboutPanel.setItem(new String[] {"意见反馈" , "检查更新" , "关于茄子" , "分享茄子" }, new String[0], new String[0]);
				// Must run after the setItem calls, because it addresses items by index.
				this.initItemTail();
				this.initItemListener();
				this.itemManagement = new ItemManagement(this);
				// A single bottom dialog is reused for every album choice; callers reset its items
				// and listeners before each show.
				this.itemManagementdialog = DialogOperation.DialogCreate(this, itemManagement, true, true, 0, 0, DialogOperation.POSITION_BOTTOM);
				// doTempClean is attached to the confirm button; the cancel button gets no
				// listener.
				this.tempCleanDialog = DialogOperation.ConfirmationWindowCreate(this, "提示", "此操作将会清除应用缓存，操作不可逆转，确定要清除？", "否", "是", null, doTempClean);
				this.logoutDialog = DialogOperation.ConfirmationWindowCreate(this, "提示", "此操作将会注销登录，确定要注销？", "取消", "确定", null, doLogout);
                ThisApplication.thisApp.activityMap.put("SettingActivity", SettingActivity.this);
				// Starts the storage fetch, which fills cloudDescription and cloudZone when it
				// finishes.
				new getCloudStorageInfo().execute();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// For the remote user the application's thisUser is read again, so a newer user object is
		// picked up; the other user keeps the object chosen in onCreate.
		if (this.userTag == TAG_USER_REMOTE)
			this.user = ThisApplication.thisApp.thisUser;
		this.imageLoader.displayImage(this.user.getUserIconUrl(),
				this.userPanel.getItem(0).getMiddleIconImageView(),
				this.options);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThisApplication.thisApp.activityMap.remove("SettingActivity");
		if (this.loadingDialog != null && this.loadingDialog.isShowing())
			this.loadingDialog.dismiss();
		if (this.tempCleanDialog != null && this.tempCleanDialog.isShowing())
			this.tempCleanDialog.dismiss();
		if (this.logoutDialog != null && this.logoutDialog.isShowing())
			this.logoutDialog.dismiss();
		if (this.itemManagementdialog != null && this.itemManagementdialog.isShowing())
			this.itemManagementdialog.dismiss();
		if (this.alertDialog != null && this.alertDialog.isShowing())
			this.alertDialog.dismiss();
		if (this.confirmDialog != null && this.confirmDialog.isShowing())
			this.confirmDialog.dismiss();
		if (this.logoutDialog != null && this.logoutDialog.isShowing())
			this.logoutDialog.dismiss();
	}
	
	/**
	 * Sets each item's tail: arrows for navigation items, a switch image for the auto-sync flag,
	 * and text summaries for the cache size and app version.
	 */
	private void initItemTail() {
		this.imageLoader.displayImage(this.user.getUserIconUrl(),
				this.userPanel.getItem(0).getMiddleIconImageView(),
				this.options);
		this.userPanel.setItemTailImage(0, R.drawable.tail_arrow);
		this.userPanel.setItemTailImage(1, R.drawable.tail_arrow);
		
		this.sharePanel.setItemTailImage(0, R.drawable.tail_arrow);
		
		// The switch image mirrors the stored preference, which reads as off when never set.
		boolean syncNative = ThisApplication.This_SP.getBoolean("setting_auto_sync_native_data", false);
		this.syncPanel.setItemTailImage(0, syncNative ? R.drawable.switch_on : R.drawable.switch_off);
		// Current size of the temporary files, formatted for display; TempCleanTask measures it
		// again after deleting.
		String tempSize = FileUtil.formatByte(this, FileUtil.getTempSize());
		this.syncPanel.setItemTailSummary(1, tempSize, null);
		this.syncPanel.setItemTailImage(2, R.drawable.tail_arrow);
		
		this.aboutPanel.setItemTailImage(0, R.drawable.tail_arrow);
		String versionName = this.getResources().getString(R.string.version_name);
		this.aboutPanel.setItemTailSummary(1, "当前版本 v" + versionName, null);
		this.aboutPanel.setItemTailImage(2, R.drawable.tail_arrow);
		this.aboutPanel.setItemTailImage(3, R.drawable.tail_arrow);
	}
	
	private void initItemListener() {
		this.userPanel.setItemListener(0, this.userListener);
		this.userPanel.setItemListener(1, qrcodeListener);
		this.sharePanel.setItemListener(0, this.shareListener);
		this.syncPanel.setItemListener(0, this.syncNativeListener);
		this.syncPanel.setItemListener(1, this.tempCleanListener);
		this.syncPanel.setItemListener(2, this.qrLoginListener);
		this.aboutPanel.setItemListener(0, this.feedbackListener);
		this.aboutPanel.setItemListener(1, this.checkUpdateListener);
		this.aboutPanel.setItemListener(2, this.aboutAlbumListener);
		this.aboutPanel.setItemListener(3, this.shareAlbumListener);
		this.logoutButton.setOnClickListener(this.logoutListener);
	}
	

	
	
	private OnClickListener userListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SettingActivity.this, SettingUserActivity.class);
			// Passes the same user choice on, so the detail screen shows the user this screen
			// shows.
			intent.putExtra(TAG_USER, userTag == TAG_USER_REMOTE ? TAG_USER_REMOTE : TAG_USER_OTHER);
			SettingActivity.this.startActivity(intent);
		}
	};
	
	private OnClickListener qrcodeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SettingActivity.this.startActivity(new Intent(SettingActivity.this, SettingQRCodeActivity.class));
		}
	};
	
	private OnClickListener shareListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SettingActivity.this.startActivity(new Intent(SettingActivity.this,	SettingShareActivity.class));
		}
	};
	
	private OnClickListener syncNativeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// When sync is already on, a tap just switches it off; otherwise the folder chooser
			// starts, and the flow ends with setSyncUploadImageTask switching it on.
			boolean syncNative = ThisApplication.This_SP.getBoolean("setting_auto_sync_native_data", false);
			if (syncNative) {
				SettingActivity.this.toggleSyncNativeTail();
			} else {
				Intent intent = new Intent(SettingActivity.this, MainNativeActivity.class);
				intent.putExtra("choose_folder", true);
				SettingActivity.this.startActivityForResult(intent, syncNativeChooseImages);
				SettingActivity.this.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
			}
		}
	};
	
	private OnClickListener syncCloudListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the cloud-sync flag; when it is on, a tap switches it off directly, otherwise
			// the shared dialog offers a new album or an existing one.
			boolean syncCloud = ThisApplication.This_SP.getBoolean("setting_auto_sync_cloud_data", false);
			if (syncCloud) {
				SettingActivity.this.toggleSyncCloudTail();
			} else {
				SettingActivity.this.itemManagement.resetItem(null, new String[]{"新建相册", "选择指定相册", "取消"});
				SettingActivity.this.itemManagement.setItemListener(SettingActivity.this.syncCloudManagementListener);
				SettingActivity.this.managementDialogShow();
			}
		}
	};
	
	/**
	 * Writes the negation of the stored flag and picks the image from the old value. Example:
	 * stored false becomes true, the switch shows on, and SynchroCloudServer is started; stored
	 * true becomes false and no service is started.
	 */
	private void toggleSyncNativeTail() {
		boolean syncNative = ThisApplication.This_SP.getBoolean("setting_auto_sync_native_data", false);
		ThisApplication.This_Editor.putBoolean("setting_auto_sync_native_data", !syncNative).commit();
		this.syncPanel.setItemTailImage(0, syncNative ? R.drawable.switch_off : R.drawable.switch_on);
		if (!syncNative) {
			Intent intent = new Intent(SettingActivity.this, SynchroCloudServer.class);
			startService(intent);
		}
	}
	
	/**
	 * Same inversion for the cloud-sync flag, without starting a service.
	 */
	private void toggleSyncCloudTail() {
		boolean syncCloud = ThisApplication.This_SP.getBoolean("setting_auto_sync_cloud_data", false);
		ThisApplication.This_Editor.putBoolean("setting_auto_sync_cloud_data", !syncCloud).commit();
		this.syncPanel.setItemTailImage(1, syncCloud ? R.drawable.switch_off : R.drawable.switch_on);
	}
	
	private OnClickListener tempCleanListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The isShowing check keeps repeated taps from showing the dialog twice.
			if (tempCleanDialog != null && !tempCleanDialog.isShowing())
				tempCleanDialog.show();
		}
	};
	
	private OnClickListener qrLoginListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SettingActivity.this.startActivity(new Intent(SettingActivity.this, CaptureActivity.class));
		}
	};
	
	private OnClickListener feedbackListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SettingActivity.this.startActivity(new Intent(SettingActivity.this, SettingFeedbackActivity.class));
		}
	};
	
	private OnClickListener checkUpdateListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Runs the version check as an AsyncTask.
			new CheckAppVersionTask(SettingActivity.this, false).execute();
		}
	};
	
	private OnClickListener aboutAlbumListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SettingActivity.this, SettingFeaturesActivity.class);
			intent.putExtra(SettingFeaturesActivity.TAG_ACTIVITY, SettingFeaturesActivity.TAG_ACTIVITY_VIEW_UP);
			SettingActivity.this.startActivity(intent);
		}
	};
	
	private OnClickListener shareAlbumListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shares a cached splash image; if the file is absent it is first decoded from
			// resources, compressed and written to that path, and the bitmap is recycled once
			// written.
			File featurePic = new File(ThisField.PATH_APP_FEATURE_SPLASH);
			if (featurePic.exists()) {
				doShareAlbum(featurePic);
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(SettingActivity.this.getResources(), R.drawable.feature_splash);
				bitmap = Graphic.compressImage(bitmap);
				if (!featurePic.exists()) {
					Graphic.createNewPic(ThisField.PATH_APP_FEATURE_SPLASH, bitmap, true);
				}
				bitmap.recycle();
				doShareAlbum(featurePic);
			}
		}
	};
	
	private void doShareAlbum(File featurePic) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// The share chooser is started with a new-task flag.
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "茄子");
		sendIntent.putExtra(Intent.EXTRA_TEXT, "我发现了一款很实用的图片应用，通过手机拍照可以在电脑、电视都能看到哦，一起来使用吧！详情查看http://p.album.example");
		// The image is attached as a file URI pointing at the splash path.
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(featurePic));
		startActivity(Intent.createChooser(sendIntent, "分享茄子"));
	}
	
	private OnClickListener logoutListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (logoutDialog != null && !logoutDialog.isShowing())
				logoutDialog.show();
		}
	};
	
	private OnClickListener doTempClean = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The confirmation dialog closes before the deletion task puts up its own progress
			// dialog.
			if (tempCleanDialog != null && tempCleanDialog.isShowing())
				tempCleanDialog.dismiss();
			new TempCleanTask().execute();
		}
	};
	
	/**
	 * Deletes the four temporary directories in order; the first IOException skips the rest and
	 * reports failure, so a partial clean is possible and the size label then keeps its old value.
	 */
	private class TempCleanTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(SettingActivity.this, "提示", "正在清除本地缓存...");
			if (loadingDialog != null && !loadingDialog.isShowing()) loadingDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				FileUtil.del(ThisField.PATH_APP_TEMP_AUDIO);
				FileUtil.del(ThisField.PATH_APP_TEMP_CAMERA);
				FileUtil.del(ThisField.PATH_APP_TEMP_PIC);
				FileUtil.del(ThisField.PATH_APP_TEMP_PRIVATE);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			if (result) {
				Toast.makeText(SettingActivity.this, "缓存清除成功。", Toast.LENGTH_SHORT).show();
				// Measures again after deletion so the summary shows the size that remains.
				String tempSize = FileUtil.formatByte(SettingActivity.this, FileUtil.getTempSize());
				SettingActivity.this.syncPanel.setItemTailSummary(1, tempSize, null);
			} else {
				Toast.makeText(SettingActivity.this, "清除缓存出现异常，操作中断。", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private OnClickListener doLogout = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (logoutDialog != null && logoutDialog.isShowing())
				logoutDialog.dismiss();
			// Logout order: clear the user config, finish every registered activity, remove the
			// stored user id, key and imsi, then open the login screen and finish this one.
			UserInfoPrefConfig.logOffUser(SettingActivity.this);
            // finish() only schedules destruction, so the map removals done in each onDestroy
            // happen after this loop and do not disturb the iteration.
            Set<String> keySet = ThisApplication.thisApp.activityMap.keySet();
            if (!keySet.isEmpty()) {
                for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); ) {
                    Activity activity = ThisApplication.thisApp.activityMap.get(iterator.next());
                    if (activity != null) activity.finish();
                }
            }
			ThisApplication.This_Editor.remove("user_id").commit();
			ThisApplication.This_Editor.remove("user_key").commit();
			ThisApplication.This_Editor.remove("user_imsi").commit();

			SettingActivity.this.startActivity(new Intent(SettingActivity.this, LoginOtherActivity.class));
			SettingActivity.this.finish();
		}
	};
	
	/**
	 * Fetches cloud usage with the current access token on a worker thread and shows it on the UI
	 * thread; both a fatal result and a parse failure show the same failure text.
	 */
	private class getCloudStorageInfo extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cloudDescription.setText("正在加载...");
		}

		@Override
		protected String doInBackground(String... params) {
			String urlapi = HttpUtil.BASE_URL + "/cloud/getStorageInfo.do?accessToken="+ThisApplication.getThisAccessToken();
			return HttpUtil.queryStringForGet(urlapi);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// FocusHandleResult judges the raw response; true counts as fatal and skips parsing.
			boolean fatalError = HttpUtil.FocusHandleResult(SettingActivity.this, result, false);
			if (!fatalError) {
				CloudStorageInfo cloudInfo = null;
				try {
					// Any parse exception is caught and leaves cloudInfo null, which leads to the
					// failure text below.
					cloudInfo = JsonUtils.parseOfflineCloudStorageInfoDataFromJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (cloudInfo == null) cloudDescription.setText("获取未成功");
				else {
					// Capacity and available space arrive as strings. Example: capacity 1000000
					// and available 250000 give used 750000, percent 0.75, so progress reads 750
					// out of 1000.
					long maxSize = Long.parseLong(cloudInfo.getCapacity());
					long availableSize = Long.parseLong(cloudInfo.getAvailable());
					long usedSize = maxSize - availableSize;
					double percent = (double)usedSize/maxSize;
					// progress is shown in per mille
					cloudZone.setMax(1000);
					cloudZone.setProgress((int)(percent * 1000));
					cloudDescription.setText("共"+FileUtil.formatByteFixed(maxSize)+"，已用"+ FileUtil.formatByte(SettingActivity.this, usedSize));
				}
			} else {
				cloudDescription.setText("获取未成功");
			}
		}
	}
	
	/**
	 * params[0] is the source folder id and params[1] the target album id; every image in the
	 * source folder is given upload state 1 with the target id in the local database.
	 */
	private class setSyncUploadImageTask extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(SettingActivity.this, "提示", "正在保存...");
			if (loadingDialog != null && !loadingDialog.isShowing()) loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String sourceFolderId = params[0];
			String targetFolderId = params[1];
			List<Image> images = ImageDatabaseUtil.getImageAsAlbum(SettingActivity.this, sourceFolderId);
			ImageDatabaseUtil.setUploadState(SettingActivity.this, images, 1, targetFolderId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
			// This flow only starts while the native flag is off, so the toggle turns it on and
			// starts the sync service.
			toggleSyncNativeTail();
		}
	}
	
	/**
	 * Handlers in item order for the new album, choose album and cancel entries; each first closes
	 * the shared dialog, and the first two check the flag again, so a flag already on starts
	 * nothing.
	 */
	private OnClickListener[] syncNativeManagementListener = new OnClickListener[]{
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingActivity.this.managementDialogDismiss();
					boolean syncNative = ThisApplication.This_SP.getBoolean("setting_auto_sync_native_data", false);
					if (!syncNative) {
						Intent intent = new Intent(SettingActivity.this, AlbumAttrActivity.class);
						intent.putExtra(AlbumAttrActivity.TAG_ALBUM_OPERATION, AlbumAttrActivity.TAG_ALBUM_OPERATION_CREATE);
						SettingActivity.this.startActivityForResult(intent, syncNativeCreate);
					}
				}
			},
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingActivity.this.managementDialogDismiss();
					boolean syncNative = ThisApplication.This_SP.getBoolean("setting_auto_sync_native_data", false);
					if (!syncNative) {
						Intent intent = new Intent(SettingActivity.this, AlbumTargetActivity.class);
						intent.putExtra(AlbumTargetActivity.TAG_ALBUM_FROM, AlbumTargetActivity.TAG_ALBUM_NATIVE);
						SettingActivity.this.startActivityForResult(intent, syncNativeChooseTarget);
						SettingActivity.this.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
					}
				}
			},
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingActivity.this.managementDialogDismiss();
				}
			}
	};
	
	/**
	 * Cloud version of the same three handlers; a chosen or newly created album id is stored as
	 * the cloud target in onActivityResult.
	 */
	private OnClickListener[] syncCloudManagementListener = new OnClickListener[]{
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingActivity.this.managementDialogDismiss();
					boolean syncCloud = ThisApplication.This_SP.getBoolean("setting_auto_sync_cloud_data", false);
					if (!syncCloud) {
						Intent intent = new Intent(SettingActivity.this, AlbumAttrActivity.class);
						intent.putExtra(AlbumAttrActivity.TAG_ALBUM_OPERATION, AlbumAttrActivity.TAG_ALBUM_OPERATION_CREATE);
						SettingActivity.this.startActivityForResult(intent, syncCloudCreate);
					}
				}
			},
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingActivity.this.managementDialogDismiss();
					boolean syncCloud = ThisApplication.This_SP.getBoolean("setting_auto_sync_cloud_data", false);
					if (!syncCloud) {
						Intent intent = new Intent(SettingActivity.this, AlbumTargetActivity.class);
						intent.putExtra(AlbumTargetActivity.TAG_ALBUM_FROM, AlbumTargetActivity.TAG_ALBUM_REMOTE);
						SettingActivity.this.startActivityForResult(intent, syncCloudChoose);
						SettingActivity.this.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
					}
				}
			},
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingActivity.this.managementDialogDismiss();
				}
			}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == syncCloudChoose) {
			if (resultCode == RESULT_OK) {
				String syncCloudFolderId = data.getStringExtra("field_folder_id");
				if (syncCloudFolderId != null) {
					ThisApplication.This_Editor.putString("setting_sync_cloud_target_folder_id", syncCloudFolderId).commit();
					SettingActivity.this.toggleSyncCloudTail();
				}
			}
		}
		if (requestCode == syncNativeChooseImages) {
			if (resultCode == RESULT_OK) {
				// Keeps the chosen source folder, then offers the new or existing target album
				// choice in the shared dialog.
				this.syncNativeFolderId = data.getStringExtra("sync_native_folder_id");
				SettingActivity.this.itemManagement.resetItem(null, new String[]{"新建相册", "选择指定相册", "取消"});
				SettingActivity.this.itemManagement.setItemListener(SettingActivity.this.syncNativeManagementListener);
				SettingActivity.this.managementDialogShow();
			}
		}
		if (requestCode == syncNativeChooseTarget) {
			if (resultCode == RESULT_OK) {
				String syncNativeTargetId = data.getStringExtra("field_folder_id");
				if (syncNativeTargetId != null) {
					// Pairs the stored source folder with the chosen target; the task switches the
					// native flag on once it completes.
					new setSyncUploadImageTask().execute(this.syncNativeFolderId, syncNativeTargetId);
				}
			}
		}
		if (requestCode == syncCloudCreate) {
			if (resultCode == RESULT_OK) {
				String syncCloudTargetId = data.getStringExtra("field_folder_id");
				if (syncCloudTargetId != null) {
					// The new album's id becomes the cloud target before the cloud flag is
					// flipped.
					ThisApplication.This_Editor.putString("setting_sync_cloud_target_folder_id", syncCloudTargetId).commit();
					SettingActivity.this.toggleSyncCloudTail();
				}
			}
		}
		if (requestCode == syncNativeCreate) {
			if (resultCode == RESULT_OK) {
				String syncNativeTargetId = data.getStringExtra("field_folder_id");
				if (syncNativeTargetId != null) {
					new setSyncUploadImageTask().execute(this.syncNativeFolderId, syncNativeTargetId);
				}
			}
		}
	}
	
	/**
	 * Returns true only when this call actually showed the dialog; a null dialog or one already
	 * showing gives false.
	 */
	private boolean managementDialogShow() {
		boolean show = false;
		if (this.itemManagementdialog != null && !this.itemManagementdialog.isShowing()) {
			this.itemManagementdialog.show();
			show = true;
		}
		return show;
	}
	
	/**
	 * Returns true only when this call actually dismissed a dialog that was showing.
	 */
	private boolean managementDialogDismiss() {
		boolean dismiss = false;
		if (this.itemManagementdialog != null && this.itemManagementdialog.isShowing()) {
			this.itemManagementdialog.dismiss();
			dismiss = true;
		}
		return dismiss;
	}
}
