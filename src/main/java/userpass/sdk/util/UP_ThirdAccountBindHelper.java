package userpass.sdk.util;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Signs in an outer account (sina, qq, qqWeibo) with its provider's SDK and hands the access token
 * to the listener on a new thread, since the listener goes on to call the user service.
 */
public class UP_ThirdAccountBindHelper {

	public interface OnGotThirdAccountAccessTokenListener {
		public void onGotSinaAccessToken(String accessToken, String expiresIn, String uid, String refresh_token);

		public void onGotQQZoneAccessToken(Tencent tencent, String expiresIn);

		public void onGotQQWeiboAccessToken(OAuthV2 qqWeiboOauthV2);

		public void onGotAccessTokenError();
	}

	private static UP_ThirdAccountBindHelper mInstance;

	/** The listener waiting for a token; null once cleared. */
	private volatile OnGotThirdAccountAccessTokenListener mListener;

	public static synchronized UP_ThirdAccountBindHelper getInstance(Activity activity) {
		if (mInstance == null) mInstance = new UP_ThirdAccountBindHelper();
		return mInstance;
	}

	public void getThirdAccountAccessToken(final String accountType, final OnGotThirdAccountAccessTokenListener listener) {
		mListener = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// cleared by the activity going away, or replaced by a newer call
				if (mListener != listener) return;
				if ("sina".equals(accountType)) {
					Oauth2AccessToken token = Oauth2AccessToken.signIn();
					listener.onGotSinaAccessToken(token.getToken(), token.getExpiresIn(), token.getUid(), token.getRefreshToken());
				} else if ("qq".equals(accountType)) {
					Tencent tencent = Tencent.signIn();
					listener.onGotQQZoneAccessToken(tencent, tencent.getExpiresIn());
				} else if ("qqWeibo".equals(accountType)) {
					listener.onGotQQWeiboAccessToken(OAuthV2.signIn());
				} else {
					listener.onGotAccessTokenError();
				}
			}
		}).start();
	}

	/**
	 * Where QQ's sign-in answers when it runs in its own activity. The QQ sign-in in use
	 * (stubs/sdk) answers at once, without an activity, so nothing comes back here.
	 */
	public void initQQOnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void clearListenersAndReceivers() {
		mListener = null;
	}
}
