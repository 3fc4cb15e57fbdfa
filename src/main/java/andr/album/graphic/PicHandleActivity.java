/*
 * Lets the user pick one of eleven looks for a single photo, record a voice note or type a text
 * note for it, and queue the result for upload to a chosen album. onCreate reads the photo path
 * from the intent and builds the filter strip. loadSrcBitmapTask then decodes and rotates the
 * photo into mSrcBitmap off the UI thread and sizes the preview. Each filter tap runs
 * DoFilterTask, which derives a new bitmap from mSrcBitmap into mDistBitmap, while mIsDoingFilter
 * rejects further taps. The commit button opens the album picker, whose result reaches
 * startToUpload; it writes mDistBitmap to a file when a filter is applied and queues it with
 * UploadService.
 */
package andr.album.graphic;

import andr.album.R;
import andr.album.album.AlbumTargetActivity;
import andr.album.album.PicUploadActivity;
import andr.album.object.Image;
import andr.album.overall.ThisApplication;
import andr.album.overall.ThisField;
import andr.album.service.UploadService;
import andr.album.utils.DialogOperation;
import andr.album.utils.FeatherFilter;
import andr.album.utils.Graphic;
import andr.album.utils.ImageFilterCache;
import andr.album.utils.ImageFilterUtil;
import andr.album.widget.PicHandlerFilter;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * onItemClick from the listener interface starts a filter for any position, without the
 * same-filter check that the strip's click listener makes.
 */
public class PicHandleActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Request code for the album picker; onActivityResult acts only on results carrying it.
	 */
	private final int requestCodeChooseFolder = 256;

	private final int PROGRESS_WAIT_VISIBLE = 1;
	private final int PROGRESS_WAIT_GONE = 2;
	private final int IMAGEVIEW_INVALIDATE = 3;
	
	/**
	 * Shared by both tasks; each onPreExecute replaces it with a new dialog, and onDestroy
	 * dismisses whichever one is current.
	 */
	private ProgressDialog loadingDialog;
	private TitleBar mTitleBar;
	private ImageView mIvPicShow;
	private LinearLayout mGlFilters;
	private Intent startIntent;

	private String mSrcPicPath;
	private Bitmap mSrcBitmap;
	private Bitmap mDistBitmap;
	/**
	 * Index into mStyleNames of the filter shown now; 0 is the unchanged photo, which
	 * startToUpload uploads straight from mSrcPicPath.
	 */
	private int currentFilterPosition = 0;
	/**
	 * Set on the UI thread in DoFilterTask.onPreExecute and cleared in onPostExecute or
	 * onCancelled; while true, filter taps only show a toast.
	 */
	private boolean mIsDoingFilter = false;

	private MediaRecorder mRecorder = null;
	private boolean mIsRecording = false;
	private String mAudioFilePath = null;
	/**
	 * Path of the recording in progress; mAudioFilePath receives it only after the recorder stops
	 * without error, and startToUpload reads only mAudioFilePath.
	 */
	private String mAudioFilePathTmp = null;

	/**
	 * File handed to the upload; it is null after a failed write, which makes startToUpload show a
	 * toast instead.
	 */
	private File mNewPic = null;
	public static final String PIC_HANDLE_PATH = "pic_handle_path";
	/**
	 * Parallel to mIcons and to the case labels of DoFilterTask: index i names, draws and selects
	 * the same filter, so all three must change together.
	 */
	private String[] mStyleNames = { "原图", "1977", "蛋黄", "泛黄", "旧照片", "黑白", "冷蓝", "清凉",
			"日系", "泛紫", "扫描" };
	private int[] mIcons = { R.drawable.icon_filter0, R.drawable.icon_filter1,
			R.drawable.icon_filter2, R.drawable.icon_filter3,
			R.drawable.icon_filter4, R.drawable.icon_filter5,
			R.drawable.icon_filter6, R.drawable.icon_filter7,
			R.drawable.icon_filter8, R.drawable.icon_filter9,
			R.drawable.icon_filter10 };
	/**
	 * Each carray is a 4x5 row-major ColorMatrix: the rows give red, green, blue and alpha output
	 * as weighted sums of the inputs plus an offset. The array number matches the filter position.
	 */
	private float[] carray1 = new float[] { 1F, 0, 0, 0, 0, 0, 1.02F, 0, 0, 0,
			0, 0, 0.9F, 0, 0, 0, 0, 0, 1, 0 };
	/**
	 * For this matrix a red of 100 becomes 1.11 × 100 + 20 = 131, green is scaled by 1.1 and
	 * raised by 10, blue loses 20, and alpha is unchanged.
	 */
	private float[] carray2 = new float[] { 1.11F, 0, 0, 0, 20, 0, 1.1F, 0, 0,
			10, 0, 0, 1F, 0, -20, 0, 0, 0, 1, 0 };
	private float[] carray3 = new float[] { 1.08F, 0, 0, 0, 40, 0, 1.06F, 0, 0,
			5, 0, 0, 0.96F, 0, -35, 0, 0, 0, 1, 0 };
	private float[] carray4 = new float[] { 0.93F, 0, 0, 0, 35, 0, 0.95F, 0, 0,
			0, 0, 0, 0.6F, 0, -20, 0, 0, 0, 1, 0 };
	private float[] carray6 = new float[] { 1F, 0, 0, 0, 25, 0, 1.05F, 0, 0, 0,
			0.05F, 0, 1.1F, 0, 75, 0, 0, 0, 1F, 0 };
	private float[] carray7 = new float[] { 1.04F, 0, 0, 0, 15, 0, 1.09F, 0, 0,
			30, 0, 0, 1.09F, 0, 45, 0, 0, 0, 1, 0 };
	private float[] carray8 = new float[] { 1.05F, 0, 0, 0, -10, 0, 1.05F,
			0.01F, 0.03F, 20, 0.1F, 0.1F, 1.2F, 0.1F, 5F, 0, 0, 0, 1, 0 };
	private float[] carray9 = new float[] { 1.05F, 0, 0, 0.06F, 5, 0, 1.05F, 0,
			0, 0, 0.1F, 0, 1.08F, 0.4F, 20, 0, 0, 0, 1, 0 };

	private TextView mVoiceToast;
	/**
	 * Screen size in pixels, taken in onCreate and used by loadSrcBitmapTask to size the preview.
	 */
	int width;
	int height;
	private Button mBtnVoiceOper;
	private EditText mEtDescreption;
	private ImageButton switcher;
	public static final int TAG_DESCRIBE_VOICE = 0;
	public static final int TAG_DESCRIBE_TEXT = 1;
	/**
	 * Either TAG_DESCRIBE_VOICE or TAG_DESCRIBE_TEXT; it decides both which input is visible and
	 * which description startToUpload attaches.
	 */
	private int describeTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_handle);
		startIntent = getIntent();
		mSrcPicPath = startIntent.getStringExtra(PIC_HANDLE_PATH);

		// Without a path there is nothing to edit, so the activity closes before any view or
		// bitmap is set up.
		if (mSrcPicPath == null) {
			finish();
		} else {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();
			ImageFilterCache.cleanCache();

			// Views and filter chips must exist before the load task ends, because its
			// onPostExecute reads mGlFilters and highlights its first child.
			prepareInit();

			new loadSrcBitmapTask().execute();
		}
	}

	// ==============================
	// =====================进行最初初始化预加载========================
	// ==============================
	private void prepareInit() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mIvPicShow = (ImageView) findViewById(R.id.pic);
		
		switcher = (ImageButton) findViewById(R.id.switcher);
		mBtnVoiceOper = (Button) findViewById(R.id.operation_voice);
		mEtDescreption = (EditText) findViewById(R.id.operation_text);
		
		mVoiceToast = (TextView) findViewById(R.id.voice_toast);
		mTitleBar.setItem("图片处理", 0, null,
				R.drawable.commit);
		mTitleBar.setItemListener(this, null, null, mDoneListener);
		mGlFilters = (LinearLayout) findViewById(R.id.gallery);

		describeTag = TAG_DESCRIBE_VOICE;
		switcher.setImageResource(R.drawable.icon_operation_text);
		switcher.setOnClickListener(switcherListener);
		mBtnVoiceOper.setOnTouchListener(voiceTouchListener);
		initFilter();
	}
	
	/**
	 * 语音输入和文本输入的切换
	 */
	private View.OnClickListener switcherListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The mode is toggled first and the switch then applies the new one, so the icon
			// always shows the mode a further tap would switch to.
			if (describeTag == TAG_DESCRIBE_VOICE) {
				describeTag = TAG_DESCRIBE_TEXT;
			}else {
				describeTag = TAG_DESCRIBE_VOICE;
			}
			
			switch (describeTag) {
			case TAG_DESCRIBE_VOICE:
				switcher.setImageResource(R.drawable.icon_operation_text);
				mBtnVoiceOper.setVisibility(View.VISIBLE);
				mEtDescreption.setVisibility(View.GONE);
				break;

			case TAG_DESCRIBE_TEXT:
				switcher.setImageResource(R.drawable.icon_operation_voice);
				mBtnVoiceOper.setVisibility(View.GONE);
				mEtDescreption.setVisibility(View.VISIBLE);
				break;
			}
			
		}
	};

	private View.OnTouchListener voiceTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Padding is reapplied at the end of every event because setBackgroundResource can
			// replace it with the new drawable's padding.
			int padding = Graphic.dp2px(PicHandleActivity.this, 5);
			// Recording starts only when external storage is mounted; otherwise a toast is shown,
			// and the later ACTION_UP calls stopRecord, which does nothing because no recording is
			// running.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					mBtnVoiceOper.setText("录音中...");
					mBtnVoiceOper.setBackgroundResource(R.drawable.bg_btn_green_press);
					startRecord();
				} else {
					Toast.makeText(PicHandleActivity.this, "没有检测到SDcard，请检查SDcard！",
							Toast.LENGTH_SHORT).show();
				}
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {

				// The label is chosen before stopRecord clears mAudioFilePathTmp, so a press that
				// set a recording path shows the re-record text.
				if (mAudioFilePathTmp == null) {
					mBtnVoiceOper.setText("按住录音");
				} else {
					mBtnVoiceOper.setText("已录音，按住重录");
				}
				mBtnVoiceOper.setBackgroundResource(R.drawable.bg_btn_white_press);
				stopRecord();
			}
			mBtnVoiceOper.setPadding(padding, padding, padding, padding);
			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs.
			return false;
		}
	};

	private View.OnClickListener mDoneListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PicHandleActivity.this,
					AlbumTargetActivity.class);
			intent.putExtra(AlbumTargetActivity.TAG_ALBUM_FROM, AlbumTargetActivity.TAG_ALBUM_NATIVE);
			// The chosen album comes back through onActivityResult with requestCodeChooseFolder.
			startActivityForResult(intent, requestCodeChooseFolder);
			overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
		}
	};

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

	// 释放资源
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mDistBitmap may be the same object as mSrcBitmap; the isRecycled check keeps the second
		// recycle from running on it.
		if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
			mSrcBitmap.recycle();
		}
		if (mDistBitmap != null && !mDistBitmap.isRecycled()) {
			mDistBitmap.recycle();
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	// 录音响应结束
	private MediaRecorder.OnInfoListener mInfoListener = new MediaRecorder.OnInfoListener() {
		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {
			// The recorder reports this after the 60000 ms limit set in startRecord; the button is
			// reset the same way as on ACTION_UP.
			if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
				if (mAudioFilePathTmp == null) {
					mBtnVoiceOper.setText("按住录音");
				} else {
					mBtnVoiceOper.setText("已录音，按住重录");
				}
				mBtnVoiceOper.setBackgroundResource(R.drawable.bg_btn_white_press);
				stopRecord();
			}
		}
	};

	private void startRecord() {
		// A new recorder is built for every press, since stopRecord releases the previous one;
		// source, format and encoder are set in the order MediaRecorder requires, before
		// setOutputFile and prepare.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		mRecorder.setMaxDuration(60000);
		mRecorder.setOnInfoListener(mInfoListener);

		// Names come from the current local time in the form AUDIO_yyyyMMdd_HHmmss.mp3, so they
		// differ from one second to the next.
		mAudioFilePathTmp = ThisField.PATH_APP_TEMP_AUDIO + createAudioFileName();
		File recordFile = new File(mAudioFilePathTmp);
		File recordFileDir = recordFile.getParentFile();
		// The temp audio folder is created on first use; mkdirs also creates any missing parent
		// folders.
		if (recordFileDir.exists() == false)
			recordFileDir.mkdirs();

		mRecorder.setOutputFile(mAudioFilePathTmp);

		try {
			mRecorder.prepare();
			// mIsRecording guards start, so a recorder is started at most once; if prepare throws,
			// the flag stays false and stopRecord later skips the stop.
			if (!mIsRecording) {
				mVoiceToast.setVisibility(View.VISIBLE);
				mRecorder.start();
				mIsRecording = true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopRecord() {
		// Only a recording that stop ends without error becomes mAudioFilePath; reset and release
		// run either way, and the temp path is cleared for the next press.
		if (mIsRecording) {
			try {
				mRecorder.stop();
				mAudioFilePath = mAudioFilePathTmp;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mRecorder.reset();
				mRecorder.release();
			}
			mAudioFilePathTmp = null;
			mIsRecording = false;
			mVoiceToast.setVisibility(View.GONE);
		}
	}

	private String createAudioFileName() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String audioFileName = "AUDIO_"
				+ dateFormat.format(new Date(System.currentTimeMillis()))
				+ ".mp3";
		return audioFileName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as the picker being closed, leaves the activity as
		// it is.
		if (resultCode == RESULT_OK) {// 相册文件夹
			if (requestCode == requestCodeChooseFolder) {
				int targetPosition = data.getIntExtra(
						AlbumTargetActivity.TAG_ALBUM_TARGET, AlbumTargetActivity.TAG_TARGET_DEFAULT);
				// Only a non-negative position is used, as an index into
				// ThisApplication.thisApp.myselfAlbums; a null folder id stops the upload with a
				// toast.
				if (targetPosition >= 0) {
					String targetFolderId = ThisApplication.thisApp.myselfAlbums
							.get(targetPosition).getFolder().getId();
					if (targetFolderId == null) {
						Toast.makeText(this, "上传目标相册选取有误，请重试...",
								Toast.LENGTH_SHORT).show();
					} else {
						startToUpload(targetFolderId);
					}

				}
			}
		}
	}

	private void startToUpload(String targetFolderId) {
		// With no filter applied, the original file is uploaded as is; otherwise the filtered
		// bitmap is first written to a new file, with one retry on OutOfMemoryError.
		if (currentFilterPosition == 0) {
			mNewPic = new File(mSrcPicPath);
		} else {
			createNewPic(true);
		}

		if (mNewPic == null) {
			Toast.makeText(this, "找不到图片...", Toast.LENGTH_SHORT).show();
		} else {
			Image imageData = new Image();
			imageData.setId("1000");
			imageData.setData(mNewPic.getAbsolutePath());
			imageData.setSize((int) mNewPic.length());
			//此处描述分两种，写mAudioFilePath或者mEtDescreption
			if (describeTag == TAG_DESCRIBE_VOICE) {
				imageData.setAudioData(mAudioFilePath);
				imageData.setTag(null);
			}else if(describeTag == TAG_DESCRIBE_TEXT){
				imageData.setAudioData(null);
				imageData.setTag(mEtDescreption.getText().toString());
			}
			
			List<Image> imageListAdd = new ArrayList<Image>();
			imageListAdd.add(imageData);
			// The image is queued with its target folder before the service is started; then
			// PicUploadActivity opens and this activity finishes.
			UploadService.addUploadImageToTask(imageListAdd, targetFolderId);
			// 使用service上传
			Intent serviceIntent = new Intent(this, UploadService.class);
			startService(serviceIntent);

			Intent intent = new Intent(this, PicUploadActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void createNewPic(boolean retry) {
		File srcPic = new File(mSrcPicPath);
		// The output sits beside the source with a TMP_ prefix: photos/a.jpg becomes
		// photos/TMP_a.jpg, overwriting any earlier file of that name.
		mNewPic = new File(srcPic.getParent() + "/" + "TMP_" + srcPic.getName());

		try {
			// If no filter result exists yet, the source bitmap is saved instead.
			if (mDistBitmap == null)
				mDistBitmap = mSrcBitmap;
			try (FileOutputStream out = new FileOutputStream(mNewPic)) {
				// The file is written as JPEG at quality 100 whatever the source format;
				// try-with-resources closes the stream even when compress fails.
				mDistBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The picture could not be written, so there is none to upload.
			mNewPic = null;
		} catch (OutOfMemoryError e) {
			// One retry only: the first call passes true and the retry passes false, so a second
			// OutOfMemoryError ends the attempt.
			if (retry) {
				createNewPic(false);
			}
		}
	}

	private void initFilter() {
		// Each chip's tag is its index, which filterListener reads back as the filter position.
		for (int i = 0; i < this.mStyleNames.length; i++) {
			final PicHandlerFilter mPicHandlerFilter = new PicHandlerFilter(this);
			mPicHandlerFilter.setItem(mIcons[i], this.mStyleNames[i]);
			mPicHandlerFilter.setOnClickListener(filterListener);
			mPicHandlerFilter.setTag(i);
			mGlFilters.addView(mPicHandlerFilter);
		}
	}
	private View.OnClickListener filterListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A repeat tap on the filter already shown is ignored, so the same bitmap is not
			// rebuilt.
			int position = (Integer) v.getTag();
			if (mIsDoingFilter) {
				Toast.makeText(PicHandleActivity.this, "图片处理中，请稍等...",
						Toast.LENGTH_SHORT).show();
			} else if (currentFilterPosition != position) {
				new DoFilterTask().execute(position);
			}
		}
	};

	/**
	 * Adapter over the same name and icon arrays; getView reuses convertView and keeps its two
	 * child views in a ViewHolder, so findViewById is skipped on reuse.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c, String picPath) {
			mContext = c;
		}

		public int getCount() {
			return mStyleNames.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.activity_pic_handle_filter, null);
				holder = new ViewHolder();
				holder.filterNameTxt = (TextView) convertView
						.findViewById(R.id.filtername_txt);
				holder.filterPicIgv = (ImageView) convertView
						.findViewById(R.id.filter_igv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.filterNameTxt.setText(mStyleNames[position]);
			holder.filterPicIgv.setImageResource(mIcons[position]);
			return convertView;
		}

		class ViewHolder {
			TextView filterNameTxt;
			ImageView filterPicIgv;
		}
	}

	/**
	 * Draws mSrcBitmap through the color matrix onto a new ARGB_8888 bitmap of the same size,
	 * leaving the source untouched; with feather set, FeatherFilter's pixel array then replaces
	 * every pixel. An OutOfMemoryError gives null, which DoFilterTask reports as a failure.
	 */
	private Bitmap colorFilter(float[] array, boolean feather) {
		Bitmap mBitmap;
		try {
			ColorMatrix cMatrix = new ColorMatrix();
			cMatrix.set(array);
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));

			mBitmap = Bitmap.createBitmap(mSrcBitmap.getWidth(),
					mSrcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(mBitmap);
			mCanvas.drawBitmap(mSrcBitmap, 0, 0, paint);

			if (feather) {
				FeatherFilter mFeatherFilter = new FeatherFilter(mBitmap);
				int[] mFeatherColors = mFeatherFilter.doFilter();
				// The stride is the bitmap width, so the array must hold exactly width × height
				// colors.
				mBitmap.setPixels(mFeatherColors, 0, mBitmap.getWidth(), 0, 0,
						mBitmap.getWidth(), mBitmap.getHeight());
			}

		} catch (OutOfMemoryError e) {
			mBitmap = null;
			e.printStackTrace();
		}
		return mBitmap;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Unlike filterListener, this does not skip the filter already shown.
		if (mIsDoingFilter) {
			Toast.makeText(this, "图片处理中请稍等...", Toast.LENGTH_SHORT).show();
		} else {
			new DoFilterTask().execute(position);
		}
	}

	private class DoFilterTask extends AsyncTask<Integer, Void, Bitmap> {
		private int position;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(
					PicHandleActivity.this, "提示", "正在处理...");
			loadingDialog.show();

			// Set here on the UI thread, before doInBackground runs, so a tap arriving during
			// processing already sees it.
			mIsDoingFilter = true;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap resultBitmap = null;

			// The position is kept on the task so onPostExecute can record and highlight it.
			position = params[0];
			switch (position) {
			case 0:
				// Position 0 returns the source itself, not a copy, so mDistBitmap then shares the
				// object with mSrcBitmap.
				resultBitmap = mSrcBitmap;
				break;
			// Positions 1 to 4 add the feather pass after the color matrix; positions 6 to 9 apply
			// the matrix alone.
			case 1:
				resultBitmap = colorFilter(carray1, true);
				break;
			case 2:
				resultBitmap = colorFilter(carray2, true);
				break;
			case 3:
				resultBitmap = colorFilter(carray3, true);
				break;
			case 4:
				resultBitmap = colorFilter(carray4, true);
				break;
			case 5:
				resultBitmap = ImageFilterUtil.toneBitmap(mSrcBitmap, position,
						0, 127, 127);
				break;

			case 6:
				resultBitmap = colorFilter(carray6, false);
				break;
			case 7:
				resultBitmap = colorFilter(carray7, false);
				break;
			case 8:
				resultBitmap = colorFilter(carray8, false);
				break;
			case 9:
				resultBitmap = colorFilter(carray9, false);
				break;
			case 10: {
				try {
					// The source pixels are copied into a fresh mutable ARGB_8888 bitmap of the
					// same size, and only that copy is passed to sketch.
					Bitmap srcBitmapTmp = Bitmap.createBitmap(
							mSrcBitmap.getWidth(), mSrcBitmap.getHeight(),
							Bitmap.Config.ARGB_8888);
					int[] mImgColors = new int[srcBitmapTmp.getWidth()
							* srcBitmapTmp.getHeight()];
					mSrcBitmap.getPixels(mImgColors, 0, mSrcBitmap.getWidth(),
							0, 0, mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
					srcBitmapTmp.setPixels(mImgColors, 0,
							srcBitmapTmp.getWidth(), 0, 0,
							srcBitmapTmp.getWidth(), srcBitmapTmp.getHeight());
					resultBitmap = ImageFilterUtil.sketch(srcBitmapTmp,
							position);
				} catch (OutOfMemoryError e) {
					resultBitmap = null;
					e.printStackTrace();
				}				
			}
				break;
			}
			return resultBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result keeps the previous preview, filter and highlight, and only shows a
			// toast.
			if (result != null) {
				mIvPicShow.setImageBitmap(result);
				// The old filtered bitmap is recycled only when it is not the source, so
				// mSrcBitmap stays usable for later filters and for position 0.
				if (mDistBitmap != mSrcBitmap) {
					mDistBitmap.recycle();
					mDistBitmap = null;
				}
				mDistBitmap = result;
				currentFilterPosition = position;
				// Exactly one chip, the one whose index equals position, is drawn pressed.
				for (int i = 0; i < mGlFilters.getChildCount(); i++) {
					((PicHandlerFilter) mGlFilters.getChildAt(i))
							.setItemPress(i==position);
				}
			} else
				Toast.makeText(PicHandleActivity.this, "处理出现异常",
						Toast.LENGTH_SHORT).show();

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			mIsDoingFilter = false;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clears the flag so filter taps work again; the dialog is left as it is here.
			mIsDoingFilter = false;
		}
	}

	/**
	 * Loads the photo once per activity; a failure closes the activity with a toast.
	 */
	private class loadSrcBitmapTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(
					PicHandleActivity.this, "提示", "正在加载...");
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Both steps run off the UI thread; the decoded bitmap is rotated by the degree value
			// Graphic reads for the same path.
			mSrcBitmap = Graphic.getCompressImage(mSrcPicPath);
			mSrcBitmap = Graphic.rotateBitmap(mSrcBitmap,
					Graphic.getBitmapDegrees(mSrcPicPath));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mSrcBitmap == null) {
				Toast.makeText(PicHandleActivity.this, "图片处理出错，请重试",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// Until a filter is applied, the result bitmap is the source itself.
				mDistBitmap = mSrcBitmap;
				int imageWidth;
				int imageHeight;

				int w = mSrcBitmap.getWidth();
				int h = mSrcBitmap.getHeight();

				int galleryH = mGlFilters.getHeight();
				View v = findViewById(R.id.wrap_operation);
				int footH = v.getHeight();
				
				// Landscape photos fill the screen width: on a screen 720 pixels wide, a 1600 ×
				// 1200 bitmap gets 720 × 1200 / 1600 = 540 pixels of height. Multiplying before
				// dividing keeps integer precision.
				if (w > h) {
					//宽大于高。依据width来计算比例
					imageWidth = width;
					imageHeight = imageWidth * h / w;
				} else {
					//高大于宽。依据height计算比例
					imageHeight = height - footH - galleryH
							- 50;// 尚余高度
					// Other photos fill the height left after the footer, the filter strip and 50
					// more pixels: 1280 − 100 − 150 − 50 = 980 high, so a 900 × 1200 bitmap gets
					// 980 × 900 / 1200 = 735 wide.
					imageWidth = imageHeight * w / h;
				}
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth,
						imageHeight);
				lp.gravity = Gravity.CENTER;
				mIvPicShow.setLayoutParams(lp);
				// FIT_XY stretches the bitmap to exactly these bounds, which keep its aspect ratio
				// because they were derived from it.
				mIvPicShow.setScaleType(ImageView.ScaleType.FIT_XY);
				mIvPicShow.setImageBitmap(mSrcBitmap);
				// The dialog is dismissed here only on success; on failure finish closes the
				// activity and onDestroy dismisses it.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				
				//加载完成展示最上面
				((PicHandlerFilter)mGlFilters.getChildAt(0)).setItemPress(true);
			}
		}
	}
}
