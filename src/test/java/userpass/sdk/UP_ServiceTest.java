/*
 * Calls the userpass SDK's public methods against the passport service from StandIn.ensure(). The
 * tests then check return codes, the saved login state and the account records. accounts.texts
 * holds the last text for each phone, which is how captchas and a recovered password are read. The
 * login state lives in UP_ServiceManager and is shared by all calls, so logout and login order
 * matters within a test. Bind and bind-login calls report through listeners, so a capacity-1 queue
 * polled for up to 10 seconds turns each of them into a blocking result.
 */
package userpass.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.tencent.tauth.Tencent;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import andr.album.Jobs;

import standin.Accounts;
import standin.StandIn;
import userpass.sdk.service.data.UP_BindLoginReturnData;
import userpass.sdk.service.data.UP_BindReturnData;
import userpass.sdk.service.data.UP_GetUserInfoReturnData;
import userpass.sdk.service.data.item.UP_GetBindAccountListItem;
import userpass.sdk.service.listener.UP_OnGotBindLoginReturnDataListener;
import userpass.sdk.service.listener.UP_OnGotBindReturnDataListener;

/** J40: the userpass SDK's public calls against the passport stand-in. */
@RunWith(Jobs.Runner.class)
public class UP_ServiceTest {
	static final String CLIENT = "180", SECRET = "180-secret";
	/**
	 * The service comes from UP_ServiceManager, whose login state is static. Calls made in one
	 * test affect what up_isLogined reports in the next.
	 */
	final UP_Service up = UP_ServiceManager.up_getUP_Service();
	Accounts accounts;

	@Before
	public void start() {
		StandIn.ensure();
		accounts = StandIn.running.accounts;
	}

	/**
	 * nextInt(89999999) gives 0 to 89999998, so the suffix runs from 10000000 to 99999998. That is
	 * always 8 digits, giving an 11-digit number that starts with 139.
	 */
	static String newPhone() {
		return "139" + (10000000 + new Random().nextInt(89999999));
	}

	@Test
	public void registerLoginProfileNicknamePasswordIcon() throws Exception {
		String phone = newPhone(), nick = "n" + phone;
		assertEquals(0, up.up_getCaptcha(CLIENT, SECRET, phone).getRet());
		// The captcha is read back from the text the server recorded for the phone.
		assertEquals(0, up.up_register(CLIENT, phone, "secret1", accounts.texts.get(phone)).getRet());
		assertEquals(0, up.up_logout().getRet());
		assertFalse(UP_ServiceManager.up_isLogined());
		String token = up.up_login(CLIENT, phone, "secret1").getAccessToken();
		assertTrue(UP_ServiceManager.up_isLogined());
		// the service's expiresIn is seconds: the login lasts its day, not 86 s
		assertTrue(UP_ServiceManager.up_getLoginState().savad_expiresIn > System.currentTimeMillis() + 3600000);
		assertEquals(0, up.up_checkNickName(nick).getRet());
		assertEquals(0, up.up_changeNickName(nick, token).getRet());
		// Once the nickname belongs to this user, checking it again answers -23.
		assertEquals(-23, up.up_checkNickName(nick).getRet());
		assertEquals(0, up.up_updateUserIcon("http://icon/a.png", "http://icon/a_s.png", token).getRet());
		UP_GetUserInfoReturnData info = up.up_getUserInfo(token);
		assertEquals(phone + " " + nick + " http://icon/a.png", info.getName() + " " + info.getNickName() + " " + info.getUserIconUrl1());
		assertEquals(0, up.up_getPassword(CLIENT, SECRET, phone).getRet());
		// Recovering the password replaces the phone's last text with the password itself.
		assertEquals("secret1", accounts.texts.get(phone));
	}

	@Test
	public void appKeyImsiAndAutoRegister() throws Exception {
		assertEquals("sina-key-180", up.up_getAppKey(CLIENT, SECRET, "sina").getKeys().get(0).getAppKey());
		String imsi = "4600" + newPhone();
		// An IMSI is "4600" plus an 11-digit number. Registering it signs the user in and returns
		// the user's name.
		String name = up.up_imsiRegister(CLIENT, imsi).getName();
		up.up_logout();
		// After logout, the same IMSI gives back the same name and signs in again, as the login
		// state's name shows.
		assertEquals(name, up.up_imsiRegister(CLIENT, imsi).getName());
		assertEquals(name, UP_ServiceManager.up_getLoginState().name);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With SIM operator "46000" the auto-register sends its SMS, and the test reads the number
		// and text it used.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46000");
		up.up_autoRegister(activity);
		assertEquals("10690000000001 CLIENTREGISTER", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress()
				+ " " + shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void errorCodes() throws Exception {
		String phone = newPhone();
		up.up_getCaptcha(CLIENT, SECRET, phone);
		// A wrong captcha gives -13, and the correct one still works afterwards, so the failed
		// attempt does not use it up.
		assertEquals(-13, up.up_register(CLIENT, phone, "secret1", "x" + accounts.texts.get(phone)).getRet());
		assertEquals(0, up.up_register(CLIENT, phone, "secret1", accounts.texts.get(phone)).getRet());
		assertEquals(-17, up.up_login(CLIENT, phone, "wrong!").getRet());
		assertEquals(-16, up.up_login(CLIENT, newPhone(), "secret1").getRet());
		// The account just registered has no binds, so its bind list answers -24.
		assertEquals(-24, up.up_getBindAccontList(UP_ServiceManager.up_getLoginState().accessToken).getRet());
		assertEquals(-22, up.up_getUserInfo("no-such-token").getRet());
		assertEquals(-6, up.up_getAppKey(CLIENT, "wrong", "qq").getRet());
	}

	@Test
	public void bindLoginBindListBindAndDeleteBind() throws Exception {
		// All bind records are cleared, so the bind logins below meet unbound test accounts.
		for (Accounts.User u : accounts.users) u.binds.clear();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the sina test account is bound to nobody: bind login answers -24 and the SDK binds it to a new user
		UP_BindLoginReturnData first = bindLogin(activity, "sina");
		assertEquals(0, first.getRet());
		String token = UP_ServiceManager.up_getLoginState().accessToken;
		assertEquals("sina", up.up_getBindAccontList(token).getGetBindAccountListItemList().get(0).getAccountType());

		final BlockingQueue<UP_BindReturnData> bound = new ArrayBlockingQueue<UP_BindReturnData>(1);
		up.up_bind(activity, CLIENT, token, null, "qq", new UP_OnGotBindReturnDataListener() {
			public void onGotBindReturnData(UP_BindReturnData data) {
				bound.add(data);
			}
			public void onGotQZoneAccessTokenListener(Tencent tencent, String expiresIn) {
			}
			public void onGotSinaWeiboAccessTokenListener(String accessToken, String expiresIn, String uid, String refreshToken) {
			}
			public void onGotTencentWeiboAccessTokenListener(OAuthV2 oAuth) {
			}
		});
		// The qq bind reports through the listener, and the queue hands its reply over within 10
		// seconds.
		UP_BindReturnData qq = bound.poll(10, TimeUnit.SECONDS);
		assertEquals(0, qq.getRet());
		assertEquals(first.getName(), qq.getName());
		// Later calls use the token from the bind reply rather than the earlier one.
		token = qq.getAccessToken();
		List<UP_GetBindAccountListItem> list = up.up_getBindAccontList(token).getGetBindAccountListItemList();
		assertEquals(2, list.size());
		// The second entry is the qq bind. Deleting it leaves only sina.
		assertEquals(0, up.up_deleteBind(list.get(1).getBindId(), token).getRet());
		assertEquals(1, up.up_getBindAccontList(token).getGetBindAccountListItemList().size());
		// now bound: bind login signs in the same user
		assertEquals(first.getName(), bindLogin(activity, "sina").getName());
		// an unbound Tencent Weibo account gets a new user with its nick made unique
		assertTrue(bindLogin(activity, "qqWeibo").getNickname().matches("qqweibo_tester_qqWeibo_\\d+"));
	}

	/**
	 * Runs a bind login for the account type and blocks until its listener reports. Type-specific
	 * callbacks are ignored, and nicknames are generated automatically.
	 */
	UP_BindLoginReturnData bindLogin(Activity activity, String type) throws Exception {
		final BlockingQueue<UP_BindLoginReturnData> got = new ArrayBlockingQueue<UP_BindLoginReturnData>(1);
		up.up_bindLogin(activity, CLIENT, UP_Service.REQUEST_PARAM_NICKNAME_GENTYPE_AUTOGEN, type, new UP_OnGotBindLoginReturnDataListener() {
			public void onGotBindLoginReturnData(UP_BindLoginReturnData data) {
				got.add(data);
			}
			public void onGotQZoneAccessTokenListener(Tencent tencent, String expiresIn) {
			}
			public void onGotSinaWeiboAccessTokenListener(String accessToken, String expiresIn, String uid, String refreshToken) {
			}
			public void onGotTencentWeiboAccessTokenListener(OAuthV2 oAuth) {
			}
		});
		return got.poll(10, TimeUnit.SECONDS);
	}
}
