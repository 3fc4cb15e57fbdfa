package userpass.sdk.service.data.item;

/**
 * The key and secret the app holds at one outer account type (qq, sina, qqWeibo).
 */
public class UP_GetAppKeyReturnDataItem {

	private String outerAppType;
	private String appKey;
	private String appSecret;

	public String getOuterAppType() {
		return outerAppType;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	@Override
	public String toString() {
		return "UP_GetAppKeyReturnDataItem [getOuterAppType()=" + getOuterAppType() + ", getAppKey()=" + getAppKey()
				+ ", getAppSecret()=" + getAppSecret() + "]";
	}
}
