/*
 * Signs the user in with a stored account and opens MainActivity on success. The stored account is
 * either credentials saved by an earlier password login or an account the server matches to the
 * device's IMSI. onResume picks the path: with saved user_id and user_key the login button runs
 * loginTask and then getUserTask. Otherwise imsiTask asks the server to match the IMSI; a match
 * arms loginIMSIListener, and no match hands off to LoginOtherActivity. The activity registers
 * itself in the application's activityMap so LoginOtherActivity can finish it after its own login.
 */
package andr.album;

import andr.album.bean.LoginResult;
import andr.album.bean.UserInfo;
import andr.album.config.UserInfoPrefConfig;
import andr.album.main.MainActivity;
import andr.album.overall.ThisApplication;
import andr.album.utils.DialogOperation;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.utils.SystemAid;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends Activity{
	
	private TextView note;
	private Button login;
	private TextView loginOther;
	private TitleBar titleBar;
	/**
	 * Read once in onCreate from the application's shared preferences; null when no earlier login
	 * stored them, which decides the branch onResume takes.
	 */
	private String userID;
	private String userKey;
	private String userIMSI;
	/**
	 * One progress dialog shared by all three tasks and the IMSI listener; each creates or reuses
	 * it, and onPause dismisses it so it does not outlive the visible screen.
	 */
	private ProgressDialog loginDialog;
	/**
	 * Set by imsiTask when the IMSI matched an account, so loginIMSIListener can complete login
	 * from it without another request.
	 */
	private LoginResult userLoginResult;
	
	private View.OnClickListener loginListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Arguments go in the order doInBackground reads them: user name first, then key.
			new loginTask().execute(userID,userKey);
		}
	};
	private View.OnClickListener loginIMSIListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A cached IMSI match skips the network: the token and user are stored, and the
			// matched user name is kept as user_imsi so the next launch offers it directly.
			if(userLoginResult != null){
				ThisApplication.setThisAccessToken(userLoginResult);
				UserInfo userInfo = userLoginResult.getUserInfo();
				UserInfoPrefConfig.saveLoginSetting(LoginActivity.this, userInfo);
				ThisApplication.This_Editor.putString("user_imsi", userInfo.getUserName()).commit();
				loginSuccess(userInfo, false);
			}
			else{
				loginDialog = DialogOperation.progressDialogCreate(LoginActivity.this, "提示", "正在登录，请稍后...");
				loginDialog.show();
				// Run without arguments, so doLogin stays false and a match only rearms this
				// listener; the next tap then takes the cached branch above.
				new imsiTask().execute();
			}
		}
	};
	private View.OnClickListener otherListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startActivity(new Intent(LoginActivity.this,LoginOtherActivity.class));
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		userID = ThisApplication.This_SP.getString("user_id", null);
		userKey = ThisApplication.This_SP.getString("user_key", null);
		userIMSI = ThisApplication.This_SP.getString("user_imsi", null);
		
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		note = (TextView)findViewById(R.id.note);
		login = (Button)findViewById(R.id.login);
		loginOther = (TextView)findViewById(R.id.login_other);
		
		titleBar.setItem("登录", -1, null, -1);
		loginOther.setText(Html.fromHtml("<u>其它账号登录</u>"));//登录
		loginOther.setOnClickListener(otherListener);
		
		// Keyed by name so LoginOtherActivity can look this instance up and finish it; onDestroy
		// removes the entry.
		ThisApplication.thisApp.activityMap.put("LoginActivity", this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Uses the values loaded in onCreate; saved credentials take precedence over a stored IMSI
		// user name.
		if(userID != null && userKey != null){
			note.setText("正在使用天翼账号"+userID+"，是否确认使用此账号登录？");
			login.setOnClickListener(loginListener);
		}
		else{
			// With nothing stored, verification starts on its own, and a failed match sends the
			// user to LoginOtherActivity.
			if (userIMSI == null) {
				note.setText("正在验证...");
				new imsiTask().execute();
			}
			else {
				note.setText("正在使用天翼账号"+userIMSI+"，是否确认使用此账号登录？");
				login.setOnClickListener(loginIMSIListener);
			}
		}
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
		ThisApplication.thisApp.activityMap.remove("LoginActivity");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Password login: name and URL-encoded password go out as GET parameters. On ret "0" the token
	 * is stored and getUserTask is chained, while ret -17, -16 or any other code shows the server
	 * message and closes the dialog.
	 */
	private class loginTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			loginDialog =DialogOperation.progressDialogCreate(LoginActivity.this, "提示", "正在登录，请稍后...");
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
			
			// True means HttpUtil already treated the response as an error, so only the dialog is
			// closed here.
			if(HttpUtil.FocusHandleResult(LoginActivity.this, result, true)){
				if(loginDialog != null && loginDialog.isShowing())
					loginDialog.dismiss();
			}
			else{
				LoginResult lr = null;
				try{
					lr = JsonUtils.parseOfflineLoginResultFromJson(result);
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "由于服务器原因登录未成功，请重试。", Toast.LENGTH_SHORT).show();
					if(loginDialog != null && loginDialog.isShowing())
						loginDialog.dismiss();
				}
				if(lr != null){
					if("0".equals(lr.getRet())){
						ThisApplication.setThisAccessToken(lr);
						
						// The dialog is left open here; getUserTask dismisses it when the profile
						// request returns.
						new getUserTask().execute(lr.getAccessToken());
					}
					else if("-17".equals(lr.getRet())){
						Toast.makeText(LoginActivity.this, lr.getMsg(), Toast.LENGTH_SHORT).show();
						if(loginDialog != null && loginDialog.isShowing())
							loginDialog.dismiss();
					}
					else if("-16".equals(lr.getRet())){
						Toast.makeText(LoginActivity.this, lr.getMsg(), Toast.LENGTH_SHORT).show();
						if(loginDialog != null && loginDialog.isShowing())
							loginDialog.dismiss();
					}
					else{
						if(lr.getMsg() != null)
							Toast.makeText(LoginActivity.this, lr.getMsg(), Toast.LENGTH_SHORT).show();
						if(loginDialog != null && loginDialog.isShowing())
							loginDialog.dismiss();
					}
				}
			}
		}
	}
	
	/**
	 * Fetches the profile for a fresh access token; a parsed profile is saved to preferences and
	 * completes login, and a parse failure leaves the user here with a toast.
	 */
	private class getUserTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {	
			String accessToken = params[0];
			String url = HttpUtil.BASE_URL + "/user/getUserInfo.do?accessToken="+accessToken;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(loginDialog != null && loginDialog.isShowing())
				loginDialog.dismiss();
			if(!HttpUtil.FocusHandleResult(LoginActivity.this, result, true)){
				try {	
					UserInfo userInfo = JsonUtils.parseOfflineUserInfoDataFromJson(result);
					UserInfoPrefConfig.saveLoginSetting(LoginActivity.this, userInfo);
					loginSuccess(userInfo, false);
				} catch(Exception e){
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "用户信息获取失败，请重试。", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Stores the user on the application object and replaces this screen with MainActivity;
	 * autoLogin travels as the tag_auto_login extra, and each caller here passes false.
	 */
	private void loginSuccess(UserInfo userInfo, boolean autoLogin){
		ThisApplication.thisApp.thisUser = userInfo;
		Intent intent = new Intent(LoginActivity.this,MainActivity.class); 
		intent.putExtra("tag_auto_login", autoLogin);
		startActivity(intent);
		finish();
	}
	
	private class imsiTask extends AsyncTask<Boolean, String, String>{
		/**
		 * Taken from the first execute argument when one is given; true logs in at once on a
		 * match, false only offers the matched account.
		 */
		private boolean doLogin = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a dialog already shown by loginIMSIListener instead of stacking a second one.
			if(loginDialog == null || !loginDialog.isShowing()){
				loginDialog = DialogOperation.progressDialogCreate(LoginActivity.this, "提示", "正在验证...");
				loginDialog.show();
			}
		}

		@Override
		protected String doInBackground(Boolean... params) {
			if(params.length > 0)
				doLogin = params[0];
			String imsi = SystemAid.getImsi(LoginActivity.this);
			// When no IMSI can be read, no request is made and null goes to onPostExecute.
			if(imsi == null)
				return null;
			else{
				String url = HttpUtil.BASE_URL + "/user/login.do?imsi="+imsi;
				return HttpUtil.queryStringForGet(url);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(loginDialog != null && loginDialog.isShowing())
				loginDialog.dismiss();
			// Its return value is ignored; the response is parsed regardless, and only a result
			// carrying both an access token and user info counts as a match.
			HttpUtil.FocusHandleResult(LoginActivity.this, result, doLogin);
			LoginResult lr = null;
			try {
				lr = JsonUtils.parseOfflineLoginResultFromJson(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(lr != null && lr.getAccessToken() != null && lr.getUserInfo() != null){//imsi匹配到账号
				userLoginResult = lr;
				if(doLogin) {
					ThisApplication.setThisAccessToken(userLoginResult);
					UserInfo userInfo = userLoginResult.getUserInfo();
					UserInfoPrefConfig.saveLoginSetting(LoginActivity.this, userInfo);
					loginSuccess(userInfo, false);
				}
				else {
					note.setText("检测到可使用天翼账号"+lr.getUserInfo().getUserName()+"，是否确认使用此账号登录？");
					login.setOnClickListener(loginIMSIListener);
				}
			}
			else{//imsi未匹配到账号
				// Anything else, including a parse failure, hands off to the manual login screen
				// and closes this one.
				startActivity(new Intent(LoginActivity.this,LoginOtherActivity.class));
				finish();
			}
		}
	}
}
