/*
 * Shows a picture whose path arrives in the starting intent on a cropping view, then, when the
 * title bar's commit item is tapped, crops it to a temporary JPEG and uploads that file as the
 * user's avatar. onCreate loads, compresses and rotates the bitmap and closes the picture chooser
 * kept in the application's activity map; commitListener crops; updateUserHeadIconTask shows a
 * progress dialog and starts a multipart post; callback reads the server reply, sets the activity
 * result and finishes on success. loadingDialog is shared by the task, the callback and onDestroy.
 */
package andr.album.graphic;

import andr.album.R;
import andr.album.bean.Result;
import andr.album.overall.ThisApplication;
import andr.album.overall.ThisField;
import andr.album.upload.HttpMultipartPost;
import andr.album.utils.DialogOperation;
import andr.album.utils.Graphic;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.utils.SystemAid;
import andr.album.widget.PictureCutView;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class PicCutActivity extends Activity {

	private Intent startIntent;					//启动本Activity的Intent

	public static final String PATH_PIC = "path_pic";				//传递 照片path 的key
	public static final String PATH_PIC_CUT = "path_pic_cut";		//传出 裁剪照片path 的key

	private String picPath; 
	private PictureCutView cutView;
	private TitleBar titleBar;
	private ProgressDialog loadingDialog;
	/**
	 * Built once per instance from the user id and the current milliseconds, so each crop gets its
	 * own file; the crop step writes this path and the upload task reads the same field.
	 */
	private String headIconCutPath = ThisField.PATH_APP_TEMP_PRIVATE + "HeadIcon_cut_" + ThisApplication.thisApp.thisUser.getUserId() + "_" + System.currentTimeMillis() + ".jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_cut);
		startIntent = getIntent();
		picPath = startIntent.getStringExtra(PATH_PIC);
		if(picPath == null) {
			finish();
		}
		
		titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		
		cutView = (PictureCutView) this.findViewById(R.id.cut_view);
		
		titleBar.setItem("头像处理", 0, "完成", -1);
		// commitListener is the only listener given here; it drives both the crop and the upload.
		titleBar.setItemListener(this, null, commitListener, null);
		
		Bitmap bm = Graphic.getCompressImage(picPath);
		if(bm != null) {
			// The bitmap is rotated by the angle Graphic reads for the same path before display.
			cutView.setImageBitmap(Graphic.rotateBitmap(bm, Graphic.getBitmapDegrees(picPath)));
			// The chooser is closed only after an image loaded, so on a load failure the user can
			// go back to it.
			Activity picChooseActivity = ThisApplication.thisApp.activityMap.get("MainNativeActivityPicChoose");
			if(picChooseActivity != null) {
				picChooseActivity.finish();
			}
		} else {
			Toast.makeText(this, "图片处理异常，请重试。", Toast.LENGTH_SHORT).show();
			finish();
		}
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
		if (loadingDialog != null) {
			if(loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	private View.OnClickListener commitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bitmap bm = null;
			try {
				// A FileNotFoundException leaves bm null and falls through to the error toast, so
				// no upload starts without a cropped file.
				bm = cutView.cutImageBitmap(headIconCutPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if(bm != null) {
				new updateUserHeadIconTask().execute();
			} else {
				Toast.makeText(PicCutActivity.this, "请正确裁剪大小适中的图片，或检查sd卡是否可用。", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 用户头像更新抽象接口数据返回
	private HttpMultipartPost.ICallBackData callback = new HttpMultipartPost.ICallBackData() {
		@Override
		public void handleData(Message msg, String result, int tag) {
			// The dialog is dismissed only for a non-zero tag; with tag 0 it stays up.
			if(tag != 0)
			{
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			// When FocusHandleResult returns true the reply is not parsed and the result is
			// cancelled.
			boolean focusToLogin = HttpUtil.FocusHandleResult(PicCutActivity.this, result, false);
			if(focusToLogin) {
				setResult(RESULT_CANCELED);
			} else {
				try {
					Result offResult = JsonUtils.parseOfflineResultDataFromJson(result);
					if (offResult != null) {
						// Any result string other than "false" counts as success; a null result
						// throws here and ends in the catch branch with the error toast.
						if(!offResult.getResult().equals("false")) {
							setResult(RESULT_OK);
							// Toasts go through runOnUiThread so they appear on the UI thread
							// whichever thread calls handleData.
							PicCutActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(PicCutActivity.this, "上传成功。", Toast.LENGTH_SHORT).show();
								}
							});
							// MainActivity.onResume sees this flag, reloads the user header and
							// then clears it.
							ThisApplication.thisApp.needRefreshInfo = true;
							// A result containing "http" is taken as the new icon URL and stored
							// on the current user.
							if(offResult.getResult().contains("http")) {
								ThisApplication.thisApp.thisUser.setUserIconUrl(offResult.getResult());
							}
							finish();
						} else {
							setResult(RESULT_CANCELED);
							PicCutActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(PicCutActivity.this, "上传出错，请重试。", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} else {
						setResult(RESULT_CANCELED);
						PicCutActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(PicCutActivity.this, "上传出错，请重试。", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch(Exception e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED);
					PicCutActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PicCutActivity.this, "上传出错，请重试。", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	};

	// 头像更新异步任务
	private class updateUserHeadIconTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(PicCutActivity.this, "提示", "正在上传头像...");
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs in the background only to build the request; the access token and operateFlag
			// travel as query parameters and the file goes in the "avatarFile" part.
			String operateFlag = SystemAid.getUserUUID(ThisApplication.thisApp.thisUser);
			System.out.println("uuid .............. " + operateFlag);
			String url = HttpUtil.BASE_URL + "/user/uploadAvatar.do?accessToken=" + ThisApplication.getThisAccessToken() + "&operateFlag=" + operateFlag;
			HttpMultipartPost httpPost = new HttpMultipartPost(PicCutActivity.this, url, "avatarFile");
			httpPost.setCallBack(callback);
			List<String> paths = new ArrayList<String>();
			paths.add(headIconCutPath);
			httpPost.execute(Integer.valueOf(3), paths);
			// The empty return carries nothing: the outcome arrives through callback, which also
			// dismisses loadingDialog.
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
}
