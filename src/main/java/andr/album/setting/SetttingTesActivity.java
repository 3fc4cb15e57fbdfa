/*
 * On each resume, asks the userpass SDK service for a bind login with the fixed arguments "180",
 * "autoGen" and "sina". onActivityResult passes every result to the SDK's bind helper before
 * calling the superclass. onDestroy clears that helper's listeners and receivers before the
 * activity is torn down.
 */
package andr.album.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.Tencent;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.IOException;

import userpass.sdk.UP_ServiceManager;
import userpass.sdk.exception.UP_Exception;
import userpass.sdk.service.data.UP_BindLoginReturnData;
import userpass.sdk.service.listener.UP_OnGotBindLoginReturnDataListener;
import userpass.sdk.util.UP_ThirdAccountBindHelper;

public class SetttingTesActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d("setttttting aaa","0");
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					// All four callback methods are empty, so neither the return data nor any
					// token is used here. IOException and UP_Exception are only printed.
					UP_ServiceManager.up_getUP_Service().up_bindLogin(SetttingTesActivity.this,"180","autoGen","sina",new UP_OnGotBindLoginReturnDataListener(){

						@Override
						public void onGotBindLoginReturnData(UP_BindLoginReturnData returnData) {
						}

						@Override
						public void onGotSinaWeiboAccessTokenListener(
								String sinaWeiboAccessToken,
								String sinaWeiboExpiresIn,
								String sinaWeiboUID,
								String sinaWeiboRefreshToken) {
							
						}

						@Override
						public void onGotTencentWeiboAccessTokenListener(OAuthV2 tencentWeiboOauth) {
							
						}

						@Override
						public void onGotQZoneAccessTokenListener(Tencent mQQAuth,
								String qZoneExpiresIn) {
							
						}});
				} catch (IOException e) {
					e.printStackTrace();
				} catch (UP_Exception e) {
					e.printStackTrace();
				}
			}}).run();
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		// Request code, result code and data are passed on unchanged, so the bind helper sees
		// every result delivered to this activity.
		UP_ThirdAccountBindHelper.getInstance(this).initQQOnActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("setttttting aaa","1");
	}

	protected void onDestroy(){
		UP_ThirdAccountBindHelper.getInstance(this).clearListenersAndReceivers();
		super.onDestroy();
		Log.d("setttttting aaa","2");
	}
}
