/*
 * Edits one of the current user's pictures, taken from ThisApplication.thisApp.myselfPics by the
 * position in the start intent. The user either types a text memo or holds a button to record a
 * voice note. Saving uploads the voice file when a recording exists and otherwise posts the memo,
 * and the chosen path decides which result extras go back. On success the shared FolderPicture is
 * updated in place, the album is flagged for refresh and the activity finishes with RESULT_OK; on
 * failure it stays open for a retry. Recording state lives in the mRecorder fields, and stopRecord
 * ends it on release, on the time limit or on destroy.
 */
package andr.album.album;

import andr.album.R;
import andr.album.bean.FolderPicture;
import andr.album.bean.Result;
import andr.album.overall.ThisApplication;
import andr.album.overall.ThisField;
import andr.album.upload.HttpMultipartPost;
import andr.album.utils.DialogOperation;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑图片的文字描述或录制语音描述，保存到服务器后返回 attr_modify：12 + memo，或 13 + voice_url + voice_time（毫秒）
 */
public class PicAttrActivity extends Activity {

	private Intent startIntent;
	/**
	 * Must equal 1 for the activity to stay open; any other value, including the -1 default,
	 * finishes it in onCreate.
	 */
	private int tagPic;
	/**
	 * Index into ThisApplication.thisApp.myselfPics, checked against its size before use.
	 */
	private int positionPic;
	/**
	 * Picture id sent with both save requests; falls back to the picture's own id when the intent
	 * carries none.
	 */
	private String picId;
	private FolderPicture picture;

	private TitleBar titleBar;
	private EditText memo;
	private Button voice;
	private ProgressDialog loadingDialog;

	private MediaRecorder mRecorder = null;
	private boolean mIsRecording = false;
	/**
	 * Path of the last finished recording; once it is set, Save uploads voice instead of the memo.
	 */
	private String mAudioFilePath = null;
	/**
	 * Path of the recording in progress; copied to mAudioFilePath only when stop succeeds.
	 */
	private String mAudioFilePathTmp = null;
	private long mRecordStart;
	/**
	 * Length of the last finished recording in milliseconds, measured by clock from start to stop
	 * rather than read from the file.
	 */
	private long mVoiceTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_attr);
		startIntent = getIntent();
		tagPic = startIntent.getIntExtra(PicInnerActivity.TAG_PIC, -1);
		positionPic = startIntent.getIntExtra("position_pic", -1);
		picId = startIntent.getStringExtra("position_pic_id");
		// Leaves before any view setup when the intent does not point at an existing element of
		// myselfPics.
		if (tagPic != 1 || positionPic < 0 || positionPic >= ThisApplication.thisApp.myselfPics.size()) {
			finish();
			return;
		}
		picture = ThisApplication.thisApp.myselfPics.get(positionPic);
		if (picId == null) {
			picId = picture.getPictureId();
		}

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		memo = (EditText) findViewById(R.id.memo);
		voice = (Button) findViewById(R.id.voice);

		titleBar.setItem("编辑图片", 0, "保存", -1);
		titleBar.setItemListener(this, null, saveListener, null);
		// A memo equal to the text "null" is treated like no memo and leaves the field empty.
		if (picture.getMemo() != null && !"null".equals(picture.getMemo())) {
			memo.setText(picture.getMemo());
		}
		voice.setOnTouchListener(voiceTouchListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends any recording still running so the recorder is released; stopRecord does nothing
		// when idle.
		stopRecord();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	// 有录音则保存语音，否则保存文字描述
	private View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadingDialog = DialogOperation.progressDialogCreate(PicAttrActivity.this, "提示", "正在保存...");
			loadingDialog.show();
			// A recording takes priority, so the typed memo is not sent on this click.
			if (mAudioFilePath != null) {
				// The recording length in milliseconds goes as playTime in the query string, next
				// to the picture id and access token.
				String url = HttpUtil.BASE_URL + "/picture/updateAudio.do?accessToken=" + ThisApplication.getThisAccessToken()
						+ "&id=" + picId + "&playTime=" + mVoiceTime;
				HttpMultipartPost httpPost = new HttpMultipartPost(PicAttrActivity.this, url, "audioFile");
				httpPost.setCallBack(voiceCallback);
				List<String> paths = new ArrayList<String>();
				paths.add(mAudioFilePath);
				// The server's answer arrives in voiceCallback.
				httpPost.execute(Integer.valueOf(3), paths);
			} else {
				new updateMemoTask().execute(memo.getText().toString().trim());
			}
		}
	};

	private HttpMultipartPost.ICallBackData voiceCallback = new HttpMultipartPost.ICallBackData() {
		@Override
		public void handleData(Message msg, String result, int tag) {
			// A tag of 0 is returned without handling, leaving the dialog as it is.
			if (tag == 0) {
				return;
			}
			String voiceUrl = null;
			// The response is parsed only when FocusHandleResult returns false; otherwise voiceUrl
			// stays null and the save counts as failed.
			if (!HttpUtil.FocusHandleResult(PicAttrActivity.this, result, false)) {
				try {
					Result r = JsonUtils.parseOfflineResultDataFromJson(result);
					// Any result other than null or "false" is taken as the stored audio URL.
					if (r != null && r.getResult() != null && !"false".equals(r.getResult())) {
						voiceUrl = r.getResult();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (voiceUrl == null) {
				saveFailed();
			} else {
				// The play time goes back as a string, for example a 4.5 s recording gives "4500".
				String voiceTime = String.valueOf(mVoiceTime);
				picture.setAudioUrl(voiceUrl);
				picture.setPlayTime(voiceTime);
				Intent data = new Intent();
				data.putExtra(PicInnerActivity.TAG_PIC_ATTR_MODIFY, PicInnerActivity.TAG_PIC_ATTR_MODIFY_VOICE);
				data.putExtra(PicInnerActivity.TAG_PIC_ATTR_MODIFY_VOICE_URL, voiceUrl);
				data.putExtra(PicInnerActivity.TAG_PIC_ATTR_MODIFY_VOICE_TIME, voiceTime);
				saveSucceeded(data);
			}
		}
	};

	/**
	 * Posts the trimmed memo as form fields on a background thread and counts success only when
	 * the parsed result is exactly "true".
	 */
	private class updateMemoTask extends AsyncTask<String, String, String> {
		private String newMemo;

		@Override
		protected String doInBackground(String... params) {
			// Kept in a field so onPostExecute stores the same text that was sent.
			newMemo = params[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("accessToken", ThisApplication.getThisAccessToken());
			map.put("id", picId);
			map.put("memo", newMemo);
			return HttpUtil.queryStringForPost(HttpUtil.BASE_URL + "/picture/update.do", map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			boolean ok = false;
			if (!HttpUtil.FocusHandleResult(PicAttrActivity.this, result, false)) {
				try {
					Result r = JsonUtils.parseOfflineResultDataFromJson(result);
					// Anything but "true", including a null result or a parse exception, leaves ok
					// false.
					ok = r != null && "true".equals(r.getResult());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (ok) {
				picture.setMemo(newMemo);
				Intent data = new Intent();
				data.putExtra(PicInnerActivity.TAG_PIC_ATTR_MODIFY, PicInnerActivity.TAG_PIC_ATTR_MODIFY_TEXT);
				data.putExtra(PicInnerActivity.TAG_PIC_ATTR_MODIFY_MEMO, newMemo);
				saveSucceeded(data);
			} else {
				saveFailed();
			}
		}
	}

	/**
	 * Shared success path for both save kinds: closes the dialog, flags the album for refresh and
	 * hands data back to the caller.
	 */
	private void saveSucceeded(Intent data) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		ThisApplication.thisApp.needRefreshAlbum = true;
		Toast.makeText(this, "保存成功。", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Leaves the activity and any recording in place so the user can tap Save again.
	 */
	private void saveFailed() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		Toast.makeText(this, "保存未成功，请重试。", Toast.LENGTH_SHORT).show();
	}

	// 按住录音，松开结束
	private View.OnTouchListener voiceTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Recording starts on press only when external storage is mounted, since the file goes
			// under the app's temp audio folder.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					voice.setText("录音中...");
					startRecord();
				} else {
					Toast.makeText(PicAttrActivity.this, "没有检测到SDcard，请检查SDcard！", Toast.LENGTH_SHORT).show();
				}
			}
			// Release always calls stopRecord, which does nothing if no recording started.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				stopRecord();
			}
			// Returning false leaves the event to the button's own handling as well.
			return false;
		}
	};

	/**
	 * Fires when the one-minute cap set in startRecord is hit and finishes the recording as if the
	 * button were released.
	 */
	private MediaRecorder.OnInfoListener mInfoListener = new MediaRecorder.OnInfoListener() {
		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {
			if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
				stopRecord();
			}
		}
	};

	private void startRecord() {
		// A fresh recorder is made on each press; stopRecord releases the previous one.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		// 60000 ms caps a recording at one minute, and mInfoListener handles the cutoff.
		mRecorder.setMaxDuration(60000);
		mRecorder.setOnInfoListener(mInfoListener);
		// The name is built from the pattern yyyyMMdd_HHmmss, so two presses within the same
		// second share a file name.
		mAudioFilePathTmp = ThisField.PATH_APP_TEMP_AUDIO + "AUDIO_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis())) + ".mp3";
		// Creates the audio folder if it is missing so the recorder has somewhere to write.
		File recordFileDir = new File(mAudioFilePathTmp).getParentFile();
		if (!recordFileDir.exists())
			recordFileDir.mkdirs();
		mRecorder.setOutputFile(mAudioFilePathTmp);
		try {
			mRecorder.prepare();
			if (!mIsRecording) {
				mRecorder.start();
				mRecordStart = System.currentTimeMillis();
				mIsRecording = true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only while a recording runs. A stop that throws keeps the earlier mAudioFilePath, and
	 * the recorder is reset and released either way.
	 */
	private void stopRecord() {
		if (mIsRecording) {
			try {
				mRecorder.stop();
				// For example, a start at 1000 and a stop at 5500 give 4500 ms.
				mVoiceTime = System.currentTimeMillis() - mRecordStart;
				mAudioFilePath = mAudioFilePathTmp;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mRecorder.reset();
				mRecorder.release();
			}
			mAudioFilePathTmp = null;
			mIsRecording = false;
			// The text shows whether any usable recording exists now, including one from an
			// earlier press.
			voice.setText(mAudioFilePath == null ? "按住录音" : "已录音，按住重录");
		}
	}
}
