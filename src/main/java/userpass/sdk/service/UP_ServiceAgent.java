/*
 * Implements the UP service operations behind one shared agent object. Most synchronous calls
 * build a request object, call its send() to get a handler, and return the handler's parsed reply.
 * Register, login, IMSI registration and the two bind helpers store the reply's token, expiry and
 * name through UP_ServiceManager.up_setLoginState, and logout clears that shared state, so login
 * status lives in UP_ServiceManager rather than in this object. The third-party bind-login and
 * bind flows are callback driven: UP_ThirdAccountBindHelper first obtains the outside platform's
 * token, then the callbacks call doBindLogin or doBind and hand their results to the caller's
 * listener instead of returning them.
 */
package userpass.sdk.service;

import android.app.Activity;

import com.tencent.tauth.Tencent;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import userpass.sdk.UP_Service;
import userpass.sdk.UP_ServiceManager;
import userpass.sdk.exception.UP_Exception;
import userpass.sdk.exception.UP_ExceptionHelper;
import userpass.sdk.service.coder.UP_BindHandler;
import userpass.sdk.service.coder.UP_BindLoginHandler;
import userpass.sdk.service.coder.UP_ChangeNicknameHandler;
import userpass.sdk.service.coder.UP_CheckNicknameHandler;
import userpass.sdk.service.coder.UP_DeleteBindHandler;
import userpass.sdk.service.coder.UP_GetAppKeyHandler;
import userpass.sdk.service.coder.UP_GetBindAccountListHandler;
import userpass.sdk.service.coder.UP_GetCaptchaHandler;
import userpass.sdk.service.coder.UP_GetPasswordHandler;
import userpass.sdk.service.coder.UP_GetUserInfoHandler;
import userpass.sdk.service.coder.UP_IMSIRegisterHandler;
import userpass.sdk.service.coder.UP_LoginHandler;
import userpass.sdk.service.coder.UP_RegisterHandler;
import userpass.sdk.service.coder.UP_updateUserIconHandler;
import userpass.sdk.service.data.UP_BindLoginReturnData;
import userpass.sdk.service.data.UP_BindReturnData;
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
import userpass.sdk.service.request.UP_BindLoginRequest;
import userpass.sdk.service.request.UP_BindRequest;
import userpass.sdk.service.request.UP_ChangeNicknameRequest;
import userpass.sdk.service.request.UP_CheckNicknameRequest;
import userpass.sdk.service.request.UP_DeleteBindRequest;
import userpass.sdk.service.request.UP_GetAppKeyRequest;
import userpass.sdk.service.request.UP_GetBindAccountListRequest;
import userpass.sdk.service.request.UP_GetCaptchaRequest;
import userpass.sdk.service.request.UP_GetPasswordRequest;
import userpass.sdk.service.request.UP_GetUserInfoRequest;
import userpass.sdk.service.request.UP_IMSIRegisterRequest;
import userpass.sdk.service.request.UP_LoginRequest;
import userpass.sdk.service.request.UP_RegisterRequest;
import userpass.sdk.service.request.UP_updateUserIconRequest;
import userpass.sdk.util.MobileInfoUtil;
import userpass.sdk.util.UP_ThirdAccountBindHelper;

/**
 * UP服务接口的实现
 * 
 * 无法打开与服务器的通信时抛出IOException
 */
public class UP_ServiceAgent implements UP_Service {
	/**
	 * The shared agent, created lazily by getInstance; it stays null until the first call.
	 */
	private static UP_ServiceAgent mUP_ServiceAgent = null;
	
	/**
	 * Private so that getInstance is the only way to obtain an agent.
	 */
	private UP_ServiceAgent() {
		
	}
	
	/**
	 * Creates the agent on the first call and returns that same object on every later call.
	 */
	public static UP_ServiceAgent getInstance() {
		if (mUP_ServiceAgent == null) {
			mUP_ServiceAgent = new UP_ServiceAgent();
		}
		
		return mUP_ServiceAgent;
	}
	
	/**
	 * 获取验证码
	 * 
	 * @param client_id 客户端ID
	 * @param client_secret 客户端密钥
	 * @param mobile 手机号
	 * @return 返回获取验证码的返回数据
	 * @throws UP_Exception
	 * @throws IOException 
	 */
	@Override
	public UP_GetCaptchaReturnData up_getCaptcha(String client_id, String client_secret, String mobile) throws IOException, UP_Exception {
		UP_GetCaptchaRequest request = new UP_GetCaptchaRequest(client_id, client_secret, mobile);
		
		// send() performs the server exchange and returns a handler holding the parsed reply;
		// nothing here catches its IOException or UP_Exception, so both reach the caller
		// unchanged.
		UP_GetCaptchaHandler handler = request.send();
		
		UP_GetCaptchaReturnData data = handler.getCaptchData();
		
		return data;
	}
	
	/**
	 * 注册
	 * 
	 * @param client_id 客户端ID
	 * @param name 用户名或者手机号
	 * @param password 密码
	 * @param sms_captcha 短信验证码，调用GetCaptcha返回的值
	 * @return 返回注册返回数据
	 * @throws UP_Exception
	 * @throws IOException 
	 */
	@Override
	public UP_RegisterReturnData up_register(String client_id, String name, String password, String sms_captcha)  throws IOException, UP_Exception {
		UP_RegisterRequest request = new UP_RegisterRequest(client_id, name, password, sms_captcha);
		
		UP_RegisterHandler handler = request.send();
		
		UP_RegisterReturnData data = handler.getRegisterReturnData();
		
		// Only a non-null reply is written to the shared login state, so a registration that
		// yields no data leaves any earlier login state in place.
		if (data != null) {
			UP_ServiceManager.up_setLoginState(data.getAccessToken(), data.getExpiresIn(), data.getName());
		}
		
		return data;
		
	}
	
	/**
	 * 登录
	 * 
	 * @param client_id 客户端ID
	 * @param name 用户名或者手机号
	 * @param password 密码
	 * @return 返回登录返回数据
	 * @throws UP_Exception
	 * @throws IOException 
	 */
	@Override
	public UP_LoginReturnData up_login(String client_id, String name, String password) throws IOException, UP_Exception {
		UP_LoginRequest request = new UP_LoginRequest(client_id, name, password);
		
		UP_LoginHandler handler = request.send();
		
		UP_LoginReturnData data = handler.getLoginReturnData();
		
		// Same rule as registration: a successful reply replaces the stored token, expiry and
		// name, which later token-based calls can read from UP_ServiceManager.
		if (data != null) {
			UP_ServiceManager.up_setLoginState(data.getAccessToken(), data.getExpiresIn(), data.getName());
		}
			
		return data;
		
	}
	
	/**
	 * 获取用户信息
	 * 
	 * @param accessToken 中心接口分配的用户TOKEN
	 * @return 返回用户信息数据
	 * @throws UP_Exception
	 * @throws IOException 
	 */
	@Override
	public UP_GetUserInfoReturnData up_getUserInfo(String accessToken) throws IOException, UP_Exception {
		// The token is passed in explicitly rather than read from the stored login state, and the
		// reply is returned without changing that state.
		UP_GetUserInfoRequest request = new UP_GetUserInfoRequest(accessToken);
		
		UP_GetUserInfoHandler handler = request.send();
		
		UP_GetUserInfoReturnData data = handler.getGetUserInfoReturnData();
		
		return data;
		
	}
	
	/**
	 * 自动注册接口
	 * 
	 * 调用这个接口需要开发者具有发送消息的权限
	 * 需要在AndroidManifest.xml增加发送消息的权限：<uses-permission android:name="android.permission.SEND_SMS"></uses-permission>
	 * 
	 * @param activity 传入公共activity的引用
	 * @throws Exception
	 */
	@Override
	public void up_autoRegister(Activity activity) throws Exception {
		// The fixed message body is only sent; the method does not wait for or read any server
		// reply, so it cannot tell whether registration succeeded.
		String sms_content = "CLIENTREGISTER";
		String sms_no = null;
		int type = MobileInfoUtil.getMobileConnectType(activity);
		
		// 按运营商类型选择接收注册短信的号码
		switch(type) {
		case 1:
			sms_no = "10690000000001";
			break;
		case 2:
			sms_no = "10690000000002";
			break;
		case 3:
			sms_no = "10690000000003";
			break;
		}
		
		// When the connection type is not 1, 2 or 3, sms_no stays null and the method returns
		// without sending anything or signalling the caller.
		if (sms_no != null)
			MobileInfoUtil.sendSMS(activity, sms_content, sms_no);
		
	}	
	
	
	/**
	 * 检测昵称是否被使用
	 * 
	 * @param nickname 昵称
	 * @return 返回检测昵称返回数据
	 * @throws UP_Exception
	 * @throws IOException 
	 */
	@Override
	public UP_CheckNicknameReturnData up_checkNickName(String nickname) throws IOException, UP_Exception {
		// Needs no token; the reply is returned as is and login state is untouched.
		UP_CheckNicknameRequest request = new UP_CheckNicknameRequest(nickname);
		
		UP_CheckNicknameHandler handler = request.send();
		
		UP_CheckNicknameReturnData data = handler.getCheckNicknameReturnData();
	
		return data;
		
	}
	
	
	/**
	 * 修改用户昵称
	 * 
	 * @param nickname 昵称
	 * @param accessToken 用户TOKEN
	 * @return 返回修改昵称返回数据
	 * @throws UP_Exception
	 * @throws IOException 
	 */
	@Override
	public UP_ChangeNicknameReturnData up_changeNickName(String nickname, String accessToken) throws IOException, UP_Exception {
		// The reply is returned without updating the name stored in UP_ServiceManager.
		UP_ChangeNicknameRequest request = new UP_ChangeNicknameRequest(nickname, accessToken);
		
		UP_ChangeNicknameHandler handler = request.send();
		
		UP_ChangeNicknameReturnData data = handler.getChangeNicknameReturnData();
	
		return data;
		
	}
	
	/**
	 * 重置密码
	 * @param client_id 客户端标示
	 * @param client_secret 客户端密钥
	 * @param name 账号
	 * @return
	 * @throws UP_Exception
	 * @throws IOException 
	 */
	@Override
	public UP_GetPasswordReturnData up_getPassword(String client_id, String client_secret, String name) throws IOException, UP_Exception {
		// Follows the same request, send, handler pattern; login state is not touched.
		UP_GetPasswordRequest request = new UP_GetPasswordRequest(client_id, client_secret, name);
		
		UP_GetPasswordHandler handler = request.send();
		
		UP_GetPasswordReturnData data = handler.getPasswordReturnData();
		
		return data;
	}
	
	/**
	 * 获取帐号绑定列表
	 * @param accessToken
	 * @return
	 * @throws UP_Exception
	 * @throws IOException 
	 */
	@Override
	public UP_GetBindAccountListReturnData up_getBindAccontList(String accessToken) throws IOException, UP_Exception {
		// Uses the caller's token; the stored login state is neither read nor changed.
		UP_GetBindAccountListRequest request = new UP_GetBindAccountListRequest(accessToken);
		
		UP_GetBindAccountListHandler handler = request.send();
		
		UP_GetBindAccountListReturnData data = handler.getBindAccountListReturnData();
		
		return data;
	}
	
	/**
	 * 第三方账号绑定登录
	 * 
	 * @param activity 调用api的activity
	 * @param clientId 客户端ID
	 * @param nickNameGenType 昵称生成策略类型
	 * @param accountType 登录的第三方帐号类型
	 * @param listener
	 * @throws UP_Exception
	 * @throws IOException 
	 */
	@Override
	public void up_bindLogin(final Activity activity, final String clientId, final String nickNameGenType, 
			final String accountType, final UP_OnGotBindLoginReturnDataListener listener) 
			throws IOException, UP_Exception {
		
		// On this early return the listener is never called, so a caller waiting for a callback
		// receives nothing.
		if (activity == null || clientId == null || accountType == null)
			return;
		
		// getThirdAccountAccessToken runs the outside platform's authorization and later calls
		// back exactly one of the listener methods below, depending on the platform and on whether
		// a token was obtained.
		UP_ThirdAccountBindHelper thirdHelper = UP_ThirdAccountBindHelper.getInstance(activity);
		
		thirdHelper.getThirdAccountAccessToken(accountType, 
				new UP_ThirdAccountBindHelper.OnGotThirdAccountAccessTokenListener() {

			// The raw platform token is forwarded to the listener first, then a bind-login is
			// attempted with empty openId and openKey values.
			@Override
			public void onGotSinaAccessToken(final String accessToken, final String expiresIn, final String uid, String refresh_token) {
				listener.onGotSinaWeiboAccessTokenListener(accessToken, expiresIn, uid, refresh_token);
				UP_BindLoginReturnData returnData = doBindLogin(clientId, nickNameGenType, accessToken, expiresIn, 
						accountType, "", "");
				
				if (returnData != null) {
					// 第三方账号尚未绑定时先进行绑定
					if (returnData.getRet() == -24) {
						// The profile lookup is asynchronous, so in this branch the final result
						// reaches the listener from onComplete, onError or onIOException rather
						// than from this callback.
						UsersAPI usersAPI = new UsersAPI(new Oauth2AccessToken(accessToken, expiresIn));
						usersAPI.show(Long.valueOf(uid).longValue(), new RequestListener(){
							@Override
							public void onComplete(String response) {
								String screen_name = null;
					            try {
					                JSONObject jsonObject = new JSONObject(response);
					                if (null != jsonObject) {
					                	screen_name = jsonObject.getString("screen_name");
					                }

					            } catch (JSONException e) {
					                e.printStackTrace();
					            }
					            
					            StringBuffer sb = new StringBuffer();
								// Builds the generated nickname as name, account type and a suffix
								// from 0 to 999; for example screen_name alice, type T and
								// Math.random() returning 0.4173 give alice_T_417.
								sb.append(screen_name).append("_").append(accountType).append("_").append((int) (Math.random() * 1000));
								
								// No center token is passed here. The bind reply's token, message,
								// name, nickname and ret are copied into the existing bind-login
								// object, so the listener receives one merged result.
								UP_BindReturnData bindReturnData = doBind(clientId, null, 
										sb.toString(), accountType, accessToken, expiresIn, "", "");
								if (bindReturnData != null) {
									returnData.setAccessToken(bindReturnData.getAccessToken());
									returnData.setMsg(bindReturnData.getMsg());
									returnData.setName(bindReturnData.getName());
									returnData.setNickname(bindReturnData.getNickname());
									returnData.setRet(bindReturnData.getRet());
								} else {
									// doBind returns null after an IOException or when the handler
									// gives no data; ret is then overwritten from -24 to -1001.
									returnData.setMsg("中心接口绑定账号返回错误");
									returnData.setRet(-1001);
								}
								
								listener.onGotBindLoginReturnData(returnData);
							}
							
							@Override
							public void onError(WeiboException e) {
								// When the profile lookup fails, the bind goes ahead with a null
								// nickname instead of a generated one.
								UP_BindReturnData bindReturnData = doBind(clientId, null, 
										null, accountType, accessToken, expiresIn, "", "");
								if (bindReturnData != null) {
									returnData.setAccessToken(bindReturnData.getAccessToken());
									returnData.setMsg(bindReturnData.getMsg());
									returnData.setName(bindReturnData.getName());
									returnData.setNickname(bindReturnData.getNickname());
									returnData.setRet(bindReturnData.getRet());
								} else {
									returnData.setMsg("中心接口绑定账号返回错误");
									returnData.setRet(-1001);
								}
								
								listener.onGotBindLoginReturnData(returnData);
							}
							
							@Override
							public void onIOException(IOException e) {
								// Handled the same way as onError: bind with a null nickname, then
								// merge the result or mark it -1001.
								UP_BindReturnData bindReturnData = doBind(clientId, null, 
										null, accountType, accessToken, expiresIn, "", "");
								if (bindReturnData != null) {
									returnData.setAccessToken(bindReturnData.getAccessToken());
									returnData.setMsg(bindReturnData.getMsg());
									returnData.setName(bindReturnData.getName());
									returnData.setNickname(bindReturnData.getNickname());
									returnData.setRet(bindReturnData.getRet());
								} else {
									returnData.setMsg("中心接口绑定账号返回错误");
									returnData.setRet(-1001);
								}
								
								listener.onGotBindLoginReturnData(returnData);
							}
							});
					} else {
						// Any ret other than -24, success or another server code, goes straight to
						// the listener unchanged.
						listener.onGotBindLoginReturnData(returnData);
					}
					
				} else {
					// A fresh object carrying only a message and -1001 stands in for the missing
					// reply, so the listener is still called when doBindLogin returns null.
					UP_BindLoginReturnData errorData = new UP_BindLoginReturnData(null, null, null, null, "中心接口返回错误", -1001);
					listener.onGotBindLoginReturnData(errorData);
				}
				
			}


			@Override
			public void onGotQQZoneAccessToken(Tencent tencent, String expiresIn) {
				listener.onGotQZoneAccessTokenListener(tencent, expiresIn);
				// The open ID from the Tencent object is sent with the token, and openKey is left
				// empty.
				UP_BindLoginReturnData returnData = doBindLogin(clientId, nickNameGenType, tencent.getAccessToken(), expiresIn, 
						accountType, tencent.getOpenId(), "");
				
				if (returnData != null) {
					// 第三方账号尚未绑定时先进行绑定
					if (returnData.getRet() == -24) {
						// This profile request is synchronous, so unlike the Sina branch the
						// listener is called once at the end of this same callback.
						JSONObject jsonObject = tencent.request("user/get_simple_userinfo", null, "GET");
						String nickname = null;
						try {
							// A missing nickname key raises JSONException, which is caught, so
							// nickname stays null and the bind still runs.
							nickname = jsonObject.getString("nickname");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						StringBuffer sb = new StringBuffer();
						sb.append(nickname).append("_").append(accountType).append("_").append((int) (Math.random() * 1000));
						
						UP_BindReturnData bindReturnData = doBind(clientId, null, 
								sb.toString(), accountType, tencent.getAccessToken(), expiresIn, 
								tencent.getOpenId(), "");
						
						if (bindReturnData != null) {
							returnData.setAccessToken(bindReturnData.getAccessToken());
							returnData.setMsg(bindReturnData.getMsg());
							returnData.setName(bindReturnData.getName());
							returnData.setNickname(bindReturnData.getNickname());
							returnData.setRet(bindReturnData.getRet());
						} else {
							// The fields are set in a different order from the Sina branch, but
							// the result is the same: ret -1001 with the bind-error message.
							returnData.setRet(-1001);
							returnData.setMsg("中心接口绑定账号返回错误");
						}
					}
					
					listener.onGotBindLoginReturnData(returnData);
				} else {
					UP_BindLoginReturnData errorData = new UP_BindLoginReturnData(null, null, null, null, "中心接口返回错误", -1001);
					listener.onGotBindLoginReturnData(errorData);
				}
			}

			@Override
			public void onGotQQWeiboAccessToken(OAuthV2 qqWeiboOauthV2) {
				listener.onGotTencentWeiboAccessTokenListener(qqWeiboOauthV2);
				// Both the open ID and the open key from the OAuthV2 object go to the server,
				// unlike the other two platforms.
				UP_BindLoginReturnData returnData = doBindLogin(clientId, nickNameGenType, qqWeiboOauthV2.getAccessToken(), 
						qqWeiboOauthV2.getExpiresIn(), 
						accountType, qqWeiboOauthV2.getOpenid(), qqWeiboOauthV2.getOpenkey());
				
				if (returnData != null) {
					// 第三方账号尚未绑定时先进行绑定
					if (returnData.getRet() == -24) {
						String nickname = null;
						UserAPI userApi = new UserAPI("2.a");
						try {
							String qqWeiboUserJsonStr = userApi.info(qqWeiboOauthV2, "json");
							JSONObject qqWeiboUserObject = new JSONObject(qqWeiboUserJsonStr);
							JSONObject dataJson = qqWeiboUserObject.getJSONObject("data");
							nickname = dataJson.getString("nick");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						StringBuffer sb = new StringBuffer();
						sb.append(nickname).append("_").append(accountType).append("_").append((int) (Math.random() * 1000));
						
						UP_BindReturnData bindReturnData = doBind(clientId, null, sb.toString(), 
								accountType, qqWeiboOauthV2.getAccessToken(), 
								qqWeiboOauthV2.getExpiresIn(), qqWeiboOauthV2.getOpenid(), 
								qqWeiboOauthV2.getOpenkey());
						
						if (bindReturnData != null) {
							returnData.setAccessToken(bindReturnData.getAccessToken());
							returnData.setMsg(bindReturnData.getMsg());
							returnData.setName(bindReturnData.getName());
							returnData.setNickname(bindReturnData.getNickname());
							returnData.setRet(bindReturnData.getRet());
						} else {
							returnData.setRet(-1001);
							returnData.setMsg("中心接口绑定账号返回错误");
						}
					}
					
					// Reached for both the -24 path and every other ret value, so each non-null
					// reply produces exactly one listener call.
					listener.onGotBindLoginReturnData(returnData);
				} else {
					UP_BindLoginReturnData errorData = new UP_BindLoginReturnData(null, null, null, null, "中心接口返回错误", -1001);
					listener.onGotBindLoginReturnData(errorData);
				}
			}

			@Override
			public void onGotAccessTokenError() {
				// No bind-login request is made when the platform token could not be obtained.
				UP_BindLoginReturnData errorData = new UP_BindLoginReturnData(null, null, null, null, "获取第三方Token返回错误", -1001);
				listener.onGotBindLoginReturnData(errorData);
			}
			
		});
	}


	/**
	 * 帐号绑定
	 * 
	 * @param activity 调用api的activity，需要其回调函数处理token，所以要传进去那个activity的句柄
	 * @param clientId 客户端ID
	 * @param cn21AccessToken 帐号登录TOKEN
	 * @param nickname 昵称，如果没有则传递NULL
	 * @param accountType 帐号类型
	 * @param listener
	 * @throws UP_Exception
	 * @throws IOException 
	 */
	@Override
	public void up_bind(final Activity activity, final String clientId, final String cn21AccessToken, final String nickname, 
			final String accountType, final UP_OnGotBindReturnDataListener listener) throws IOException, UP_Exception {

		// As in up_bindLogin, invalid arguments end the call without any listener callback.
		if (activity == null || clientId == null || accountType == null)
			return;
		
		UP_ThirdAccountBindHelper thirdHelper = UP_ThirdAccountBindHelper.getInstance(activity);
		
		thirdHelper.getThirdAccountAccessToken(accountType, 
				new UP_ThirdAccountBindHelper.OnGotThirdAccountAccessTokenListener() {
					
					@Override
					public void onGotSinaAccessToken(final String accessToken, final String expiresIn, final String uid, String refresh_token) {
						listener.onGotSinaWeiboAccessTokenListener(accessToken, expiresIn, uid, refresh_token);
						// A profile lookup is made only when the caller supplied no nickname (null
						// or empty); otherwise the given nickname is bound directly.
						if (nickname == null || nickname.equals("")) {
							UsersAPI usersAPI = new UsersAPI(new Oauth2AccessToken(accessToken, expiresIn));
							usersAPI.show(Long.valueOf(uid).longValue(), new RequestListener(){

								@Override
								public void onComplete(String response) {
									String screen_name = null;
						            try {
						                JSONObject jsonObject = new JSONObject(response);
						                if (null != jsonObject) {
						                  screen_name = jsonObject.getString("screen_name");
						                }

						            } catch (JSONException e) {
						                e.printStackTrace();
						            }
						            
						            StringBuffer sb = new StringBuffer();
									sb.append(screen_name).append("_").append(accountType).append("_").append((int) (Math.random() * 1000));
									// The caller's center token is passed, so the outside account
									// is bound to that existing center account.
									UP_BindReturnData bindReturnData = doBind(clientId, cn21AccessToken, 
											sb.toString(), accountType, accessToken, expiresIn, "", "");
									
									// A null result becomes an error object with -1001, so the
									// listener always receives a non-null value on this path.
									if (bindReturnData == null) {
										UP_BindReturnData errorData = new UP_BindReturnData(null, null, null, null, "中心返回错误", -1001);
										listener.onGotBindReturnData(errorData);
									} else {
										listener.onGotBindReturnData(bindReturnData);
									}
								}

								@Override
								public void onError(WeiboException e) {
									StringBuffer sb = new StringBuffer();
									// Unlike bind-login, a lookup failure still produces a
									// generated nickname, using the literal prefix default, for
									// example default_T_42.
									sb.append("default").append("_").append(accountType).append("_").append((int) (Math.random() * 1000));
									UP_BindReturnData bindReturnData = doBind(clientId, cn21AccessToken, 
											sb.toString(), accountType, accessToken, expiresIn, "", "");
									
									if (bindReturnData == null) {
										UP_BindReturnData errorData = new UP_BindReturnData(null, null, null, null, "中心返回错误", -1001);
										listener.onGotBindReturnData(errorData);
									} else {
										listener.onGotBindReturnData(bindReturnData);
									}
								}

								@Override
								public void onIOException(IOException e) {
									StringBuffer sb = new StringBuffer();
									sb.append("default").append("_").append(accountType).append("_").append((int) (Math.random() * 1000));
									UP_BindReturnData bindReturnData = doBind(clientId, cn21AccessToken, 
											sb.toString(), accountType, accessToken, expiresIn, "", "");
									
									if (bindReturnData == null) {
										UP_BindReturnData errorData = new UP_BindReturnData(null, null, null, null, "中心返回错误", -1001);
										listener.onGotBindReturnData(errorData);
									} else {
										listener.onGotBindReturnData(bindReturnData);
									}
								}
								
							});
						} else {
							// The caller's nickname is used exactly as supplied, with no suffix
							// added.
							UP_BindReturnData bindReturnData = doBind(clientId, cn21AccessToken, 
									nickname, accountType, accessToken, expiresIn, "", "");
							
							if (bindReturnData != null) {
								listener.onGotBindReturnData(bindReturnData);
							} else {
								UP_BindReturnData errorData = new UP_BindReturnData(null, null, null, null, "中心接口返回错误", -1001);
								listener.onGotBindReturnData(errorData);
							}
						}
						
					}

					@Override
					public void onGotQQZoneAccessToken(Tencent tencent, String expiresIn) {
						listener.onGotQZoneAccessTokenListener(tencent, expiresIn);
						String tempNickname = null;
						// The profile is fetched only when no nickname was given; tempNickname
						// otherwise stays null.
						if (nickname == null || nickname.equals("")) {
							JSONObject jsonObject = tencent.request("user/get_simple_userinfo", null, "GET");
							try {
								tempNickname = jsonObject.getString("nickname");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// The buffer is always built, but the ternary below uses it only when the
						// caller gave no nickname.
						StringBuffer sb = new StringBuffer();
						sb.append(tempNickname).append("_").append(accountType).append("_").append((int) (Math.random() * 1000));
						
						// A supplied non-empty nickname takes precedence over the generated one.
						UP_BindReturnData bindReturnData = doBind(clientId, cn21AccessToken, 
								(nickname == null || nickname.equals("")) ? sb.toString() : nickname, 
										accountType, tencent.getAccessToken(), expiresIn, tencent.getOpenId(), "");
						
						if (bindReturnData != null) {
							listener.onGotBindReturnData(bindReturnData);
						} else {
							UP_BindReturnData errorData = new UP_BindReturnData(null, null, null, null, "中心接口返回错误", -1001);
							listener.onGotBindReturnData(errorData);
						}
						
					}

					@Override
					public void onGotQQWeiboAccessToken(OAuthV2 qqWeiboOauthV2) {
						listener.onGotTencentWeiboAccessTokenListener(qqWeiboOauthV2);
						String tempNickname = null;
						// Any failure in the info request or parsing is caught, leaving
						// tempNickname null so that the generated name begins with null.
						if (nickname == null || nickname.equals("")) {
							UserAPI userApi = new UserAPI("2.a");
							try {
								String qqWeiboUserJsonStr = userApi.info(qqWeiboOauthV2, "json");
								JSONObject qqWeiboUserObject = new JSONObject(qqWeiboUserJsonStr);
								JSONObject dataJson = qqWeiboUserObject.getJSONObject("data");
								tempNickname = dataJson.getString("nick");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						StringBuffer sb = new StringBuffer();
						sb.append(tempNickname).append("_").append(accountType).append("_").append((int) (Math.random() * 1000));
						
						UP_BindReturnData bindReturnData = doBind(clientId, cn21AccessToken, 
								(nickname == null || nickname.equals("")) ? sb.toString() : nickname, 
										accountType, qqWeiboOauthV2.getAccessToken(), qqWeiboOauthV2.getExpiresIn(), 
										qqWeiboOauthV2.getOpenid(), qqWeiboOauthV2.getOpenkey());
						
						if (bindReturnData != null) {
							listener.onGotBindReturnData(bindReturnData);
						} else {
							UP_BindReturnData errorData = new UP_BindReturnData(null, null, null, null, "中心接口返回错误", -1001);
							listener.onGotBindReturnData(errorData);
						}
						
					}

					@Override
					public void onGotAccessTokenError() {
						// The platform token could not be obtained, so no bind request is sent and
						// the listener receives -1001.
						UP_BindReturnData errorData = new UP_BindReturnData(null, null, null, null, "获取第三方Token返回错误", -1001);
						listener.onGotBindReturnData(errorData);
					}
					});
		
	}
	

	/**
	 * Sends the bind-login request for an outside token. A non-null reply is stored as the current
	 * login before it is returned. An IOException is caught and turned into null, which the
	 * callbacks above report as -1001.
	 */
	private UP_BindLoginReturnData doBindLogin(String clientId, String nickNameGenType, String outerAccessToken, String expiresIn, 
			String accountType, String openId, String openKey) {
		UP_BindLoginReturnData data = null;
		UP_BindLoginRequest request = new UP_BindLoginRequest(clientId, nickNameGenType, outerAccessToken, expiresIn,
				accountType, openId, openKey);
		try {
			UP_BindLoginHandler handler = request.send();
			
			UP_BindLoginReturnData returnData = handler.getBindLoginReturnData();
			
			if (returnData != null) {
				UP_ServiceManager.up_setLoginState(returnData.getAccessToken(), returnData.getExpiresIn(), returnData.getName());
			}
			
			// Both this line and the check above read the reply from the same handler.
			data = handler.getBindLoginReturnData();
			
		} catch (IOException e) {
			data = null;
		}
		
		return data;
	}
	
	
	/**
	 * Sends the bind request, and on a non-null reply replaces the stored login with the bind
	 * reply's token, expiry and name. An IOException becomes a null return, which callers map to
	 * an error object with -1001.
	 */
	private UP_BindReturnData doBind(String clientId, String cn21AccessToken, String nickname, String accountType, String outerAccessToken, 
			String expiresIn, String openid, String openkey) {
		
		UP_BindRequest request = new UP_BindRequest(clientId, cn21AccessToken, nickname, accountType, outerAccessToken, 
				expiresIn, openid, openkey);
		
		UP_BindReturnData bindReturnData = null;
		
		UP_BindHandler handler = null;
		try {
			handler = request.send();

			bindReturnData = handler.getBindReturnData();
			
			if (bindReturnData != null) {
				UP_ServiceManager.up_setLoginState(bindReturnData.getAccessToken(), bindReturnData.getExpiresIn(), bindReturnData.getName());
			}

		} catch (IOException e) {
			bindReturnData = null;
		}
		
		
		return bindReturnData;
	}
	
	/**
	 * 删除绑定数据
	 * 
	 * @param bindId 绑定的ID
	 * @param accessToken
	 */
	@Override
	public UP_DeleteBindReturnData up_deleteBind(String bindId, String accessToken) throws IOException, UP_Exception {
		// Uses the caller's token; the stored login state is not changed even when the binding is
		// removed.
		UP_DeleteBindRequest request = new UP_DeleteBindRequest(bindId, accessToken);
		
		UP_DeleteBindHandler handler = request.send();
		
		UP_DeleteBindReturnData data = handler.getDeleteBindReturnData();
	
		return data;
		
	}
	
	@Override
	public UP_UpdateUserIconReturnData up_updateUserIcon(String userIcon1, String userIcon2, String accessToken)
			throws IOException, UP_Exception {
		
		// Both icon values and the token go into the request unchanged, and the reply is returned
		// as is.
		UP_updateUserIconRequest request = new UP_updateUserIconRequest(userIcon1, userIcon2, accessToken);
		
		UP_updateUserIconHandler handler = request.send();
		
		UP_UpdateUserIconReturnData data = handler.getUpdateUserIconReturnData();
	
		return data;
		
	}
	
	@Override
	public UP_GetAppKeyReturnData up_getAppKey(String client_id, String client_secret, String outer_app_type)
			throws IOException, UP_Exception {
		
		// Does not read or change login state; any send failure propagates as an exception.
		UP_GetAppKeyRequest request = new UP_GetAppKeyRequest(client_id, client_secret, outer_app_type);
		
		UP_GetAppKeyHandler handler = request.send();
		
		UP_GetAppKeyReturnData data = handler.getAppKeyReturnData();
	
		return data;
	}

	
	@Override
	public UP_LogoutReturnData up_logout() {
		// Logout is purely local: no server request is made, and only the state held by
		// UP_ServiceManager is cleared.
		UP_ServiceManager.up_clearLoginState();
		
		/**
		 * 退出成功
		 */
		UP_LogoutReturnData data = new UP_LogoutReturnData(UP_ExceptionHelper.CODE_RETURN_RIGHT, "已登出");
		
		return data;
	}
	
	
	/**
	 * IMSI自动注册接口
	 * 成功后与登录一样保存登录状态
	 * 
	 * @param client_id
	 * @param mobile_IMSI
	 * @return
	 * @throws IOException
	 * @throws UP_Exception
	 */
	@Override
	public UP_IMSIRegisterReturnData up_imsiRegister(String client_id, String mobile_IMSI) throws IOException, UP_Exception {
		// Unlike up_autoRegister, this path talks to the server directly with the IMSI value, and
		// a non-null reply is stored as the current login.
		UP_IMSIRegisterRequest request = new UP_IMSIRegisterRequest(client_id, mobile_IMSI);
		
		UP_IMSIRegisterHandler handler = request.send();
		
		UP_IMSIRegisterReturnData data = handler.getImsiRegisterReturnData();
		
		if (data != null) {
			UP_ServiceManager.up_setLoginState(data.getAccessToken(), data.getExpiresIn(), data.getName());
		}
		
		return data;
		

	}
}
