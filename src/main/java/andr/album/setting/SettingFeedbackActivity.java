/*
 * Lets the user type feedback and submits it to the server's suggestion endpoint with an HTTP GET.
 * The title bar's right item runs submitListener, which rejects blank text with a dialog and
 * otherwise starts feedbackTask. The task shows loadingDialog and URL-encodes the current user's
 * nickname and the text into the query string. When the request completes it dismisses the dialog
 * and lets HttpUtil.FocusHandleResult deal with token errors. It then parses the JSON reply and
 * either toasts success and finishes, or toasts the server's message. onDestroy dismisses the
 * dialog if it is still showing.
 */
package andr.album.setting;

import andr.album.R;
import andr.album.bean.Result;
import andr.album.overall.ThisApplication;
import andr.album.utils.DialogOperation;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class SettingFeedbackActivity extends Activity {
	
    /*-------------------------------------------
                    
                Parameters Definings

    -------------------------------------------*/	

	// 当前界面所需的控件
	
	private TitleBar titleBar;
	private EditText feedback;
	
	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			// Trimmed first, so input made only of spaces counts as empty.
			String content = feedback.getText().toString().trim();
			
			if(content.equals("")){	// 空
				
				DialogOperation.AlertWindowCreate(SettingFeedbackActivity.this, "提示", "内容不可为空", "知道了", null).show();
			}else{
				
				// The trimmed text becomes params[0] of the task.
				new feedbackTask().execute(content);
			}
		}
	};
	
	/**
	 * Shared by the task and onDestroy, so a dialog still open when the screen closes gets
	 * dismissed.
	 */
	private Dialog loadingDialog;

	
    /*-----------------------------------------------

                Activity Override Methods
     
    -----------------------------------------------*/  

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);
        
        // 1. 取组件

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        feedback = (EditText) findViewById(R.id.feedback);
        
        // 2. 构造组件监听
        
        titleBar.setItem("意见反馈", 0, "提交", -1);
        // Only the third slot gets a listener, which is the "提交" item set just above.
        titleBar.setItemListener(this, null, submitListener, null);        
    }

    /*------------------------------------------
	  
			Resume and Pause
	 
	---------------------------------------------*/
	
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
	
    /*------------------------------------------
	  
			Activity Destroy
	 
	---------------------------------------------*/	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

    /*------------------------------------------
	  
				Do feedback 
	 
	---------------------------------------------*/	
	
	private class feedbackTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			loadingDialog = DialogOperation.progressDialogCreate(SettingFeedbackActivity.this, "提示", "正在提交...");
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			
			int versionCode = 0;
            try {
            	PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            
			// 1. 取得用户昵称与反馈内容

			String name = HttpUtil.thisURLEncoder(ThisApplication.thisApp.thisUser.getUserNickName());
			String sugestion = HttpUtil.thisURLEncoder(params[0]); 
			
			// 2. Get请求
			
			String thisUrl = HttpUtil.SERVER + "/cloundapp/api/saveUserSugestion.do?from=11&appId=11&name="+name+"&sugestion="+sugestion;
			return HttpUtil.queryStringForGet(thisUrl);		
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// 3. 取消dialog
			
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}			
			
			// 4. 处理上传结果
			
			boolean tokenError = HttpUtil.FocusHandleResult(SettingFeedbackActivity.this, result, true);
			if(!tokenError){	// 未被统一处理，再做响应处理

				Result r = null;
				
				try {
					// A parse failure leaves r null, which the check below treats as failure.
					r = JsonUtils.parseOfflineResultDataFromJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// errCode "0" means success.
				if(r != null && r.getErrCode().equals("0")){
					
					Toast.makeText(SettingFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					SettingFeedbackActivity.this.finish();
				}else{
					
					// 失败提示
					if(r != null && r.getErrMsg() != null){
						
						String msg = "提交失败";
						// Example: an empty message shows "提交失败", and a message X shows "X，请重试".
						if( !r.getErrMsg().equals("") )
							msg = r.getErrMsg() + "，请重试";
						Toast.makeText(SettingFeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();						
					}
				}				
			}			
		}
	}	
}
