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
 * up_bindLogin, which return void and deliver their result through the given listener. Calls on a
 * signed-in account take its accessToken last (up_bind takes it as cn21AccessToken, after
 * clientId); the others, up_checkNickName among them, take no token at all.
 */
public interface UP_Service {
	/**
	 * Fixed request value "autoGen"; compare against this constant rather than repeating the
	 * literal.
	 */
	public static final String REQUEST_PARAM_NICKNAME_GENTYPE_AUTOGEN = "autoGen";
	/**
	 * 获取Access Token
	 * @param clientId
	 * @param clientSecret
	 * @param outerAppType
	 */
	public UP_GetAppKeyReturnData up_getAppKey(String clientId, String clientSecret, String outerAppType) throws IOException, UP_Exception;

	/**
	 * 用户IMSI自动登录
	 * @param clientId
	 * @param imsi
	 */
	public UP_IMSIRegisterReturnData up_imsiRegister(String clientId, String imsi) throws IOException, UP_Exception;
	
	/**
	 * 用户注册
	 * @param clientId
	 * @param userName
	 * @param password
	 * @param captcha
	 */
	public UP_RegisterReturnData up_register(String clientId, String userName, String password, String captcha) throws IOException, UP_Exception;

	/**
	 * 用户登录
	 * @param clientId
	 * @param userName
	 * @param password
	 */
	public UP_LoginReturnData up_login(String clientId, String userName, String password) throws IOException, UP_Exception;

	/**
	 * 用户注销
	 */
	public UP_LogoutReturnData up_logout();
	
	
	/**
	 * 获取验证码
	 * @param clientId
	 * @param clientSecret
	 * @param mobile
	 */
	public UP_GetCaptchaReturnData up_getCaptcha(String clientId, String clientSecret, String mobile) throws IOException, UP_Exception;

	/**
	 * 找回密码
	 * @param clientId
	 * @param clientSecret
	 * @param userName
	 */
	public UP_GetPasswordReturnData up_getPassword(String clientId, String clientSecret, String userName) throws IOException, UP_Exception;
	
	/**
	 * 查询用户基本信息
	 * @param accessToken
	 */
	public UP_GetUserInfoReturnData up_getUserInfo(String accessToken) throws IOException, UP_Exception;
	/**
	 * 更改用户图标
	 * 
	 * @param userIcon1
	 * @param userIcon2
	 * @param accessToken
	 * @throws IOException
	 */
	 public UP_UpdateUserIconReturnData up_updateUserIcon(String userIcon1, String userIcon2, String accessToken) throws IOException, UP_Exception ;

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
	 * @param nickname
	 * @param accessToken
	 * @throws IOException
	 */
	public UP_ChangeNicknameReturnData up_changeNickName(String nickname, String accessToken) throws IOException, UP_Exception;
	
	/**
	 * 自动注册
	 * @param activity
	 */
	public void up_autoRegister(Activity activity) throws Exception;
	
	/**
	 * 绑定账号
	 * 
	 * @param activity
	 * @param clientId
	 * @param cn21AccessToken
	 * @param nickname
	 * @param accountType
	 * @param onGotBindReturnDataListener
	 * @throws IOException
	 */
	public void up_bind(final Activity activity, final String clientId,final String cn21AccessToken,final String nickname,final String accountType,UP_OnGotBindReturnDataListener onGotBindReturnDataListener)throws IOException, UP_Exception ;

	/**
	 * 登录绑定账号
	 * 
	 * @param activity
	 * @param clientId
	 * @param nickNameGenType
	 * @param accountType
	 * @param onGotBindReturnDataListener
	 * @throws IOException
	 */
	public  void up_bindLogin(final Activity activity, final String clientId,
			final String nickNameGenType, String accountType,
			UP_OnGotBindLoginReturnDataListener onGotBindReturnDataListener)
			throws IOException, UP_Exception;
	
	/**
	 * 删除绑定账号
	 * 
	 * @param bindId
	 * @param accessToken
	 * @throws IOException
	 */
	 public UP_DeleteBindReturnData up_deleteBind(String bindId , String accessToken) throws IOException, UP_Exception ;
		
	/**
	 * 用户基本账号和绑定账号列表查询
	 * 
	 * @param accessToken
	 * @throws IOException
	 */
	 public UP_GetBindAccountListReturnData up_getBindAccontList(String accessToken) throws IOException, UP_Exception;

}
