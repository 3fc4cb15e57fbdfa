/*
 * Drives registration and password recovery by phone number, switching one screen between states
 * chosen by the operation and carrier extras from the launching intent. onCreate binds views and
 * watchers, then init hides every widget and shows only those for the current tagOperation. Text
 * watchers toggle between a disabled button and a green action button through operationEnable.
 * Clicking the green button starts one of three background tasks: an HTTP registration for the
 * telecom carrier, a registration SMS for the others, or a password request through the userpass
 * SDK. On success a task sets tagOperation and calls init again to redraw the screen.
 */
package andr.album;

import andr.album.bean.UserInfo;
import andr.album.utils.DialogOperation;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.utils.Util;
import andr.album.widget.TitleBar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import userpass.sdk.UP_ServiceManager;
import userpass.sdk.service.data.UP_GetPasswordReturnData;

public class RegisterActivity extends Activity {

	// 在这里注册的操作
	public static final String TAG_OPERATION = "operation_tag";
	/**
	 * Marks a missing extra; onCreate finishes at once when the operation extra has this value.
	 */
	public static final int TAG_OPERATION_DEFAULT = -1;
	public static final int TAG_OPERATION_REGISTER = 0;
	public static final int TAG_OPERATION_REGISTER_SUCCESS = 1;
	public static final int TAG_OPERATION_REGISTER_FAILED = 2;
	public static final int TAG_OPERATION_FIND = 3;

	// 用户选择的运营商
	public static final String TAG_CLECS = "clecs_tag";
	/**
	 * The carrier values share the extra key TAG_CLECS; any other value (including -1 when the
	 * extra is absent) leaves the title unchanged and takes the non-telecom branches.
	 */
	public static final int TAG_CLECS_TELECOM = 6;
	public static final int TAG_CLECS_MOBILE = 7;
	public static final int TAG_CLECS_UNICOM = 8;

	// 通行证客户端（密钥由 -Duserpass.clientSecret 设定）
	private static final String CLIENT_ID = "180";
	/**
	 * Read once when the class loads; System.getProperty yields null when the property is not set,
	 * and that value is passed as is to up_getPassword.
	 */
	private static final String CLIENT_SECRET = System.getProperty("userpass.clientSecret");

	// 运行信息
	private Intent startIntent;
	/**
	 * Current screen state; init reads it, and the click listeners and tasks change it before
	 * calling init again.
	 */
	private int tagOperation;
	private int tagClecs;

	// 控件组
	private TitleBar titleBar;
	private TextView summaryTop;
	private LinearLayout wrapNew;
	private EditText numberNew;
	private EditText nameNew;
	/**
	 * Serves two roles: the phone number when recovering a password, and the password for
	 * non-telecom registration.
	 */
	private EditText numberOld;

	/**
	 * btnDisable and btnGreen carry the same label; operationEnable shows exactly one of them, and
	 * only btnGreen gets a click listener.
	 */
	private Button btnDisable;
	private Button btnWhite;
	private Button btnGreen;
	private TextView summaryBottom;
	// 接收控件文本
	// 电信用户名
	private String newNumber;
	private String newName;
	// 联通、移动用户名
	private String oldNumber;

	// 对话框
	private Dialog loadingDialog;
	private Dialog numberErrorDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		startIntent = getIntent();
		tagOperation = startIntent.getIntExtra(TAG_OPERATION,
				TAG_OPERATION_DEFAULT);
		// The carrier extra falls back to the operation default of -1, which matches none of the
		// carrier cases.
		tagClecs = startIntent.getIntExtra(TAG_CLECS, TAG_OPERATION_DEFAULT);
		if (tagOperation == TAG_OPERATION_DEFAULT) {
			finish();
		} else {
			// 绑定控件
			titleBar = (TitleBar) findViewById(R.id.title_bar);
			summaryTop = (TextView) findViewById(R.id.summary_top);
			wrapNew = (LinearLayout) findViewById(R.id.wrap_new);
			numberNew = (EditText) findViewById(R.id.number_new);
			nameNew = (EditText) findViewById(R.id.name_new);

			numberOld = (EditText) findViewById(R.id.number_old);

			btnDisable = (Button) findViewById(R.id.button_disable);
			btnWhite = (Button) findViewById(R.id.button_white);
			btnGreen = (Button) findViewById(R.id.button_green);
			summaryBottom = (TextView) findViewById(R.id.summary_bottom);

			// 设置监听
			titleBar.setItemListener(this, null, null, null);
			// Both register fields share one watcher, so editing either one rechecks the pair.
			numberNew.addTextChangedListener(registerWatcher);
			nameNew.addTextChangedListener(registerWatcher);
			numberOld.addTextChangedListener(findWatcher);

			init();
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

	private void init() {
		// 设置界面
		// 初始隐藏界面
		summaryTop.setVisibility(View.GONE);
		wrapNew.setVisibility(View.GONE);
		numberOld.setVisibility(View.GONE);
		btnDisable.setVisibility(View.GONE);
		btnWhite.setVisibility(View.GONE);
		btnGreen.setVisibility(View.GONE);
		summaryBottom.setVisibility(View.GONE);

		// 重新设置标题
		switch (tagClecs) {
		case RegisterActivity.TAG_CLECS_TELECOM:
			titleBar.setItem("电信用户注册", 0, null, -1);
			break;
		case RegisterActivity.TAG_CLECS_MOBILE:
			titleBar.setItem("移动用户注册", 0, null, -1);
			break;

		case RegisterActivity.TAG_CLECS_UNICOM:
			titleBar.setItem("联通用户注册", 0, null, -1);
			break;

		default:
			break;
		}

		switch (tagOperation) {
		case RegisterActivity.TAG_OPERATION_REGISTER: {
		switch (tagClecs) {
			case RegisterActivity.TAG_CLECS_TELECOM:
				wrapNew.setVisibility(View.VISIBLE);
				// Reading the fields here sets the button state for any text already present,
				// because the watchers fire only on later edits.
				newNumber = numberNew.getText().toString().trim();
				newName = nameNew.getText().toString().trim();

				btnDisable.setText("立即注册");
				btnGreen.setText("立即注册");

				// Enabled only for exactly 11 characters and a non-empty name; for example 10
				// digits or a blank name shows the disabled button.
				if (newNumber.length() == 11 && !"".equals(newName)) {
					btnGreen.setVisibility(View.VISIBLE);
				} else {
					btnDisable.setVisibility(View.VISIBLE);

				}
				break;

			default:
				// 其他用户状态
				numberOld.setVisibility(View.VISIBLE);
				// The field is changed from its number role to a password role with plain text
				// input.
				numberOld.setInputType(InputType.TYPE_CLASS_TEXT);
				numberOld.setHint("密码：请输入6-16位字符");
				// numberOld already has findWatcher; this watcher is added later and runs after
				// it, so its password-length check decides which button is shown.
				numberOld.addTextChangedListener(passwordWatcher);
				oldNumber = numberOld.getText().toString().trim();

				btnDisable.setText("下一步");
				btnGreen.setText("下一步");

				// Here any non-empty text enables the button; later edits apply the 6-16 length
				// rule through passwordWatcher.
				if ("".equals(oldNumber)) {
					btnDisable.setVisibility(View.VISIBLE);
				} else {
					btnGreen.setVisibility(View.VISIBLE);
				}

				// The summary tells the user which number the registration SMS goes to; the unicom
				// choice matches the server chosen in registerOtherTask.
				summaryBottom.setText(new StringBuilder(
						"为完成注册流程，系统将帮您编辑短信“KT#密码”发送到").append(
						tagClecs == RegisterActivity.TAG_CLECS_MOBILE ? "10690000000001"
								: "1069000000002").toString());
				break;
			}
			btnGreen.setOnClickListener(registerListener);
			summaryBottom.setVisibility(View.VISIBLE);
			break;
		}
		case RegisterActivity.TAG_OPERATION_REGISTER_SUCCESS: {
			switch (tagClecs) {
			case RegisterActivity.TAG_CLECS_TELECOM:
				// newNumber holds the value trimmed in registerListener just before
				// registerTelecomTask ran.
				summaryTop
						.setText(new StringBuilder("账号").append(newNumber)
								.append("已经注册成功，登录密码已经通过短信形式发送到您的手机，请注意查收！")
								.toString());
				summaryTop.setVisibility(View.VISIBLE);
				btnGreen.setText("立即登录");
				btnGreen.setVisibility(View.VISIBLE);
				btnGreen.setOnClickListener(toLoginListener);
				break;

			default:
				summaryTop.setText("注册信息发送成功，请注意查收反馈信息！");
				summaryTop.setVisibility(View.VISIBLE);
				btnGreen.setText("立即登录");
				btnGreen.setVisibility(View.VISIBLE);
				btnGreen.setOnClickListener(toLoginListener);
				break;
			}
			break;
		}
		case RegisterActivity.TAG_OPERATION_REGISTER_FAILED: {
			// Offers both password recovery, which redraws this screen in find mode, and a return
			// to login.
			summaryTop.setText("很抱歉，您输入的手机号码已经被注册，是否进行以下操作？");
			summaryTop.setVisibility(View.VISIBLE);
			btnWhite.setText("找回密码");
			btnWhite.setVisibility(View.VISIBLE);
			btnWhite.setOnClickListener(toFindListener);
			btnGreen.setText("立即登录");
			btnGreen.setVisibility(View.VISIBLE);
			btnGreen.setOnClickListener(toLoginListener);
			break;
		}
		case RegisterActivity.TAG_OPERATION_FIND: {
			titleBar.setItem("找回密码", 0, null, -1);
			numberOld.setVisibility(View.VISIBLE);
			oldNumber = numberOld.getText().toString().trim();

			btnDisable.setText("找回密码");
			btnGreen.setText("找回密码");

			btnGreen.setOnClickListener(doFindListener);

			// The find button is enabled only for an 11-character number, the same rule
			// findWatcher applies on later edits.
			if (oldNumber.length() != 11) {
				btnDisable.setVisibility(View.VISIBLE);
			} else {
				btnGreen.setVisibility(View.VISIBLE);

			}

			summaryBottom.setVisibility(View.VISIBLE);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Swaps which of the two same-labelled buttons is visible; true shows the clickable green one.
	 */
	private void operationEnable(boolean isEnable) {
		if (isEnable) {
			btnDisable.setVisibility(View.GONE);
			btnGreen.setVisibility(View.VISIBLE);
		} else {
			btnDisable.setVisibility(View.VISIBLE);
			btnGreen.setVisibility(View.GONE);
		}
	}

	// 输入新注册信息需要的监听器
	private TextWatcher registerWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Unlike init and the click handler, these values are not trimmed, so spaces count
			// toward the 11-character rule.
			newNumber = numberNew.getText().toString();
			if (newNumber.length() == 11) {
				newName = nameNew.getText().toString();
				if (!newName.equals("")) {
					operationEnable(true);
				} else {
					operationEnable(false);
				}
			} else {
				operationEnable(false);
			}

		}
	};

	// 找回密码需要的监听器
	private TextWatcher findWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed before the length check, so an 11-digit number with trailing spaces still
			// enables the button.
			oldNumber = numberOld.getText().toString().trim();
			if (oldNumber.length() == 11) {
				operationEnable(true);
			} else {
				operationEnable(false);
			}

		}
	};

	// 非电信用户输入密码需要的监听器
	private TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			oldNumber = numberOld.getText().toString().trim();

			// The bound is checked on Util.getStringByteLength with argument 2, not on the plain
			// character count.
			int passwordLength = Util.getStringByteLength(oldNumber, 2);
			// 密码应该为6-16个字符
			if (passwordLength > 5 && passwordLength < 17) {
				operationEnable(true);
			} else {
				operationEnable(false);
			}
		}
	};

	// 注册按钮监听
	private View.OnClickListener registerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The carrier chosen at launch selects the path: telecom sends number and nickname
			// over HTTP, the others send the typed password by SMS.
			switch (tagClecs) {
			case RegisterActivity.TAG_CLECS_TELECOM:
				newNumber = numberNew.getText().toString().trim();
				newName = nameNew.getText().toString().trim();
				// 调用电信用户名注册接口
				if (!newNumber.startsWith("1")) {
					numberErrorDialog = DialogOperation.AlertWindowCreate(
							RegisterActivity.this, "提示",
							"您的手机号码有误，请重新输入。", "确定", null);
					numberErrorDialog.show();
					return;
				} else {
					new registerTelecomTask().execute(new String[] { newNumber,
							newName });
				}
				break;

			default:
				// 调用移动、联通用户名注册接口
				new registerOtherTask().execute(new String[] { numberOld
						.getText().toString().trim() });
				break;
			}
		}
	};

	// 去往登录页面
	private View.OnClickListener toLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closing this activity returns to whichever screen launched it.
			finish();
		}
	};

	// 登录操作
	private View.OnClickListener doLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	// 去往找回密码界面
	private View.OnClickListener toFindListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reuses this activity for recovery by changing the state and redrawing, instead of
			// starting a new screen.
			tagOperation = RegisterActivity.TAG_OPERATION_FIND;
			init();
		}
	};

	// 点击找回密码按钮监听
	private View.OnClickListener doFindListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 校验手机号码
			oldNumber = numberOld.getText().toString().trim();
			// Same leading-digit check as registration; a failing number shows the dialog and no
			// request is sent.
			if (!oldNumber.startsWith("1")) {
				numberErrorDialog = DialogOperation.AlertWindowCreate(
						RegisterActivity.this, "提示", "您的手机号码有误，请重新输入。", "确定",
						null);
				numberErrorDialog.show();
			} else {
				new findTask().execute(oldNumber);
			}
		}
	};

	// 找回密码（通行证以短信发送密码）
	private class findTask extends AsyncTask<String, Void, UP_GetPasswordReturnData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(
					RegisterActivity.this, "提示", "正在找回密码...");
			loadingDialog.show();
		}

		@Override
		protected UP_GetPasswordReturnData doInBackground(String... params) {
			try {
				// Any exception from the SDK is turned into a null result, which onPostExecute
				// reports as a network problem.
				return UP_ServiceManager.up_getUP_Service().up_getPassword(CLIENT_ID, CLIENT_SECRET, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(UP_GetPasswordReturnData result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the toast; all three tasks share the loadingDialog
			// field.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// A null result gives the network message, ret 0 gives the SMS-sent message, and any
			// other ret shows the server's own msg text.
			Toast.makeText(RegisterActivity.this, result == null ? "网络异常，请检测网络环境。"
					: result.getRet() == 0 ? "登录密码已经通过短信形式发送到您的手机，请注意查收！" : result.getMsg(),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 非电信用户注册（联通/移动用户注册）
	@SuppressLint("UnlocalizedSms")
	public class registerOtherTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
			loadingDialog = DialogOperation.progressDialogCreate(
					RegisterActivity.this, "提示", "正在注册...");
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The mobile number is the default, so any carrier other than unicom, including an
			// unset one, sends to it.
			String registerServer = "10690000000001";// 移动服务器
			if (tagClecs == RegisterActivity.TAG_CLECS_UNICOM) {
				// 更换为联通服务器
				registerServer = "1069000000002";
			}
			// The parameter is the password typed in numberOld; it is sent as the text after the
			// KT# prefix.
			String password = params[0];
			// 获取短信管理器
			SmsManager smsManager = SmsManager.getDefault();
			// 打开另外一个intent，返回的是PendingIntent
			PendingIntent sentIntent = PendingIntent.getBroadcast(
					RegisterActivity.this, 0, new Intent(), 0);
			// True only means sendTextMessage did not throw; delivery is not awaited, and no
			// delivery intent is passed.
			boolean sendFlag = false;
			try {
				// 发送短信
				smsManager.sendTextMessage(registerServer, null, "KT#"
						+ password, sentIntent, null);
				sendFlag = true;
			} catch (Exception e) {
				sendFlag = false;
				e.printStackTrace();
			}

			return sendFlag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Success redraws the screen in the success state, whose non-telecom branch shows the
			// generic sent message.
			if (result) {
				// 刷新界面显示内容，提示注册成功
				tagOperation = RegisterActivity.TAG_OPERATION_REGISTER_SUCCESS;
				init();
				// 提示成功短信
				Toast.makeText(RegisterActivity.this, "信息已发送，注意查收反馈信息。",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RegisterActivity.this, "注册出现错误，请重试。",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	// 电信用户名注册
	private class registerTelecomTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = DialogOperation.progressDialogCreate(
					RegisterActivity.this, "提示", "正在注册...");
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String userName = params[0];
			// Only the nickname is URL-encoded before being placed in the query string; the user
			// name is appended as entered.
			String nickName = HttpUtil.thisURLEncoder(params[1]);
			String registerURLStr = HttpUtil.BASE_URL + "/user/register.do?userName="
					+ userName + "&nickName=" + nickName;

			return HttpUtil.queryStringForGet(registerURLStr);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			// The response is parsed only when FocusHandleResult returns false; otherwise the
			// screen stays in register mode.
			if (!HttpUtil.FocusHandleResult(RegisterActivity.this, result, true)) {
				UserInfo userInfo = null;
				try {
					userInfo = JsonUtils.parseOfflineUserInfoDataFromJson(result);

				} catch (Exception e) {
					Toast.makeText(RegisterActivity.this,
							"用户信息获取失败，注册可能未成功，请重试。", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
				// A failed parse leaves userInfo null, so the screen stays in register mode after
				// the error toast.
				if (userInfo != null) {
					// 刷新界面显示内容，提示注册成功
					tagOperation = RegisterActivity.TAG_OPERATION_REGISTER_SUCCESS;
					init();
					Toast.makeText(RegisterActivity.this, "注册成功，信息已发送，注意查收。",
							Toast.LENGTH_SHORT).show();

				}
			}
		}
	}
}
