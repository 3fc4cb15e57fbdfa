package userpass.sdk;

import android.app.Activity;

import java.io.IOException;

import userpass.sdk.exception.UP_Exception;
import userpass.sdk.service.data.UP_ChangeNicknameReturnData;
import userpass.sdk.service.data.UP_CheckNicknameReturnData;
import userpass.sdk.service.data.UP_DeleteBindReturnData;
import userpass.sdk.service.data.UP_GetAppKeyReturnData;
import userpass.sdk.service.data.UP_GetBindAccountListReturnData;
import userpass.sdk.service.data.UP_GetCaptchaReturnData;
import userpass.sdk.service.data.UP_GetPasswordReturnData;
import userpass.sdk.service.data.UP_GetUserInfoReturnData;
import userpass.sdk.service.data.UP_IMSIRegisterReturnData;
import userpass.sdk.service.data.UP_LoginReturnData;
import userpass.sdk.service.data.UP_LogoutReturnData;
import userpass.sdk.service.data.UP_RegisterReturnData;
import userpass.sdk.service.data.UP_UpdateUserIconReturnData;
import userpass.sdk.service.listener.UP_OnGotBindLoginReturnDataListener;
import userpass.sdk.service.listener.UP_OnGotBindReturnDataListener;

/**
 * Account operations against the user service. Obtain the instance through
 * UP_ServiceManager.up_getUP_Service(), which creates it once and reuses it. Request-style calls
 * return a typed result object and throw IOException or UP_Exception. The exceptions are
 * up_logout, which declares nothing; up_autoRegister, which declares Exception; and up_bind and
 * up_bindLogin, which return void and deliver their result through the given listener. Argument
 * order differs between methods: most take accessToken last, but up_updateUserIcon,
 * up_changeNickName and up_deleteBind take it first. up_checkNickName takes no token at all, so
 * pass arguments by name rather than by habit.
 */
public interface UP_Service {
	/**
	 * Fixed request value "autoGen"; compare against this constant rather than repeating the
	 * literal.
	 */
	public static final String REQUEST_PARAM_NICKNAME_GENTYPE_AUTOGEN = "autoGen";
	/**
	 * 获取Access Token
	 * @param appId
	 * @param appSecret
	 * @param ticket
	 */
	public UP_GetAppKeyReturnData up_getAppKey(String appId, String appSecret, String ticket) throws IOException, UP_Exception;

	/**
	 * 用户IMSI自动登录
	 * @param imsi
	 * @param accessToken
	 */
	public UP_IMSIRegisterReturnData up_imsiRegister(String imsi, String accessToken) throws IOException, UP_Exception;
	
	/**
	 * 用户注册
	 * @param account
	 * @param password
	 * @param captchaType
	 * @param accessToken
	 */
	public UP_RegisterReturnData up_register(String account, String password, String captchaType, String accessToken) throws IOException, UP_Exception;

	/**
	 * 用户登录
	 * @param account
	 * @param password
	 * @param accessToken
	 */
	public UP_LoginReturnData up_login(String account, String password, String accessToken) throws IOException, UP_Exception;

	/**
	 * 用户注销
	 */
	public UP_LogoutReturnData up_logout();
	
	
	/**
	 * 获取验证码
	 * @param account
	 * @param captchaType
	 * @param accessToken
	 */
	public UP_GetCaptchaReturnData up_getCaptcha(String account, String captchaType, String accessToken) throws IOException, UP_Exception;

	/**
	 * 找回密码
	 * @param account
	 * @param captcha
	 * @param accessToken
	 */
	public UP_GetPasswordReturnData up_getPassword(String account, String captcha, String accessToken) throws IOException, UP_Exception;
	
	/**
	 * 查询用户基本信息
	 * @param accessToken
	 */
	public UP_GetUserInfoReturnData up_getUserInfo(String accessToken) throws IOException, UP_Exception;
	/**
	 * 更改用户图标
	 * 
	 * @param accessToken
	 * @param fileId
	 * @param method
	 * @throws IOException
	 */
	 public UP_UpdateUserIconReturnData up_updateUserIcon(String accessToken, String fileId, String method) throws IOException, UP_Exception ;

	/**
	 * 检查用户昵称
	 * 
	 * @param nickname
	 * @throws IOException
	 */
	public UP_CheckNicknameReturnData up_checkNickName(String nickname) throws IOException, UP_Exception;
	
	/**
	 * 修改用户昵称
	 * 
	 * @param accessToken
	 * @param nickname
	 * @throws IOException
	 */
	public UP_ChangeNicknameReturnData up_changeNickName(String accessToken, String nickname) throws IOException, UP_Exception;
	
	/**
	 * 自动注册
	 * @param activity
	 */
	public void up_autoRegister(Activity activity) throws Exception;
	
	/**
	 * 绑定账号
	 * 
	 * @param activity
	 * @param bindType
	 * @param openid
	 * @param accessToken
	 * @param expiresIn
	 * @param onGotBindReturnDataListener
	 * @throws IOException
	 */
	public void up_bind(final Activity activity, final String bindType,final String openid,final String accessToken,final String expiresIn,UP_OnGotBindReturnDataListener onGotBindReturnDataListener)throws IOException, UP_Exception ;

	/**
	 * 登录绑定账号
	 * 
	 * @param activity
	 * @param bindType
	 * @param openid
	 * @param bindLogincookiestr
	 * @param onGotBindReturnDataListener
	 * @throws IOException
	 */
	public  void up_bindLogin(final Activity activity, final String bindType,
			final String openid, String bindLogincookiestr,
			UP_OnGotBindLoginReturnDataListener onGotBindReturnDataListener)
			throws IOException, UP_Exception;
	
	/**
	 * 删除绑定账号
	 * 
	 * @param accessToken
	 * @param openId
	 * @throws IOException
	 */
	 public UP_DeleteBindReturnData up_deleteBind(String accessToken , String openId) throws IOException, UP_Exception ;
		
	/**
	 * 用户基本账号和绑定账号列表查询
	 * 
	 * @param accessToken
	 * @throws IOException
	 */
	 public UP_GetBindAccountListReturnData up_getBindAccontList(String accessToken) throws IOException, UP_Exception;

}
