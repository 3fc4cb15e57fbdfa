/*
 * Callback contract for binding: one method gets the bind result, and three get a QZone Tencent
 * object with expiry, Sina Weibo token data, or a Tencent Weibo OAuthV2.
 */
package userpass.sdk.service.listener;

import com.tencent.tauth.Tencent;
import com.tencent.weibo.oauthv2.OAuthV2;

import userpass.sdk.service.data.UP_BindReturnData;

public interface UP_OnGotBindReturnDataListener {
	
	public void onGotBindReturnData(UP_BindReturnData bindReturnData);
	
	public void onGotQZoneAccessTokenListener(Tencent tencent,String expiresIn);
	
	public void onGotSinaWeiboAccessTokenListener(String accessToken, String expiresIn, String uid, String refresh_token);

	public void onGotTencentWeiboAccessTokenListener(OAuthV2 oAuth);

}
