/*
 * Holds the account SDK's static state, which is a lazily created UP_Service and the current
 * login. up_setLoginState replaces the stored UP_LoginState, whose constructor turns the expiresIn
 * seconds into a millisecond deadline. up_isLogined checks that deadline against the clock, and
 * up_getLoginState returns the stored object itself.
 */
package userpass.sdk;

import userpass.sdk.service.UP_ServiceAgent;

public class UP_ServiceManager {

	private static UP_Service saved_UP_Service;
	
	private static UP_LoginState saved_loginState;
	
	public static class UP_LoginState{
		public String accessToken;
		public String name;
		public Long savad_expiresIn;
		private UP_LoginState(String accessToken,String expiresIn, String name){
			if((accessToken == null) || (name == null)) return;
			this.name 					= name;
			this.accessToken = accessToken;
			// expiresIn is in seconds from now, as the service returns it; a null or non-numeric
			// value throws NumberFormatException.
			this.savad_expiresIn = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}
	
	public static UP_Service up_getUP_Service(){
		if(saved_UP_Service == null ) saved_UP_Service = UP_ServiceAgent.getInstance();
		return saved_UP_Service;
	}
	
	public static void up_destoryUserPassService(UP_Service ups){
		
	}
	
	/**
	 * 设置登陆状态，accessToken或name为null时不做更改
	 * @param accessToken
	 * @param expiresIn
	 * @param name
	 */
	public static void up_setLoginState(String accessToken, String expiresIn, String name){
		// Checking for null before clearing keeps an earlier login when the new values are
		// incomplete.
		if((accessToken == null) || (name == null)) return;
		up_clearLoginState();
		saved_loginState = new UP_LoginState(accessToken, expiresIn, name);
	}
	
	/**
	 * 清除当前登陆状态
	 */
	public static void up_clearLoginState(){
		if(saved_loginState == null) return;
		saved_loginState = null;
	}
	
	/**
	 * 判断当前有无登陆验证
	 */
	public static boolean up_isLogined(){
		if(saved_loginState == null) return false;
		// A login with expiresIn "0" has a deadline equal to its creation time, so the difference
		// is at most zero and it reads as logged out.
		return saved_loginState.savad_expiresIn - System.currentTimeMillis() > 0;
	}
	
	/**
	 * 获得登陆状态
	 */
	public static UP_LoginState up_getLoginState(){
		return saved_loginState;		
	}
	
}
