/*
 * Lets the user share one picture, identified by an id passed in the intent, together with typed
 * text. onCreate reads the type tag and id and closes the screen if either is missing. Each
 * onResume runs getBindAccountTask, which asks the UP service for bound accounts; on success it
 * marks the Sina item and starts getPictureTask, which fetches the picture record into onePicture.
 * The share button needs onePicture and non-empty text before shareTask sends the share request.
 * The three tasks share loadingDialog, and onDestroy dismisses it and alertDialog.
 */
package andr.album.album;

import andr.album.R;
import andr.album.bean.FolderPicture;
import andr.album.bean.Picture;
import andr.album.overall.ThisApplication;
import andr.album.setting.SettingShareActivity;
import andr.album.utils.DialogOperation;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.utils.SystemAid;
import andr.album.widget.ImageAndText;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import userpass.sdk.UP_ServiceManager;
import userpass.sdk.exception.UP_Exception;
import userpass.sdk.service.data.UP_GetBindAccountListReturnData;
import userpass.sdk.service.data.item.UP_GetBindAccountListItem;

/**
 * 图片分享的activity,对应的layout是activity_pic_share
 *
 */
public class PicShareActivity extends Activity {

	/**
	 * Fallback for a missing TAG_PIC extra; onCreate closes the screen on this value. The shown
	 * code checks no other tag value.
	 */
	public static final int TAG_PIC_DEFAULT = -1;
	/**
	 * 本地数据
	 */
	public static final int TAG_PIC_NATIVE = 0;
	/**
	 * 服务器数据
	 */
	public static final int TAG_PIC_REMOTE = 1;
	public static final int TAG_PIC_OTHER = 2;
	public static final int TAG_PIC_SQUARE = 3;
	public static final int TAG_PIC_ONE = 4;

	/**
	 * Intent extra keys used by callers to pass the type tag and the picture id.
	 */
	public static final String TAG_PIC = "tag_pic";
	public static final String TAG_PIC_ID ="tag_pic_id";


	private Intent startIntent;
	private TitleBar titleBar;
	private EditText shareContent;
	private ImageAndText shareSina;
	private ImageAndText shareQQ;
	private ImageAndText shareQQZone;
	private Button share;

	private int tagPic;
	private String tagPicId;
	private String content;

	private FolderPicture oneFolderPicture;
	/**
	 * Set only by getPictureTask; while it is null, the share button shows a toast and closes the
	 * screen.
	 */
	private Picture onePicture;
	/**
	 * Shared by all three tasks; each task either replaces this reference or reuses it, so only
	 * the latest dialog is dismissed.
	 */
	private ProgressDialog loadingDialog = null;
	private Dialog alertDialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_share);
		// 获取上一个intent
		startIntent = getIntent();
		// 获取传进来此界面的类型
		tagPic = startIntent.getIntExtra(TAG_PIC, TAG_PIC_DEFAULT);
		// 获取传进来的图片id
		tagPicId = startIntent.getStringExtra(TAG_PIC_ID);
		// 传数据有错则关闭此界面
		if (tagPic == TAG_PIC_DEFAULT || tagPicId == null) {
			this.finish();
		} else {
			// 初始化界面
			titleBar = (TitleBar) findViewById(R.id.title_bar);
			shareContent = (EditText) findViewById(R.id.share_content);
			shareSina = (ImageAndText) findViewById(R.id.share_sina);
			shareQQ = (ImageAndText) findViewById(R.id.share_qq);
			shareQQZone = (ImageAndText) findViewById(R.id.share_qqzone);
			share = (Button) findViewById(R.id.share);

			titleBar.setItem("分享相片", 0, null, 0);
			titleBar.setItemListener(this, null, null, null);
			shareSina.setItem(R.drawable.icon_sina_weibo_disable, "新浪微博");
			shareQQ.setItem(R.drawable.icon_qq_weibo_disable, "腾讯微博");
			shareQQZone.setItem(R.drawable.icon_qq_zone_disable, "QQ空间");
			// All three platform items start hidden; init shows only the Sina one.
			shareSina.setVisibility(View.GONE);
			shareQQ.setVisibility(View.GONE);
			shareQQZone.setVisibility(View.GONE);
			share.setOnClickListener(shareListener);
			// 设置严苛模式策略
			SystemAid.StrictModeSetThreadPolicyParams(true, true, true);
			SystemAid.StrictModeSetVMPolicyParams(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计相关
		// init runs on every resume, so the bound-account lookup and the picture fetch repeat
		// whenever the screen comes back to the front.
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟统计相关
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

	}

	/**
	 * 初始化
	 *
	 */
	private void init() {
		shareSina.setVisibility(View.VISIBLE);
		// "sina" becomes accountType and is compared with each bound item's account type.
		new getBindAccountTask().execute(new String[] { "sina"});
	}

	/**
	 * 获取绑定账户信息
	 */
	private class getBindAccountTask extends AsyncTask<String, String, UP_GetBindAccountListReturnData> {

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible on the UI thread.
		 */
		String accountType = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(PicShareActivity.this, "提示", "正在读取绑定信息...");
			loadingDialog.show();
		}

		@Override
		protected UP_GetBindAccountListReturnData doInBackground(String... params) {
			accountType = params[0];
			UP_GetBindAccountListReturnData bindData = null;
			try {
				String outerAccessToken = null;
				// Prefers the token from the SDK login state and falls back to the app-wide token
				// when there is no state.
				UP_ServiceManager.UP_LoginState state = UP_ServiceManager.up_getLoginState();
				if (state == null) {
					System.out.println("state null");
					outerAccessToken = ThisApplication.getThisAccessToken();
				} else {
					System.out.println("state accessToken");
					outerAccessToken = state.accessToken;
				}
				bindData = UP_ServiceManager.up_getUP_Service().up_getBindAccontList(outerAccessToken);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (UP_Exception e) {
				e.printStackTrace();
			}
			return bindData;
		}

		@Override
		protected void onPostExecute(UP_GetBindAccountListReturnData result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result != null) {
				int ret = result.getRet();
				shareSina.setVisibility(View.VISIBLE);

				// ret 0: the Sina icon switches to its enabled drawable only if some bound item
				// matches accountType, but the picture fetch starts whether or not one matched.
				if (ret == 0) {
					// 成功
					List<UP_GetBindAccountListItem> list = result.getGetBindAccountListItemList();
					for (UP_GetBindAccountListItem bindItem : list) {
						if (accountType.equals(bindItem.getAccountType())) {
							shareSina.setItem(R.drawable.icon_sina_weibo, "新浪微博");
						}
					}
					new getPictureTask().execute(tagPicId);
				} else if (ret == -24) {
					// 跳转到分享设置页面
					Intent intent = new Intent(PicShareActivity.this, SettingShareActivity.class);
					// For ret -24 the user is sent to the share settings screen and this one
					// closes; any other non-zero ret only shows the server's message.
					PicShareActivity.this.startActivity(intent);
					PicShareActivity.this.finish();
				} else {
					// 其它异常
					String msg = result.getMsg();
					Toast.makeText(PicShareActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 获取图片信息
	 *
	 */
	private class getPictureTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A blank dialog is shown only when one already exists and is hidden, which is the
			// usual case because the bound-account task dismissed it just before starting this
			// task.
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog = DialogOperation.progressDialogCreate(PicShareActivity.this, "", "");
				loadingDialog.show();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String picId = params[0];
			StringBuilder sb = new StringBuilder();
			// Token and id are appended as they are, without URL encoding.
			sb.append(HttpUtil.BASE_URL + "/picture/getInfo.do?");
			sb.append("accessToken=").append(ThisApplication.getThisAccessToken());
			sb.append("&id=").append(picId);
			String url = sb.toString();
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// 返回结果有误
			if (HttpUtil.FocusHandleResult(PicShareActivity.this, result, false)) {
				Toast.makeText(PicShareActivity.this, "图片信息获取失败", Toast.LENGTH_SHORT).show();
				PicShareActivity.this.finish();
			} else {
				Picture pic = null;
				try {
					pic = JsonUtils.parseOfflinePictureDataFromJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both a parse exception and a null parse result close the screen with the same
				// toast.
				if (pic != null) {
					onePicture = pic;
				} else {
					Toast.makeText(PicShareActivity.this, "图片信息获取失败", Toast.LENGTH_SHORT).show();
					PicShareActivity.this.finish();
				}
			}

		}

	}

	private View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Catches the empty id that onCreate lets through.
			if (tagPicId == null || "".equals(tagPicId)) {
				PicShareActivity.this.finish();
			} else {
				if (onePicture == null) {
					Toast.makeText(PicShareActivity.this, "未获取分享的图片", Toast.LENGTH_SHORT).show();
					PicShareActivity.this.finish();
				} else {
					// 获取显示的分享内容文字
					content = shareContent.getText().toString().trim();
					if (!"".equals(content)) {
						// 发起分享
						new shareTask().execute(new String[]{"0",null,null,content,onePicture.getUrl()});
					} else {
						// Kept in alertDialog so onDestroy can dismiss it if it is still showing.
						alertDialog = DialogOperation.AlertWindowCreate(PicShareActivity.this, "提示", "请输入分享内容。", "知道了",
								null);
						alertDialog.show();
					}
				}
			}
		}
	};

	/**
	 * 分享task
	 *
	 */
	private class shareTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh dialog is created on each share, replacing the reference shared with the
			// other tasks.
			loadingDialog = DialogOperation.progressDialogCreate(PicShareActivity.this, "提示", "正在提交分享...");

			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String platform = null;
			String accountId = null;
			String content = null;
			String contentUrl = null;


			// Each slot is read only if the caller passed it; missing slots stay null.
			if (params.length > 0) {
				platform = params[0];
			}
			if (params.length > 1) {
				accountId = params[1];
			}
			if (params.length > 2) {
				accountId = HttpUtil.thisURLEncoder(params[2]);
			}
			if (params.length > 3) {
				// The content is URL-encoded before it goes into the query; the content URL is
				// appended as given.
				content = HttpUtil.thisURLEncoder(params[3]);
			}
			if (params.length > 4) {
				contentUrl = params[4];
			}

			StringBuilder sb = new StringBuilder();
			sb.append(HttpUtil.BASE_URL + "/sns/share.do?");
			sb.append("accessToken=").append(ThisApplication.getThisAccessToken());
			sb.append("&platform=").append(platform);
			sb.append("&content=").append(content);
			sb.append("&contentUrl=").append(contentUrl);
			String url = sb.toString();
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// 返回结果有误
			if (HttpUtil.FocusHandleResult(PicShareActivity.this, result, false)) {
				Toast.makeText(PicShareActivity.this, "分享未成功，请重试。", Toast.LENGTH_SHORT).show();
			} else {
				try {
					String resultString = JsonUtils.parseOfflineResultDataFromJson(result).getResult();
					// Only the exact string "true" counts as success and closes the screen. Other
					// values and parse errors keep the screen open so the user can try again.
					if ("true".equals(resultString)) {
						Toast.makeText(PicShareActivity.this, "分享成功。", Toast.LENGTH_SHORT).show();
						PicShareActivity.this.finish();
					} else {
						Toast.makeText(PicShareActivity.this, "分享未成功，请重试。", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PicShareActivity.this, "分享返回信息错误，请重试。", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
