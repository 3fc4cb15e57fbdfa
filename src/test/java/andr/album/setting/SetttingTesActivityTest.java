package andr.album.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import andr.album.Jobs;
import andr.album.R;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Accounts;
import userpass.sdk.UP_ServiceManager;

@RunWith(Jobs.Runner.class)
public class SetttingTesActivityTest {
	Accounts accounts;

	@Before
	public void setUp() {
		// the sign-in stand-ins' test accounts bound to nobody; no SDK login left by other tests
		accounts = Jobs.server().accounts;
		for (Accounts.User x : accounts.users) x.binds.clear();
		UP_ServiceManager.up_clearLoginState();
	}

	/** The user the sina test account is bound to, or null. */
	Accounts.User sinaUser() {
		return accounts.find(x -> !x.binds.isEmpty() && "sina".equals(x.binds.get(0).accountType));
	}

	// J39: SetttingTesActivity bind-logs in its sina account on resume: unbound (-24) -> bound to a new user, signed in as it
	@Test
	public void bindLoginOnResume() {
		Robolectric.buildActivity(SetttingTesActivity.class).setup();
		Jobs.until(() -> UP_ServiceManager.up_getLoginState() != null);
		assertEquals(sinaUser().id, UP_ServiceManager.up_getLoginState().name);
	}

	// J39: Act_Test_BindLogin shows the bind login's return data: unbound -> bound to a new user; again -> the same user
	@Test
	public void bindLoginShown() {
		Act_Test_BindLogin a = Robolectric.buildActivity(Act_Test_BindLogin.class).setup().get();
		((EditText) a.findViewById(R.id.edt_clientId)).setText("180");
		((CheckBox) a.findViewById(R.id.cb_autoGen)).setChecked(true);
		TextView shown = (TextView) a.findViewById(R.id.tv_returnData);
		for (int i = 0; i < 2; i++) {
			shown.setText("");
			a.findViewById(R.id.btn_submit).performClick();
			Jobs.until(() -> shown.getText().toString().contains("getRet()"));
			assertTrue(shown.getText().toString(), shown.getText().toString().contains("getName()=" + sinaUser().id + ", "));
			assertTrue(shown.getText().toString().endsWith("getRet()=0, getMsg()=成功]"));
		}
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
