/*
 * Drives account binding on SettingShareActivity against the account records behind Jobs.server().
 * The whole panel state is read as one string: tails joins each row's tail_text with single
 * spaces, so three unbound rows read as one string to wait on. row returns a row's clickable wrap
 * view. Clicks go to an unbound row to bind it, or to a bound row to unbind it after a
 * confirmation. Each check waits on the panel text and then on the toast or on the server-side
 * binds list.
 */
package andr.album.setting;

import static org.junit.Assert.assertEquals;

import andr.album.Jobs;
import andr.album.R;
import andr.album.album.PicShareActivity;
import andr.album.widget.ItemPanel;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import userpass.sdk.UP_ServiceManager;

@RunWith(Jobs.Runner.class)
public class SettingShareActivityTest {

	@Before
	public void fresh() {
		// the sign-in stand-ins' test accounts bound to nobody; no SDK login left by other tests
		for (Accounts.User x : Jobs.server().accounts.users) x.binds.clear();
		UP_ServiceManager.up_clearLoginState();
	}

	// J36: Settings "分享设置" -> bound accounts listed (getBindList.do), sina bound (its sign-in stand-in -> bind.do), unbound (deleteBind.do)
	@Test
	public void listBindAndUnbind() {
		Accounts.User u = Jobs.signIn("13600000361");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				new Intent().putExtra(SettingActivity.TAG_USER, SettingActivity.TAG_USER_REMOTE)).setup().get();
		// Row 0 of the share panel only records a started intent. Building SettingShareActivity
		// from that intent keeps the extras the real navigation passes.
		row((ItemPanel) settings.findViewById(R.id.panel_share), 0).performClick();
		SettingShareActivity share = Robolectric.buildActivity(SettingShareActivity.class, Jobs.started(settings)).setup().get();
		ItemPanel panel = (ItemPanel) share.findViewById(R.id.panel_account);
		// The bind list is fetched after start, so the rows read as unbound only once
		// getBindList.do has answered.
		Jobs.until(() -> "未绑定 未绑定 未绑定".equals(tails(panel)));

		// Row 0 is the sina account, as the accountType check below confirms. Clicking it while
		// unbound runs its sign-in and then bind.do.
		row(panel, 0).performClick();
		Jobs.until(() -> "已绑定 未绑定 未绑定".equals(tails(panel)));
		assertEquals("绑定成功。", ShadowToast.getTextOfLatestToast());
		assertEquals("sina", u.binds.get(0).accountType);

		// Clicking a bound row asks for confirmation first. Only the dialog's confirm button sends
		// deleteBind.do.
		row(panel, 0).performClick();
		Jobs.inDialog("确定").performClick();
		Jobs.until(() -> "未绑定 未绑定 未绑定".equals(tails(panel)));
		assertEquals("已解除绑定。", ShadowToast.getTextOfLatestToast());
		assertEquals(0, u.binds.size());
	}

	// J36: sharing a picture with no account bound (getBindList.do -24) opens the share settings
	@Test
	public void picShareWithoutBindOpensShareSettings() {
		Jobs.signIn("13600000362");
		PicShareActivity pic = Robolectric.buildActivity(PicShareActivity.class, new Intent()
				.putExtra(PicShareActivity.TAG_PIC, PicShareActivity.TAG_PIC_REMOTE).putExtra(PicShareActivity.TAG_PIC_ID, "1")).setup().get();
		// No click is needed here: the bind check runs while the activity starts, and the empty
		// bind list makes it start the share settings screen at once.
		assertEquals(SettingShareActivity.class.getName(), Jobs.started(pic).getComponent().getClassName());
	}

	// J36: an outer account bound to someone else is refused (bind.do -34): its message shown, the row stays unbound
	@Test
	public void bindTakenAccountRefused() {
		Accounts.Bind taken = new Accounts.Bind();
		taken.bindId = "b362";
		taken.accountType = "qq";
		// The seeded bind uses the same outer id the Tencent sign-in returns in this process. A qq
		// bind by the signed-in user therefore collides with another user's bind.
		taken.outerUserId = Tencent.signIn().getOpenId();
		Jobs.server().accounts.add("13600000363", "pw", null).binds.add(taken);
		Jobs.signIn("13600000364");
		SettingShareActivity share = Robolectric.buildActivity(SettingShareActivity.class).setup().get();
		ItemPanel panel = (ItemPanel) share.findViewById(R.id.panel_account);
		Jobs.until(() -> "未绑定 未绑定 未绑定".equals(tails(panel)));
		// Row 2 is expected to be the qq account, since the refusal depends on the qq bind seeded
		// above.
		row(panel, 2).performClick();
		Jobs.until(() -> "该微博账号已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the panel text must be unchanged: no row flips to bound.
		assertEquals("未绑定 未绑定 未绑定", tails(panel));
	}

	static View row(ItemPanel panel, int i) {
		return panel.getItem(i).findViewById(R.id.wrap);
	}

	static String tails(ItemPanel panel) {
		StringBuilder sb = new StringBuilder();
		// A space is appended only when the builder already holds text, so there is no leading
		// separator. A panel with no views gives "".
		for (View v : panel.views) sb.append(sb.length() > 0 ? " " : "").append(((TextView) v.findViewById(R.id.tail_text)).getText());
		return sb.toString();
	}
}
