/*
 * Callback contract: one method receives the bind-login result, and three receive a login token,
 * as a QZone Tencent object with expiry, Sina Weibo strings, or a Tencent Weibo OAuthV2.
 */
package userpass.sdk.service.listener;

import com.tencent.tauth.Tencent;
import com.tencent.weibo.oauthv2.OAuthV2;

import userpass.sdk.service.data.UP_BindLoginReturnData;

public interface UP_OnGotBindLoginReturnDataListener {

	public void onGotBindLoginReturnData(UP_BindLoginReturnData bindLoginReturnData);
	
	public void onGotQZoneAccessTokenListener(Tencent tencent,String expiresIn);
	
	public void onGotSinaWeiboAccessTokenListener(String accessToken, String expiresIn, String uid, String refresh_token);
	
	public void onGotTencentWeiboAccessTokenListener(OAuthV2 oAuth);
}
