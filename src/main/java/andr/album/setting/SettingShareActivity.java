/*
 * Lets the user bind or unbind share accounts for three services through the userpass SDK. On
 * create, and again after each successful bind or unbind, getBindListTask loads the bound accounts
 * into ThisApplication.thisApp.outerBindAccounts, and showBindState labels each panel row. A click
 * on a row looks up that service in the stored list. A bound service asks for confirmation and
 * runs deleteBindTask with its bind id; an unbound one starts the SDK bind, whose result returns
 * through bindListener.
 */
package andr.album.setting;

import andr.album.R;
import andr.album.overall.ThisApplication;
import andr.album.utils.DialogOperation;
import andr.album.widget.ItemPanel;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import userpass.sdk.UP_ServiceManager;
import userpass.sdk.exception.UP_Exception;
import userpass.sdk.service.data.UP_BindReturnData;
import userpass.sdk.service.data.UP_DeleteBindReturnData;
import userpass.sdk.service.data.UP_GetBindAccountListReturnData;
import userpass.sdk.service.data.item.UP_GetBindAccountListItem;
import userpass.sdk.service.listener.UP_OnGotBindReturnDataListener;
import userpass.sdk.util.UP_ThirdAccountBindHelper;

/**
 * 分享设置：列出已绑定的分享账号，点击未绑定的进行绑定，点击已绑定的解除绑定
 */
public class SettingShareActivity extends Activity {

	/**
	 * Sent as the client id argument of up_bind.
	 */
	private static final String CLIENT_ID = "180";
	/**
	 * Panel row i, ACCOUNT_TYPES[i] and ACCOUNT_NAMES[i] refer to the same service, so both arrays
	 * must keep the same length and order.
	 */
	private static final String[] ACCOUNT_TYPES = { "sina", "qqWeibo", "qq" };
	private static final String[] ACCOUNT_NAMES = { "新浪微博", "腾讯微博", "QQ空间" };

	private TitleBar titleBar;
	private ItemPanel accountPanel;
	private ProgressDialog loadingDialog;
	/**
	 * Kept in a field so the confirm button's listener and onDestroy can dismiss it.
	 */
	private Dialog confirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_share);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		accountPanel = (ItemPanel) findViewById(R.id.panel_account);
		titleBar.setItem("分享设置", 0, null, -1);
		titleBar.setItemListener(this, null, null, null);
		// Rows start with names only; tail texts are filled in once the bind list arrives.
		accountPanel.setItem(ACCOUNT_NAMES, new String[0], new String[0]);
		for (int i = 0; i < ACCOUNT_TYPES.length; i++) {
			// Copied to a final local so each listener keeps its own row index.
			final int position = i;
			accountPanel.setItemListener(i, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accountClick(position);
				}
			});
		}
		new getBindListTask().execute();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands every activity result to the SDK helper before the default handling.
		UP_ThirdAccountBindHelper.getInstance(this).initQQOnActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Detaches the SDK helper's listeners and receivers before the activity goes away.
		UP_ThirdAccountBindHelper.getInstance(this).clearListenersAndReceivers();
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}

	private static String getOuterAccessToken() {
		// Uses the SDK login state's token when a state exists, otherwise the app's own access
		// token.
		UP_ServiceManager.UP_LoginState state = UP_ServiceManager.up_getLoginState();
		return state == null ? ThisApplication.getThisAccessToken() : state.accessToken;
	}

	private UP_GetBindAccountListItem findBind(String accountType) {
		// Linear search by account type; null when the list is missing or has no match.
		if (ThisApplication.thisApp.outerBindAccounts != null) {
			for (UP_GetBindAccountListItem item : ThisApplication.thisApp.outerBindAccounts) {
				if (accountType.equals(item.getAccountType())) {
					return item;
				}
			}
		}
		return null;
	}

	private void showBindState() {
		for (int i = 0; i < ACCOUNT_TYPES.length; i++) {
			// Each row's label follows the latest stored list.
			accountPanel.setItemTailText(i, findBind(ACCOUNT_TYPES[i]) != null ? "已绑定" : "未绑定");
		}
	}

	private void accountClick(int position) {
		final UP_GetBindAccountListItem item = findBind(ACCOUNT_TYPES[position]);
		// A bound row unbinds after confirmation; an unbound row starts binding straight away.
		if (item != null) {
			confirmDialog = DialogOperation.ConfirmationWindowCreate(this, "提示", "确定要解除" + ACCOUNT_NAMES[position] + "的绑定？",
					"取消", "确定", null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The confirm dialog closes first, then the task shows its own
							// progress dialog.
							confirmDialog.dismiss();
							new deleteBindTask().execute(item.getBindId());
						}
					});
			confirmDialog.show();
		} else {
			loadingDialog = DialogOperation.progressDialogCreate(this, "提示", "正在绑定" + ACCOUNT_NAMES[position] + "...");
			loadingDialog.show();
			try {
				// The SDK reports back through bindListener; an exception thrown before that takes
				// the failure path at once.
				UP_ServiceManager.up_getUP_Service().up_bind(this, CLIENT_ID, getOuterAccessToken(), null,
						ACCOUNT_TYPES[position], bindListener);
			} catch (IOException e) {
				e.printStackTrace();
				bindFinished(null);
			} catch (UP_Exception e) {
				e.printStackTrace();
				bindFinished(null);
			}
		}
	}

	// 绑定结果在非主线程返回
	private UP_OnGotBindReturnDataListener bindListener = new UP_OnGotBindReturnDataListener() {
		@Override
		public void onGotBindReturnData(final UP_BindReturnData bindReturnData) {
			// Dialogs and toasts belong to the main thread, so the result is posted there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					bindFinished(bindReturnData);
				}
			});
		}

		// The per-service token callbacks are left empty; only the bind result is used.
		@Override
		public void onGotQZoneAccessTokenListener(Tencent tencent, String expiresIn) {
		}

		@Override
		public void onGotSinaWeiboAccessTokenListener(String accessToken, String expiresIn, String uid, String refresh_token) {
		}

		@Override
		public void onGotTencentWeiboAccessTokenListener(OAuthV2 oAuth) {
		}
	};

	private void bindFinished(UP_BindReturnData data) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// ret 0 means success, and the list is reloaded so the row label changes; otherwise the
		// SDK message is shown, or a default text if there is none.
		if (data != null && data.getRet() == 0) {
			Toast.makeText(this, "绑定成功。", Toast.LENGTH_SHORT).show();
			new getBindListTask().execute();
		} else {
			Toast.makeText(this, data != null && data.getMsg() != null ? data.getMsg() : "绑定未成功，请重试。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取绑定账号列表
	 */
	private class getBindListTask extends AsyncTask<Void, Void, UP_GetBindAccountListReturnData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces loadingDialog, so the field always refers to the latest dialog.
			loadingDialog = DialogOperation.progressDialogCreate(SettingShareActivity.this, "提示", "正在读取绑定信息...");
			loadingDialog.show();
		}

		@Override
		protected UP_GetBindAccountListReturnData doInBackground(Void... params) {
			try {
				// Any IO or SDK exception turns into null, which onPostExecute reports as a
				// network failure.
				return UP_ServiceManager.up_getUP_Service().up_getBindAccontList(getOuterAccessToken());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (UP_Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(UP_GetBindAccountListReturnData result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Null means the call threw. ret 0 or -24 both store a list, which is empty for -24 or
			// when the item list is missing, and any other ret shows the SDK message.
			if (result == null) {
				Toast.makeText(SettingShareActivity.this, "读取绑定信息失败，请检查网络。", Toast.LENGTH_SHORT).show();
			} else if (result.getRet() == 0 || result.getRet() == -24) {
				// -24：尚无绑定账号
				ThisApplication.thisApp.outerBindAccounts = result.getRet() == 0 && result.getGetBindAccountListItemList() != null
						? result.getGetBindAccountListItemList() : new ArrayList<UP_GetBindAccountListItem>();
				showBindState();
			} else {
				Toast.makeText(SettingShareActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 解除绑定
	 */
	private class deleteBindTask extends AsyncTask<String, Void, UP_DeleteBindReturnData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(SettingShareActivity.this, "提示", "正在解除绑定...");
			loadingDialog.show();
		}

		@Override
		protected UP_DeleteBindReturnData doInBackground(String... params) {
			try {
				// params[0] is the bind id of the row the user confirmed.
				return UP_ServiceManager.up_getUP_Service().up_deleteBind(params[0], getOuterAccessToken());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (UP_Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(UP_DeleteBindReturnData result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Success reloads the list from the server instead of editing it locally.
			if (result != null && result.getRet() == 0) {
				Toast.makeText(SettingShareActivity.this, "已解除绑定。", Toast.LENGTH_SHORT).show();
				new getBindListTask().execute();
			} else {
				Toast.makeText(SettingShareActivity.this, result != null && result.getMsg() != null ? result.getMsg() : "解除绑定未成功，请重试。",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
