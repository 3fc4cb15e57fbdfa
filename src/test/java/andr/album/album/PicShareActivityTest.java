/*
 * Shares a server-stored picture through PicShareActivity to a Sina Weibo account bound beforehand
 * with the userpass SDK, then checks the share record written into the server's album data.
 * bindSina runs before the activity is built, since the screen loads the bound accounts as it
 * starts.
 */
package andr.album.album;

import static org.junit.Assert.assertEquals;

import andr.album.Jobs;
import andr.album.R;
import andr.album.overall.ThisApplication;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.AlbumData;
import userpass.sdk.UP_ServiceManager;
import userpass.sdk.service.data.UP_BindReturnData;
import userpass.sdk.service.listener.UP_OnGotBindReturnDataListener;

@RunWith(Jobs.Runner.class)
public class PicShareActivityTest {

	// J23: a picture shared with text to the bound Sina Weibo account is stored as a share -> "分享成功"
	@Test
	public void shareToBoundSinaWeibo() throws Exception {
		Accounts.User u = Jobs.signIn("13322000023");
		AlbumData album = Jobs.server().album;
		// Jobs.photo writes the photo to a temp file, whose bytes are then stored on the server as
		// the picture.
		byte[] jpeg = Files.readAllBytes(Jobs.photo(File.createTempFile("pic", ".jpg"), 0xFF993366).toPath());
		AlbumData.Pic pic = album.addPic(album.addDir(u.id, "风景", "4", null), jpeg, null, null, null);
		bindSina();
		Intent intent = new Intent(ThisApplication.thisApp, PicShareActivity.class)
				.putExtra(PicShareActivity.TAG_PIC, 1).putExtra(PicShareActivity.TAG_PIC_ID, pic.pictureId);
		PicShareActivity share = Robolectric.buildActivity(PicShareActivity.class, intent).setup().get();
		// bound accounts, then the picture's info, each behind a progress dialog
		Jobs.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) share.findViewById(R.id.share_content)).setText("看看这张");
		share.findViewById(R.id.share).performClick();
		Jobs.until(() -> "分享成功。".equals(ShadowToast.getTextOfLatestToast()));
		// The newest share entry must name the signed-in user, this picture and the typed text.
		AlbumData.Share stored = album.shares.get(album.shares.size() - 1);
		assertEquals(u.id, stored.userId);
		assertEquals(pic.pictureId, stored.pictureId);
		assertEquals("看看这张", stored.content);
	}

	/** Binds the sign-in stand-in's Sina Weibo account to the signed-in user through the userpass SDK. */
	private static void bindSina() throws Exception {
		// Every Sina binding on every server account is dropped first, so the bind below starts
		// without an existing one.
		for (Accounts.User x : Jobs.server().accounts.users) x.binds.removeIf(b -> "sina".equals(b.accountType));
		// Clears the SDK's own login state as well, so no earlier session carries over.
		UP_ServiceManager.up_clearLoginState();
		// Capacity one: the listener puts the single bind result here for the test thread to wait
		// on.
		final BlockingQueue<UP_BindReturnData> bound = new ArrayBlockingQueue<UP_BindReturnData>(1);
		// A bare activity gives the SDK call a context to run in.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UP_ServiceManager.up_getUP_Service().up_bind(activity, "180", ThisApplication.getThisAccessToken(), null, "sina",
				new UP_OnGotBindReturnDataListener() {
					public void onGotBindReturnData(UP_BindReturnData data) {
						bound.add(data);
					}
					public void onGotQZoneAccessTokenListener(Tencent tencent, String expiresIn) {
					}
					public void onGotSinaWeiboAccessTokenListener(String token, String expiresIn, String uid, String refresh) {
					}
					public void onGotTencentWeiboAccessTokenListener(OAuthV2 oAuth) {
					}
				});
		// Waits up to ten seconds; on timeout poll returns null and the call throws, and a
		// non-zero ret fails the bind check.
		assertEquals(0, bound.poll(10, TimeUnit.SECONDS).getRet());
	}
}
