/*
 * Handles manual login: the user types an account and password, the login button appears only when
 * both are non-empty, and a tap runs LoginTask for a token and then getUserTask for the profile.
 * On success loginSuccess stores the typed credentials under user_id and user_key, which
 * LoginActivity reads on its next start. It then opens MainActivity and finishes both this screen
 * and any LoginActivity registered in the application's activityMap. A popup of three carrier
 * choices and a forget link both lead to RegisterActivity with different operation extras.
 */
package andr.album;

import andr.album.bean.LoginResult;
import andr.album.bean.UserInfo;
import andr.album.config.UserInfoPrefConfig;
import andr.album.main.MainActivity;
import andr.album.overall.ThisApplication;
import andr.album.utils.DialogOperation;
import andr.album.utils.Graphic;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class LoginOtherActivity extends Activity{
	private TextView forget;	
	private TextView completeRegistration;
	private TextView userNameTxt;
	private TextView passwordTxt;
	/**
	 * loginEnable swaps these two buttons: loginDisable shows while input is incomplete and gets
	 * no listener here, and login carries loginListener.
	 */
	private Button loginDisable;
	private Button login;
	private TitleBar titleBar;
	private PopupWindow operationWindow;
	/**
	 * Updated by inputWatcher and again by loginListener; loginSuccess persists them as they stand
	 * then, including any suffix added at submit.
	 */
	private String userID;
	private String userKey;
	private ProgressDialog loginDialog;
	
	/**
	 * Runs after every edit of either field; both trimmed values must be non-empty to show the
	 * login button, so a password of only spaces keeps it hidden.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		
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
			userID = userNameTxt.getText().toString().trim();
			if(userID != null && !userID.equals("")){
				userKey = passwordTxt.getText().toString().trim();
				if(userKey != null && !userKey.equals("")){
					loginEnable(true);
				}
				else{
					loginEnable(false);
				}
			}
			else{
				loginEnable(false);
			}
		}
	};
	
	private View.OnClickListener loginListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Trimmed values are checked again before sending; empty input shows a toast and sends
			// nothing.
			userID = userNameTxt.getText().toString().trim();
			if("".equals(userID)){
				Toast.makeText(LoginOtherActivity.this, "请输入帐号！", Toast.LENGTH_SHORT).show();
			}
			else{
				userKey = passwordTxt.getText().toString().trim();
				if("".equals(userKey)){
					Toast.makeText(LoginOtherActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
				}
				else{
					// An account that does not start with 1, is longer than seven characters and
					// has no @ gets a mail-domain suffix. For example, "abcdefgh" (8 characters)
					// is extended, while "1234567890" or "abc" are sent unchanged.
					if (!userID.startsWith("1") && userID.length() > 7 && !userID.contains("@")) {
						userID = userID + "@189.cn";
					}
					new LoginTask().execute(userID, userKey);
				}
			}
		}
	};
	private View.OnClickListener registerListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(operationWindow != null)
				operationWindow.showAsDropDown(v);
		}
	};
	
	private View.OnClickListener popupWindowListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each popup row carries its index as an Integer tag: 0, 1 and 2 map to the three
			// carrier extras in the order of the labels given in onCreate. Any other tag sends the
			// register intent without a carrier extra.
			int tag = (Integer)v.getTag();
			Intent intent = new Intent(LoginOtherActivity.this,RegisterActivity.class);
			intent.putExtra(RegisterActivity.TAG_OPERATION, RegisterActivity.TAG_OPERATION_REGISTER);
			switch(tag){
			case 0:
				intent.putExtra(RegisterActivity.TAG_CLECS, RegisterActivity.TAG_CLECS_TELECOM);
				break;
			case 1:
				intent.putExtra(RegisterActivity.TAG_CLECS, RegisterActivity.TAG_CLECS_MOBILE);
				break;
			case 2:
				intent.putExtra(RegisterActivity.TAG_CLECS, RegisterActivity.TAG_CLECS_UNICOM);
				break;
			}
			startActivity(intent);
			if(operationWindow != null && operationWindow.isShowing())
				operationWindow.dismiss();
		}
	};
	
	private View.OnClickListener forgetListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginOtherActivity.this,RegisterActivity.class);
			intent.putExtra(RegisterActivity.TAG_OPERATION, RegisterActivity.TAG_OPERATION_FIND);
			startActivity(intent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_other);
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		userNameTxt = (TextView) findViewById(R.id.user);
		passwordTxt = (TextView) findViewById(R.id.password);
		loginDisable = (Button) findViewById(R.id.login_disable);
		login = (Button) findViewById(R.id.login);
		completeRegistration = (TextView) findViewById(R.id.register);
		forget = (TextView) findViewById(R.id.forget);
	
		titleBar.setItem("登录", -1, null, -1);
		userNameTxt.addTextChangedListener(inputWatcher);
		passwordTxt.addTextChangedListener(inputWatcher);
		login.setOnClickListener(loginListener);
		completeRegistration.setOnClickListener(registerListener);
		forget.setOnClickListener(forgetListener);
		// Rows are labelled in the same order as the tag switch in popupWindowListener; width and
		// height are 150 dp converted to pixels.
		operationWindow = DialogOperation.ListWindowCreate(this, new String[]{"电信用户","移动用户","联通用户"}, Graphic.dp2px(this, 150), Graphic.dp2px(this, 150), true,popupWindowListener);
		// Both fields start empty, so the disabled button is shown until the watcher sees input.
		loginEnable(false);
		
		ThisApplication.thisApp.activityMap.put("LoginOtherActivity", this);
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
		if(loginDialog != null && loginDialog.isShowing())
			loginDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThisApplication.thisApp.activityMap.remove("LoginOtherActivity");
	}
	
	private void loginEnable(boolean enable){
		if(enable){
			loginDisable.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		}
		else{
			login.setVisibility(View.GONE);
			loginDisable.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sends the name and URL-encoded password as GET parameters. Ret "0" stores the token and
	 * chains getUserTask with the token read back from ThisApplication, while other codes toast
	 * the server message and close the dialog.
	 */
	private class LoginTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			loginDialog =DialogOperation.progressDialogCreate(LoginOtherActivity.this, "提示", "正在登录，请稍后...");
			loginDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String userName = params[0];
			String password = params[1];
			
			password = HttpUtil.thisURLEncoder(password);
			
			String url = HttpUtil.SERVER + "/client/login.do?clientId=180&expiresIn=86400&userName="+userName+"&password="+password+"&format=json";
			
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// True means HttpUtil treated the response as an error itself, so only the dialog
			// closes here.
			if(HttpUtil.FocusHandleResult(LoginOtherActivity.this, result, true)){
				if(loginDialog != null && loginDialog.isShowing())
					loginDialog.dismiss();
			}
			else{
				LoginResult lr = null;
				try {
					lr = JsonUtils.parseOfflineLoginResultFromJson(result);
				}catch(Exception e){
					// On a parse failure lr stays null, so after this toast none of the ret
					// branches run.
					e.printStackTrace();
					Toast.makeText(LoginOtherActivity.this, "由于服务器原因登录未成功，请重试。", Toast.LENGTH_SHORT).show();
					if(loginDialog != null && loginDialog.isShowing())
						loginDialog.dismiss();
				}
				if(lr != null){
					if("0".equals(lr.getRet())){
						ThisApplication.setThisAccessToken(lr);
						
						// The dialog stays open; getUserTask dismisses it when it completes.
						new getUserTask().execute(ThisApplication.getThisAccessToken());
					}
					else if("-17".equals(lr.getRet())){
						Toast.makeText(LoginOtherActivity.this, lr.getMsg(), Toast.LENGTH_SHORT).show();
						if(loginDialog != null && loginDialog.isShowing())
							loginDialog.dismiss();
					}
					else if("-16".equals(lr.getRet())){
						Toast.makeText(LoginOtherActivity.this, lr.getMsg(), Toast.LENGTH_SHORT).show();
						if(loginDialog != null && loginDialog.isShowing())
							loginDialog.dismiss();
					}
					else{
						if(lr.getMsg() != null)
							Toast.makeText(LoginOtherActivity.this, lr.getMsg(), Toast.LENGTH_SHORT).show();
						if(loginDialog != null && loginDialog.isShowing())
							loginDialog.dismiss();
					}
				}
			}
		}
	}
	
	private class getUserTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			UserInfoPrefConfig.initConfig(LoginOtherActivity.this);
			String accessToken = params[0];
			String url = HttpUtil.BASE_URL + "/user/getUserInfo.do?accessToken="+accessToken;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(loginDialog != null && loginDialog.isShowing())
				loginDialog.dismiss();
			// Only a response that HttpUtil did not treat as an error is parsed; a parse or save
			// failure leaves the user here with a toast.
			if(!HttpUtil.FocusHandleResult(LoginOtherActivity.this, result, true)){
				try {	
					UserInfo userInfo = JsonUtils.parseOfflineUserInfoDataFromJson(result);
					UserInfoPrefConfig.saveLoginSetting(LoginOtherActivity.this, userInfo);
					loginSuccess(userInfo);
				} catch(Exception e){
					e.printStackTrace();
					Toast.makeText(LoginOtherActivity.this, "用户信息获取失败，请重试。", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private void loginSuccess(UserInfo userInfo){
		// Saved only after the profile loads, so a failed login never overwrites stored
		// credentials; the single commit writes both pending puts.
		ThisApplication.This_Editor.putString("user_id", userID);// 保存用户名和密码
		ThisApplication.This_Editor.putString("user_key", userKey).commit();
		
		ThisApplication.thisApp.thisUser = userInfo;
		Intent intent = new Intent(LoginOtherActivity.this,MainActivity.class); 
		startActivity(intent);
		// Finishes a LoginActivity still registered in the map, so Back from MainActivity does not
		// return to it; the lookup is null once it has been destroyed.
		Activity loginActivity = ThisApplication.thisApp.activityMap.get("LoginActivity");
		if(loginActivity != null)
			loginActivity.finish();
		finish();
	}
}
