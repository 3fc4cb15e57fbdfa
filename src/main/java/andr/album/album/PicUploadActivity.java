/*
 * Shows the progress and outcome of uploads run by UploadService. onCreate binds the service; once
 * it connects, the activity registers activityHandler and calls init, which reads the service's
 * status and shows the title, progress and button groups for the uploading, succeeded or failed
 * state, or stops everything on the default state. The service drives later updates through the
 * handler, which either re-runs init or updates byte progress. The buttons stop, retry, cancel, or
 * leave for the album or main screen. onDestroy stops the service unless it is still uploading,
 * and unbinds.
 */
package andr.album.album;

import andr.album.R;
import andr.album.main.MainActivity;
import andr.album.object.Image;
import andr.album.overall.ThisApplication;
import andr.album.service.UploadService;
import andr.album.utils.FileUtil;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PicUploadActivity extends Activity {

	/**
	 * Compared with getCurrentUploadStatus() in init and exitUploadService.
	 */
	public static final String STATUS_UPLOAD = "status_upload";
	public static final int STATUS_UPLOAD_DEFAULT = -1;
	public static final int STATUS_UPLOAD_DOING = 0;
	public static final int STATUS_UPLOAD_SUCCESSED = 1;
	public static final int STATUS_UPLOAD_FAILED = 2;

	public static final int MSG_STATUS_CHANGE = 11;
	public static final int MSG_PROGRESS_CHANGE = 12;

	private Intent startIntent;
	/**
	 * Null before the connection arrives and after any path that unbinds; the listeners check it
	 * before use.
	 */
	private UploadService serviceBinder;

	private int uploadStatus;
	private List<Image> uploadFiles;

	private TitleBar titleBar;

	private LinearLayout titleUploadDoing;
	private TextView countUploadTotal;

	private LinearLayout titleUploadSuccessed;

	private LinearLayout titleUploadFailed;
	private TextView countUploadComplete, countUploadRemain;

	private LinearLayout progressUpload;
	private TextView progressUploadComplete;
	private TextView progressUploadTotal;
	private ProgressBar progressUploadBar;

	private LinearLayout btnsUploadDoing;
	private Button btnUploadStop;

	private LinearLayout btnsUploadComplete;
	private Button btnUploadCheck;
	private Button btnUploadComplete;

	private LinearLayout btnsUploadFailed;
	private Button btnUploadReupload;
	private Button btnUploadCancel;

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceBinder = ((UploadService.UploadBinder) service).getService();
			// Without a service object there is nothing to show, so the service is stopped and the
			// screen closes.
			if (serviceBinder == null) {
				Intent intent = new Intent(PicUploadActivity.this, UploadService.class);
				stopService(intent);
				PicUploadActivity.this.finish();
			} else {
				// The handler is registered before init, so status changes after this point reach
				// the screen.
				serviceBinder.setHandler(activityHandler);
				init();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_upload);

		startIntent = getIntent();

		titleBar = (TitleBar) findViewById(R.id.titla_bar);

		titleUploadDoing = (LinearLayout) findViewById(R.id.title_upload_doing);
		countUploadTotal = (TextView) findViewById(R.id.count_total);

		titleUploadSuccessed = (LinearLayout) findViewById(R.id.title_upload_successed);

		titleUploadFailed = (LinearLayout) findViewById(R.id.title_upload_failed);
		countUploadComplete = (TextView) findViewById(R.id.count_left);
		countUploadRemain = (TextView) findViewById(R.id.count_right);

		progressUpload = (LinearLayout) findViewById(R.id.progress_title);
		progressUploadComplete = (TextView) findViewById(R.id.progress_complete);
		progressUploadTotal = (TextView) findViewById(R.id.progress_total);
		progressUploadBar = (ProgressBar) findViewById(R.id.progress_bar);

		btnsUploadDoing = (LinearLayout) findViewById(R.id.btn_upload_doing);
		btnUploadStop = (Button) findViewById(R.id.btn_stop);

		btnsUploadComplete = (LinearLayout) findViewById(R.id.btn_upload_seccussed);
		btnUploadCheck = (Button) findViewById(R.id.btn_check);
		btnUploadComplete = (Button) findViewById(R.id.btn_complete);

		btnsUploadFailed = (LinearLayout) findViewById(R.id.btn_upload_failed);
		btnUploadReupload = (Button) findViewById(R.id.btn_reupload);
		btnUploadCancel = (Button) findViewById(R.id.btn_cancel);

		titleBar.setItem("上传进度", -1, null, -1);

		// 绑定uploadService服务
		Intent bindIntent = new Intent(this, UploadService.class);
		// BIND_AUTO_CREATE creates the service if it is not running. The views are filled only
		// later, in onServiceConnected, not here.
		this.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);

		// 初始化各种listener
		initListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计相关
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计相关
	}

	/**
	 * 初始化view
	 *
	 */
	private void init() {
		// Every group is hidden first so that each state shows only its own panels.
		titleUploadDoing.setVisibility(View.GONE);
		titleUploadSuccessed.setVisibility(View.GONE);
		titleUploadFailed.setVisibility(View.GONE);

		progressUpload.setVisibility(View.GONE);
		progressUploadBar.setVisibility(View.GONE);

		btnsUploadDoing.setVisibility(View.GONE);

		btnsUploadComplete.setVisibility(View.GONE);

		btnsUploadFailed.setVisibility(View.GONE);

		// exitUploadService does nothing when the binder is null, so this branch just closes the
		// screen.
		if (serviceBinder == null) {
			exitUploadService();
			this.finish();
		} else {
			uploadStatus = serviceBinder.getCurrentUploadStatus();
			switch (uploadStatus) {
			case STATUS_UPLOAD_DOING:
				titleBar.setItem("上传进度", -1, "后台上传", -1);
				titleUploadDoing.setVisibility(View.VISIBLE);
				progressUpload.setVisibility(View.VISIBLE);
				progressUploadBar.setVisibility(View.VISIBLE);
				btnsUploadDoing.setVisibility(View.VISIBLE);
				countUploadTotal.setText(new StringBuilder().append(serviceBinder.getCurrentTotalCount()).append("张图片").toString());
				countUploadComplete.setText(new StringBuilder().append(serviceBinder.getCurrentCompleteCount()).toString());
				countUploadRemain.setText(new StringBuilder().append(serviceBinder.getCurrentRemainCount()).toString());
				// Bar in photo counts: for example, 10 total and 3 complete puts it at 3 of 10.
				progressUploadBar.setMax(serviceBinder.getCurrentTotalCount());
				progressUploadBar.setProgress(serviceBinder.getCurrentCompleteCount());
				break;
			case STATUS_UPLOAD_SUCCESSED:
				// 上传成功
				titleBar.setItem("上传进度", -1, null, -1);
				titleUploadSuccessed.setVisibility(View.VISIBLE);
				btnsUploadComplete.setVisibility(View.VISIBLE);
				countUploadComplete.setText(new StringBuilder().append(serviceBinder.getCurrentCompleteCount()).toString());
				countUploadRemain.setText(new StringBuilder().append(serviceBinder.getCurrentRemainCount()).toString());
				break;
			case STATUS_UPLOAD_FAILED:
				// 上传失败，出现再传
				titleBar.setItem("上传进度", -1, null, -1);
				titleUploadFailed.setVisibility(View.VISIBLE);
				btnsUploadFailed.setVisibility(View.VISIBLE);
				countUploadComplete.setText(new StringBuilder().append(serviceBinder.getCurrentCompleteCount()).toString());
				// In the failed state the right-hand counter shows the failed count instead of the
				// remaining count.
				countUploadRemain.setText(new StringBuilder().append(serviceBinder.getCurrentFailedCount()).toString());
				break;
			case STATUS_UPLOAD_DEFAULT:
				// 默认状态，停止上传并退出服务
				serviceBinder.uploadStop();
				Intent intent = new Intent(this, UploadService.class);
				PicUploadActivity.this.unbindService(connection);
				// Cleared after unbinding so that onDestroy does not unbind the same connection a
				// second time.
				serviceBinder = null;
				PicUploadActivity.this.stopService(intent);
				PicUploadActivity.this.finish();
				break;
			}
		}
	}

	/**
	 * 处理上传服务发来的消息
	 *
	 */
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// What 0 rebuilds the whole screen from the service's current status.
			case 0:
				PicUploadActivity.this.init();
				break;
			case 1:
				// arg1 is bytes done and arg2 is the total; both are multiplied by 1000 only for
				// the text, while the bar uses the raw values. For example, arg1 250 and arg2 1000
				// put the bar at a quarter.
				progressUploadTotal.setText(FileUtil.formatByte(PicUploadActivity.this, msg.arg2 * 1000));
				progressUploadComplete.setText(FileUtil.formatByte(PicUploadActivity.this, msg.arg1 * 1000));
				progressUploadBar.setMax(msg.arg2);
				progressUploadBar.setProgress(msg.arg1);
				break;
			}
		}
	};

	/**
	 * 初始化各种事件
	 *
	 */
	private void initListener() {
		// The title bar's third slot is the background-upload action.
		titleBar.setItemListener(PicUploadActivity.this, null, uploadBackgroundListener, null);
		btnUploadStop.setOnClickListener(uploadStopListener);
		btnUploadComplete.setOnClickListener(uploadCompleteListener);
		btnUploadCheck.setOnClickListener(uploadGoAheadListener);
		btnUploadReupload.setOnClickListener(uploadReuploadListener);
		btnUploadCancel.setOnClickListener(uploadCancelListener);
	}

	private View.OnClickListener uploadBackgroundListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closing while uploading leaves the service running, because exitUploadService skips
			// stopping it in the uploading state.
			PicUploadActivity.this.finish();
		}

	};
	private View.OnClickListener uploadStopListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (serviceBinder != null) {
				serviceBinder.uploadStop();
				// init redraws from whatever status the service reports after stopping.
				PicUploadActivity.this.init();
			}

		}
	};
	private View.OnClickListener uploadGoAheadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ThisApplication.thisApp.needRefreshAlbum = true;
			String folderId = serviceBinder != null ? serviceBinder.getLastFolderId() : null;
			// Opens the remote album for the last folder the service used. Without a folder, it
			// returns to the main screen, where FLAG_ACTIVITY_CLEAR_TOP clears the activities
			// above an existing MainActivity.
			if (serviceBinder != null && folderId != null) {
				Intent intent = new Intent(PicUploadActivity.this, AlbumInnerActivity.class);
				intent.putExtra(AlbumInnerActivity.TAG_ALBUM, AlbumInnerActivity.TAG_ALBUM_REMOTE);
				intent.putExtra(AlbumInnerActivity.ALBUM_ID, folderId);
				PicUploadActivity.this.startActivity(intent);
			} else {
				// 找不到对应folder，回到主界面
				Intent intent = new Intent(PicUploadActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PicUploadActivity.this.startActivity(intent);
			}
			PicUploadActivity.this.finish();
		}
	};

	private View.OnClickListener uploadCompleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ThisApplication.thisApp.needRefreshAlbum = true;
			PicUploadActivity.this.finish();
		}
	};

	private View.OnClickListener uploadReuploadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (serviceBinder != null) {
				serviceBinder.reupload();
				PicUploadActivity.this.init();
			}

		}
	};

	private View.OnClickListener uploadCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (serviceBinder != null) {
				serviceBinder.uploadStop();
				// onDestroy then decides through exitUploadService whether to stop the service.
				PicUploadActivity.this.finish();
			}

		}
	};

	/**
	 * 退出服务并解绑
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// exitUploadService unbinds and clears the binder when the upload is not in progress, so
		// the check below unbinds only when the upload is still running.
		this.exitUploadService();
		if(this.serviceBinder!=null){
			this.unbindService(connection);
		}
	}

	private void exitUploadService() {
		if (serviceBinder != null) {
			uploadStatus = serviceBinder.getCurrentUploadStatus();
			if (uploadStatus != STATUS_UPLOAD_DOING) {
				PicUploadActivity.this.unbindService(connection);
				serviceBinder = null;
				Intent intent = new Intent(this, UploadService.class);
				PicUploadActivity.this.stopService(intent);
			}
		}
	}

}
