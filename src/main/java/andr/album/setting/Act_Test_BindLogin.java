/*
 * Test screen that sends a bind-login request through the UP service and shows what comes back,
 * both in a text view and in a dialog. The request is built from the typed client id, the label of
 * the checked account-type radio button and an optional auto-generation flag. onCreate wires the
 * submit and cancel buttons to onClick, and onClick builds the request and its listener. The bind
 * helper is fetched with getInstance; results delivered to this activity are forwarded to it, and
 * its listeners and receivers are cleared when the activity is destroyed.
 */
package andr.album.setting;

import andr.album.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.IOException;

import userpass.sdk.UP_ServiceManager;
import userpass.sdk.exception.UP_Exception;
import userpass.sdk.service.data.UP_BindLoginReturnData;
import userpass.sdk.service.listener.UP_OnGotBindLoginReturnDataListener;
import userpass.sdk.util.UP_ThirdAccountBindHelper;

/**
 * Acts as its own click listener; onClick picks the action from the clicked view's id.
 */
public class Act_Test_BindLogin extends Activity implements View.OnClickListener{
	private EditText edt_clientId;
	private RadioGroup rdg_accountType;
	private Button btn_submit;
	private Button btn_cancel;
	private TextView tv_returnData;
	private CheckBox cb_autoGen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.test_bind_login);
        this.edt_clientId = (EditText)this.findViewById(R.id.edt_clientId);
        this.rdg_accountType = (RadioGroup)this.findViewById(R.id.rdg_accountType);
        this.tv_returnData = (TextView)this.findViewById(R.id.tv_returnData);
        this.cb_autoGen = (CheckBox)this.findViewById(R.id.cb_autoGen);
        
        this.btn_submit = (Button)this.findViewById(R.id.btn_submit);
        this.btn_submit.setOnClickListener(this);
        
        this.btn_cancel=(Button)this.findViewById(R.id.btn_cancel);
        this.btn_cancel.setOnClickListener(this);
    } 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded before super and without checking requestCode, so the helper's
		// initQQOnActivityResult sees every result this activity receives.
		UP_ThirdAccountBindHelper.getInstance(Act_Test_BindLogin.this).initQQOnActivityResult(requestCode, resultCode, data);
		
		
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	protected void onDestroy() {
		// The helper is fetched with this activity as the argument, so its listeners and receivers
		// are cleared here before the activity is torn down.
		UP_ThirdAccountBindHelper.getInstance(Act_Test_BindLogin.this).clearListenersAndReceivers();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			//取消
			this.finish();
			break;
		case R.id.btn_submit:
			//提交
			this.tv_returnData.setText("\u6769\u65bf\u6d16\u9350\u546d\ue190\u6d93\u7334\u7d30");
			final String clientId = edt_clientId.getText().toString();
			// The checked button's label text, not its id, is sent as the account type, so
			// renaming a radio button changes the value sent.
			final RadioButton rdb_accountType = (RadioButton)this.findViewById(this.rdg_accountType.getCheckedRadioButtonId());
			final String type = rdb_accountType.getText().toString();
			// All inputs are read into finals on the UI thread so the Runnable below can capture
			// them.
			final boolean autoGen = cb_autoGen.isChecked();
			Thread bindLoginTestThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						
						// The service gets null when the box is unchecked and the literal
						// "autoGen" when it is checked.
						String s_autoGen = null;
						if(autoGen){
							s_autoGen = "autoGen";
						}
						UP_ServiceManager.up_getUP_Service().up_bindLogin(Act_Test_BindLogin.this, clientId, s_autoGen, type, new UP_OnGotBindLoginReturnDataListener() {
							
							@Override
							public void onGotBindLoginReturnData(UP_BindLoginReturnData bindLoginReturnData) {
								// Null return data is ignored, which leaves only the prefix text
								// on screen.
								if(bindLoginReturnData != null){
									final UP_BindLoginReturnData returnData = bindLoginReturnData;
									// Widget updates go through runOnUiThread because the listener
									// is invoked from the service rather than from a UI event.
									Act_Test_BindLogin.this.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											if(returnData != null){
												tv_returnData.setText("\u6769\u65bf\u6d16\u9350\u546d\ue190\u6d93\u7334\u7d30"+returnData.toString());
												// A new TextView is used as the dialog body because
												// tv_returnData already has a parent, and an Android
												// view can't be added to a second one.
												TextView tv_tmp = new TextView(Act_Test_BindLogin.this);
												tv_tmp.setText("\u6769\u65bf\u6d16\u9350\u546d\ue190\u6d93\u7334\u7d30"+returnData.toString());
												AlertDialog dialog_notice = new AlertDialog.Builder(Act_Test_BindLogin.this)
													.setTitle("\u93ba\u30e5\u5f5b\u6769\u65bf\u6d16")
													.setView(tv_tmp)
													.setPositiveButton("\u7ead\ue1bc\u757e", null)
													.show();

											}
										}
									});
								}
							}

							// The three token callbacks are required by the listener interface and
							// left empty, so tokens delivered through them are dropped.
							@Override
							public void onGotQZoneAccessTokenListener(
									Tencent tencent, String expiresIn) {
								
							}

							@Override
							public void onGotTencentWeiboAccessTokenListener(
									OAuthV2 qqWeiboAccessToken) {
								
							}

							@Override
							public void onGotSinaWeiboAccessTokenListener(
									String token,
									String expiresIn, String uid,
									String refresh_token) {
								
							}
						});
					} catch (IOException e) {
						// Every failure, checked or unchecked, is only printed; the screen keeps
						// showing the prefix text.
						e.printStackTrace();
					} catch (UP_Exception e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			bindLoginTestThread.run();
			break;
		}
	}

}
