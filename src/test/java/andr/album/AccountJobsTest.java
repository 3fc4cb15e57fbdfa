package andr.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andr.album.adapter.ViewPagerAdapter;
import andr.album.config.UserInfoPrefConfig;
import andr.album.main.MainActivity;
import andr.album.overall.ThisApplication;
import andr.album.setting.SettingActivity;
import andr.album.setting.SettingFeaturesActivity;
import andr.album.utils.HttpUtil;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import standin.Accounts;
import userpass.sdk.UP_ServiceManager;
import userpass.sdk.exception.UP_ExceptionHelper;

@RunWith(Jobs.Runner.class)
public class AccountJobsTest {

	static <T extends Activity> T start(Class<T> c, Intent i) {
		Jobs.server();
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String opened(Activity a) {
		return Jobs.started(a).getComponent().getClassName();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tourLastPage(SettingFeaturesActivity tour) {
		ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) tour.findViewById(R.id.view_pager)).getAdapter();
		assertEquals(5, pages.getCount());
		pages.getItem(4).findViewById(R.id.button).performClick();
	}

	// J2: the start-up tour's last page signs the saved account in and opens the main screen
	@Test
	public void featureTourSignsIn() {
		Jobs.signIn("13300000201");
		SettingFeaturesActivity tour = start(SettingFeaturesActivity.class, new Intent().putExtra("tag_activity", 0));
		tourLastPage(tour);
		assertEquals(MainActivity.class.getName(), opened(tour));
	}

	// J2: without an account the tour ends on the login screen; opened from "about" it just closes
	@Test
	public void featureTourWithoutAccountOrFromAbout() {
		SettingFeaturesActivity tour = start(SettingFeaturesActivity.class, new Intent().putExtra("tag_activity", 0));
		tourLastPage(tour);
		assertEquals(LoginActivity.class.getName(), opened(tour));
		SettingFeaturesActivity about = start(SettingFeaturesActivity.class, new Intent().putExtra("tag_activity", 1));
		tourLastPage(about);
		assertTrue(about.isFinishing());
	}

	// J3: a saved account is confirmed with one tap
	@Test
	public void loginSavedAccount() {
		Jobs.signIn("13300000301");
		LoginActivity login = start(LoginActivity.class, null);
		assertEquals("正在使用天翼账号13300000301，是否确认使用此账号登录？", text(login, R.id.note));
		login.findViewById(R.id.login).performClick();
		assertEquals(MainActivity.class.getName(), opened(login));
	}

	// J3: no saved account: the SIM's account is offered, a tap signs it in, the next launch signs in by the SIM
	@Test
	public void loginBySim() throws Exception {
		Jobs.server();
		String imsi = "460030000000302";
		String name = UP_ServiceManager.up_getUP_Service().up_imsiRegister("180", imsi).getName();
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		Jobs.until(() -> text(login, R.id.note).equals("检测到可使用天翼账号" + name + "，是否确认使用此账号登录？"));
		login.findViewById(R.id.login).performClick();
		assertEquals(MainActivity.class.getName(), opened(login));
		assertEquals(name, ThisApplication.This_SP.getString("user_imsi", null));
		c.pause().stop().destroy();
		ThisApplication.This_Editor.putInt("setting_last_version_code", 1).commit();
		assertEquals(MainActivity.class.getName(), opened(start(SplashActivity.class, null)));
	}

	// J3: a SIM without an account leads to the password login
	@Test
	public void unknownSimOpensLoginOther() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId("460030000000303");
		assertEquals(LoginOtherActivity.class.getName(), opened(start(LoginActivity.class, null)));
	}

	// J4: password login: a wrong password shows the passport's message, the right one opens the main screen and is saved
	@Test
	public void passwordLogin() {
		Accounts.User u = Jobs.server().accounts.add("13300000401", "pw401", "用户401");
		LoginOtherActivity other = start(LoginOtherActivity.class, null);
		type(other, R.id.user, u.userName);
		type(other, R.id.password, "wrong");
		other.findViewById(R.id.login).performClick();
		Jobs.toast(UP_ExceptionHelper.Up_getExceptionMap().get(-17));
		type(other, R.id.password, u.password);
		other.findViewById(R.id.login).performClick();
		assertEquals(MainActivity.class.getName(), opened(other));
		assertEquals(u.userName, ThisApplication.This_SP.getString("user_id", null));
		assertEquals(u.password, ThisApplication.This_SP.getString("user_key", null));
		// a full mail address is sent as typed
		Accounts.User mail = Jobs.server().accounts.add("photo0402@qq.com", "pw402", "用户402");
		other = start(LoginOtherActivity.class, null);
		type(other, R.id.user, mail.userName);
		type(other, R.id.password, mail.password);
		other.findViewById(R.id.login).performClick();
		assertEquals(MainActivity.class.getName(), opened(other));
	}

	// J5: a Telecom user registers from the login screen; the service texts a password that signs in
	@Test
	public void registerTelecom() {
		LoginOtherActivity other = start(LoginOtherActivity.class, null);
		other.findViewById(R.id.register).performClick();
		Jobs.view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "电信用户").performClick();
		RegisterActivity reg = start(RegisterActivity.class, Jobs.started(other));
		type(reg, R.id.number_new, "13300000501");
		type(reg, R.id.name_new, "新用户501");
		reg.findViewById(R.id.button_green).performClick();
		Jobs.until(() -> text(reg, R.id.summary_top).startsWith("账号13300000501已经注册成功"));
		String texted = Jobs.server().accounts.texts.get("13300000501");
		assertEquals("0", HttpUtil.doGetAccessToken("13300000501", texted).getRet());
	}

	// J5: a number not starting with 1 gets the alert and reaches no server
	@Test
	public void registerBadNumber() {
		RegisterActivity reg = start(RegisterActivity.class, new Intent().putExtra("operation_tag", 0).putExtra("clecs_tag", 6));
		type(reg, R.id.number_new, "23300000502");
		type(reg, R.id.name_new, "新用户502");
		reg.findViewById(R.id.button_green).performClick();
		assertTrue(Jobs.dialogShows("您的手机号码有误，请重新输入。"));
		assertNull(Jobs.server().accounts.find(x -> "23300000502".equals(x.userName)));
	}

	// J5: a Mobile user registers by the SMS "KT#password" to the Mobile number
	@Test
	public void registerMobileBySms() {
		RegisterActivity reg = start(RegisterActivity.class, new Intent().putExtra("operation_tag", 0).putExtra("clecs_tag", 7));
		type(reg, R.id.number_old, "secret503");
		reg.findViewById(R.id.button_green).performClick();
		Jobs.until(() -> text(reg, R.id.summary_top).equals("注册信息发送成功，请注意查收反馈信息！"));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10690000000001", sms.getDestinationAddress());
		assertEquals("KT#secret503", sms.getText());
	}

	// J6: find password: the passport texts a known number its password; an unknown number gets the passport's answer
	@Test
	public void findPassword() {
		Accounts.User u = Jobs.server().accounts.add("13300000601", "pw601", "用户601");
		LoginOtherActivity other = start(LoginOtherActivity.class, null);
		other.findViewById(R.id.forget).performClick();
		RegisterActivity find = start(RegisterActivity.class, Jobs.started(other));
		type(find, R.id.number_old, u.userName);
		find.findViewById(R.id.button_green).performClick();
		Jobs.toast("登录密码已经通过短信形式发送到您的手机，请注意查收！");
		assertEquals(u.password, Jobs.server().accounts.texts.get(u.userName));
		type(find, R.id.number_old, "13300000602");
		find.findViewById(R.id.button_green).performClick();
		Jobs.toast(UP_ExceptionHelper.Up_getExceptionMap().get(-16));
	}

	// J7: logout clears the saved account (SIM account too), closes the screens and opens the password login
	@Test
	public void logout() {
		Jobs.signIn("13300000701");
		ThisApplication.This_Editor.putString("user_imsi", "13300000701").commit();
		UserInfoPrefConfig.editString(RuntimeEnvironment.getApplication(), UserInfoPrefConfig.ACCESSTOKEN_TAG, "token701");
		SettingActivity setting = start(SettingActivity.class, new Intent().putExtra("tag_user", 0));
		setting.findViewById(R.id.logout).performClick();
		Jobs.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertEquals(LoginOtherActivity.class.getName(), opened(setting));
		assertTrue(setting.isFinishing());
		assertNull(ThisApplication.This_SP.getString("user_id", null));
		assertNull(ThisApplication.This_SP.getString("user_key", null));
		assertNull(ThisApplication.This_SP.getString("user_imsi", null));
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences(UserInfoPrefConfig.USER_INFOS_TAG, 0)
				.getString(UserInfoPrefConfig.ACCESSTOKEN_TAG, null));
	}
}
