package userpass;

import org.junit.Test;
import org.junit.runner.RunWith;
import andr.album.Jobs;

import standin.StandIn;
import userpass.sdk.UP_Service;
import userpass.sdk.UP_ServiceManager;

/**
 * Example of the userpass SDK against the passport stand-in (started here, in-process):
 * register, login, getUserInfo and the bind list. Run: mvn -q test -Dtest=UserpassExample
 * (not part of the plain test run; it runs under Robolectric as the SDK needs Android classes).
 */
@RunWith(Jobs.Runner.class)
public class UserpassExample {

	@Test
	public void run() throws Exception {
		StandIn.ensure();
		UP_Service up = UP_ServiceManager.up_getUP_Service();
		String clientId = "180", clientSecret = "180-secret", phone = "13800138000";

		System.out.println("captcha:  " + up.up_getCaptcha(clientId, clientSecret, phone));
		// the stand-in keeps the text it would have sent to the phone
		String captcha = StandIn.running.accounts.texts.get(phone);
		System.out.println("register: " + up.up_register(clientId, phone, "secret1", captcha));
		String token = up.up_login(clientId, phone, "secret1").getAccessToken();
		System.out.println("login:    token " + token + ", logged in " + UP_ServiceManager.up_isLogined());
		System.out.println("userInfo: " + up.up_getUserInfo(token));
		System.out.println("binds:    " + up.up_getBindAccontList(token));
	}
}
