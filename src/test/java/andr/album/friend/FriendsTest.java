/*
 * Exercises the friend features against the accounts and album data in Jobs.server(): search and
 * follow, the follow and follower lists, phone contacts, QR user cards, the message center, the
 * friends' timeline and another user's profile. Tests seed the data directly, since user(),
 * follow() and share() write into the server's collections. Each test then signs in, builds the
 * screen, waits for its list with Jobs.until, and clicks rows or their buttons. The follow,
 * message and timeline lists carry one row above and one below their entries, so n entries are
 * awaited as n + 2 rows and entry i sits at row 1 + i. Outcomes are checked both on the server
 * (follows, likes, remarks) and in the intents the screens start.
 */
package andr.album.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andr.album.Jobs;
import andr.album.R;
import andr.album.album.PicInnerActivity;
import andr.album.bean.RelatedObjs;
import andr.album.bean.UserTimeline;
import andr.album.main.MainActivity;
import andr.album.main.MainFriendActivity;
import andr.album.main.MainMyselfActivity;
import andr.album.object.People;
import andr.album.overall.ThisApplication;
import andr.album.qr.CaptureActivity;
import andr.album.utils.HttpUtil;
import andr.album.widget.UserHead;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Accounts.User;
import standin.AlbumData;
import standin.AlbumData.Dir;
import standin.AlbumData.Share;

@RunWith(Jobs.Runner.class)
public class FriendsTest {

	static AlbumData data() {
		return Jobs.server().album;
	}

	static User user(String phone, String nickname) {
		return Jobs.server().accounts.add(phone, "pw", nickname);
	}

	/** Row i of a list (header and footer views counted as the list counts them). */
	static View row(ListView list, int i) {
		// Builds the row fresh from the adapter with no view to reuse, so each call reflects the
		// adapter's current data.
		return list.getAdapter().getView(i, null, list);
	}

	static void click(View row, int id) {
		row.findViewById(id).performClick();
	}

	// J27: a keyword finds the user; follow, then open the profile
	@Test
	public void j27SearchFollowOpen() {
		User me = Jobs.signIn("13327000001");
		User x = user("13327000002", "搜索目标27");
		AddActivity a = Robolectric.buildActivity(AddActivity.class).setup().get();
		((EditText) a.findViewById(R.id.search)).setText("搜索目标27");
		ListView list = (ListView) a.findViewById(R.id.search_result);
		// One match gives two rows: the user at row 0 and one more row after it.
		Jobs.until(() -> list.getAdapter().getCount() == 2);
		click(row(list, 0), R.id.tail_summary_left);
		Jobs.toast("关注成功！");
		assertTrue(data().following(me.id, x.id));
		// The row's button turns to "-关注" once the follow succeeds.
		assertEquals("-关注", ((TextView) row(list, 0).findViewById(R.id.tail_summary_left)).getText());
		list.performItemClick(row(list, 0), 0, 0);
		Intent i = Jobs.started(a);
		// Tapping the row opens the profile of the user found.
		assertEquals(MainMyselfActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(x.id, i.getStringExtra("tag_user_id"));
	}

	// J27: no user holds the keyword -> "用户不存在"
	@Test
	public void j27NoMatch() {
		Jobs.signIn("13327000003");
		AddActivity a = Robolectric.buildActivity(AddActivity.class).setup().get();
		((EditText) a.findViewById(R.id.search)).setText("没有这个人27");
		// With no match a dialog shows instead of rows.
		Jobs.until(() -> Jobs.dialogShows("用户不存在"));
	}

	static void follow(User a, User b) {
		// Writes the follow straight into the server's data, creating a concurrent set the first
		// time a follower appears.
		data().follows.computeIfAbsent(a.id, k -> ConcurrentHashMap.newKeySet()).add(b.id);
	}

	// J26: the follows list pages, unfollows from a row, opens a profile
	@Test
	public void j26FollowsPagingUnfollowOpen() {
		User me = Jobs.signIn("13326000001");
		List<User> them = new ArrayList<User>();
		// Twenty-one followed users (10 to 30), one more than the first page shows.
		for (int i = 10; i < 31; i++) {
			them.add(user("133260000" + i, "关注" + i));
			follow(me, them.get(them.size() - 1));
		}
		Jobs.activityGroups();
		FriendActivity f = Robolectric.buildActivity(FriendActivity.class, new Intent().putExtra("friend_tag", 0)).setup().get();
		// The follow page is a child activity of FriendActivity's local activity manager, kept
		// under the id "follow".
		ListView list = (ListView) f.getLocalActivityManager().getActivity("follow").findViewById(R.id.list);
		// 22 rows: one row above, the first 20 users, and a row below that loads more.
		Jobs.until(() -> list.getAdapter().getCount() == 22);
		// Clicking that last row (row 21) loads the 21st user, giving 23 rows.
		row(list, 21).performClick();
		Jobs.until(() -> list.getAdapter().getCount() == 23);
		// Row 1 holds the first user; unfollowing it leaves the user at row 21 still followed.
		click(row(list, 1), R.id.tail_summary_left);
		Jobs.toast("成功取消关注！");
		assertTrue(!data().following(me.id, them.get(0).id) && data().following(me.id, them.get(20).id));
		list.performItemClick(row(list, 21), 21, 0);
		Intent i = Jobs.started(f.getLocalActivityManager().getActivity("follow"));
		// The profile intent names the user by position in ThisApplication.follows, not by id.
		assertEquals(5, i.getIntExtra("tag_user_belong", 0));
		assertEquals(them.get(20).id, ThisApplication.thisApp.follows.get(i.getIntExtra("tag_user_belong_position", -1)).getUserId());
	}

	// J26: a follower is followed back from the followers page
	@Test
	public void j26FollowerFollowBack() {
		User me = Jobs.signIn("13326000002");
		User y = user("13326000003", "粉丝26");
		follow(y, me);
		Jobs.activityGroups();
		FriendActivity f = Robolectric.buildActivity(FriendActivity.class,
				new Intent().putExtra("friend_tag", 0).putExtra("page_tag", 1)).setup().get();
		ListView list = (ListView) f.getLocalActivityManager().getActivity("follower").findViewById(R.id.list);
		// One follower gives 3 rows: the row above, that follower, the row below.
		Jobs.until(() -> list.getAdapter().getCount() == 3);
		click(row(list, 1), R.id.tail_summary_left);
		Jobs.toast("关注成功！");
		assertTrue(data().following(me.id, y.id));
		assertEquals("-关注", ((TextView) row(list, 1).findViewById(R.id.tail_summary_left)).getText());
	}

	// J26: another user's follows and followers pages list that user's, not the signed-in user's
	@Test
	public void j26OtherUserLists() {
		User me = Jobs.signIn("13326000004");
		User x = user("13326000005", "他人26");
		follow(me, user("13326000006", "我关注的26"));
		follow(x, user("13326000007", "他关注的26"));
		follow(user("13326000008", "他的粉丝26"), x);
		// Whose lists are shown comes from otherUser, set here to x, together with friend_tag 1.
		ThisApplication.thisApp.otherUser = new andr.album.bean.UserInfo();
		ThisApplication.thisApp.otherUser.setUserId(x.id);
		ThisApplication.thisApp.otherUser.setUserNickName(x.nickname);
		Jobs.activityGroups();
		FriendActivity f = Robolectric.buildActivity(FriendActivity.class, new Intent().putExtra("friend_tag", 1)).setup().get();
		ListView follows = (ListView) f.getLocalActivityManager().getActivity("follow").findViewById(R.id.list);
		ListView followers = (ListView) f.getLocalActivityManager().getActivity("follower").findViewById(R.id.list);
		// Each list holds only x's one entry; my own follow must not appear in it.
		Jobs.until(() -> follows.getAdapter().getCount() == 3 && followers.getAdapter().getCount() == 3);
		assertEquals("他关注的26", ((TextView) row(follows, 1).findViewById(R.id.title)).getText().toString());
		assertEquals("他的粉丝26", ((TextView) row(followers, 1).findViewById(R.id.title)).getText().toString());
	}

	/** The phone's contacts (Android's part): name and number rows. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returned for every query, whatever its uri, projection or selection; tests add rows to
		 * it directly.
		 */
		final MatrixCursor rows = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return rows;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Has no end condition, so the name must be in the list, or getItem is asked for a row past
	 * the last one.
	 */
	static int position(ListView list, String name) {
		for (int i = 0;; i++) if (((People) list.getAdapter().getItem(i)).getName().equals(name)) return i;
	}

	// J28: contacts: a user is followed, a followed one says so, a non-user gets an SMS invite
	@Test
	public void j28Contacts() {
		User me = Jobs.signIn("13328000001");
		User a = user("13328000002", "联系人甲");
		follow(me, user("13328000003", "联系人乙"));
		// Created under the contacts authority, so the app's contact queries reach this provider.
		Contacts c = Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY).get();
		// 甲 has an account, 乙 is already followed, and 丙 is a number with no account.
		c.rows.addRow(new Object[] { "甲", a.userName });
		c.rows.addRow(new Object[] { "乙", "13328000003" });
		c.rows.addRow(new Object[] { "丙", "13328000999" });
		AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
		add.findViewById(R.id.from_contact).performClick();
		AddContactActivity ac = Robolectric.buildActivity(AddContactActivity.class, Jobs.started(add)).setup().get();
		ListView list = (ListView) ac.findViewById(R.id.list);
		// Waits for four rows before any position is looked up by name.
		Jobs.until(() -> list.getAdapter().getCount() == 4);
		list.performItemClick(null, position(list, "甲"), 0);
		Jobs.toast("关注成功！");
		assertTrue(data().following(me.id, a.id));
		list.performItemClick(null, position(list, "乙"), 0);
		// An already followed contact only gets a toast.
		assertEquals("已关注此好友", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, position(list, "丙"), 0);
		// Confirming the invite dialog starts an SMS to the number without an account.
		Jobs.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		Intent sms = shadowOf(ac).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13328000999", sms.getDataString());
	}

	/** A camera preview frame (NV21) showing the user's QR card as QRCode/user.do (J34) serves it. */
	static byte[] frame(String userId, int w, int h) throws Exception {
		// The card image comes over HTTP from the server, as the app itself would fetch it.
		BufferedImage qr = ImageIO.read(new URL(HttpUtil.BASE_URL + "/QRCode/user.do?accessToken="
				+ ThisApplication.getThisAccessToken() + "&userId=" + userId));
		// NV21 size is w × h × 3 / 2; everything is set to 255 first, so all outside the code
		// reads as white.
		byte[] f = new byte[w * h * 3 / 2];
		Arrays.fill(f, (byte) 255);
		// The code is scaled into a square of the frame's shorter side, at the top-left corner.
		int side = Math.min(w, h);
		for (int y = 0; y < side; y++) {
			// getRGB gives ARGB and the byte cast keeps the low 8 bits, so black 0xFF000000
			// becomes 0 and white 0xFFFFFFFF becomes 0xFF.
			for (int x = 0; x < side; x++) f[y * w + x] = (byte) qr.getRGB(x * qr.getWidth() / side, y * qr.getHeight() / side);
		}
		return f;
	}

	// J29: "from QR code" scans a user card and opens that user's profile
	@Test
	public void j29AddByQr() throws Exception {
		Jobs.signIn("13329000001");
		User x = user("13329000002", "扫码29");
		AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
		add.findViewById(R.id.from_qrcode).performClick();
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, Jobs.started(add)).setup().get();
		Camera camera = ReflectionHelpers.getField(c, "camera");
		// The frame is built at the camera's preview size, so its rows line up with what the
		// scanner expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Decoding runs in the preview callback, which then starts the profile and finishes the
		// scanner.
		shadowOf(camera).invokePreviewCallback(frame(x.id, size.width, size.height));
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(MainMyselfActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("tag_user", -1));
		assertEquals(x.id, i.getStringExtra("tag_user_id"));
		assertTrue(c.isFinishing());
	}

	// J30: the message center shows a follow unread (then read), follows back, opens the sender
	@Test
	public void j30MessageCenter() {
		User me = Jobs.signIn("13330000001");
		User x = user("13330000002", "来访30");
		String check = HttpUtil.BASE_URL + "/message/check.do?accessToken=" + ThisApplication.getThisAccessToken();
		// x follows me through the HTTP API with its own token, which leaves one unread message
		// for me.
		HttpUtil.queryStringForGet(HttpUtil.BASE_URL + "/friendship/create.do?accessToken="
				+ Jobs.server().accounts.login(x) + "&userId=" + me.id);
		// Before the message center opens, exactly one message is unread.
		assertTrue(HttpUtil.queryStringForGet(check).contains("\"unreadCount\":\"1\""));
		MessageCenterActivity m = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.list);
		// Three rows: the row above, x's message and the row below.
		Jobs.until(() -> list.getAdapter().getCount() == 3);
		View r = row(list, 1);
		assertEquals("来访30", ((TextView) r.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) r.findViewById(R.id.summary_bottom)).getText().toString().endsWith("关注了你"));
		// The unread message's row is drawn in bg_highlight.
		assertEquals(m.getResources().getColor(R.color.bg_highlight), ((ColorDrawable) r.getBackground()).getColor());
		// Loading the list has already marked the message read on the server.
		assertTrue(HttpUtil.queryStringForGet(check).contains("\"unreadCount\":\"0\""));
		click(r, R.id.tail_summary_left);
		Jobs.toast("关注成功！");
		assertTrue(data().following(me.id, x.id));
		list.performItemClick(r, 1, 0);
		Intent i = Jobs.started(m);
		assertEquals(x.id, i.getStringExtra("tag_user_id"));
		assertEquals(1, i.getIntExtra("tag_user", -1));
		// a message without its sender (the row shows no name): a tap has no profile to open
		ReflectionHelpers.setField(list.getAdapter().getItem(1), "fromUser", null);
		assertEquals("", ((TextView) row(list, 1).findViewById(R.id.title)).getText().toString());
		list.performItemClick(row(list, 1), 1, 0);
		assertEquals(null, shadowOf(m).getNextStartedActivity());
	}

	/** Position in the friends' timeline of the entry of this operate type. */
	static int entry(String operateType) {
		// Like position(), it runs until a match, so an entry of that type must exist.
		for (int i = 0;; i++) if (ThisApplication.thisApp.userTimeLine.get(i).getOperateType().equals(operateType)) return i;
	}

	/** The main screen, whose tabs the profile and timeline screens report to. */
	static MainActivity main() {
		Jobs.activityGroups();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** x shares a new picture of d. */
	static Share share(User x, Dir d) {
		Share sh = new Share();
		sh.userId = x.id;
		// Each share adds a new picture to folder d, so the folder grows by one.
		sh.pictureId = data().addPic(d, Jobs.jpeg(), null, null, null).pictureId;
		sh.createTime = AlbumData.now();
		data().shares.add(sh);
		return sh;
	}

	/** The friends' tab of a new main screen. */
	static MainFriendActivity friendsTab() {
		MainActivity main = main();
		main.findViewById(R.id.btn_friend).performClick();
		// Returns the friends' tab activity the main screen holds once the tab button is clicked.
		return main.mainFriend;
	}

	// J14: the friends' tab lists a followed user's upload and share; like, comment, open a picture
	@Test
	public void j14Timeline() {
		User me = Jobs.signIn("13314000001");
		User x = user("13314000002", "好友14");
		follow(me, x);
		Dir d = data().addDir(x.id, "旅行14", "4", null);
		data().addPic(d, Jobs.jpeg(), null, null, null);
		Share sh = share(x, d);
		MainFriendActivity f = friendsTab();
		ListView list = (ListView) f.findViewById(R.id.list);
		// Four rows: the row above, x's upload entry, the share entry and the row below.
		Jobs.until(() -> list.getAdapter().getCount() == 4);
		// Timeline entry i is drawn at row 1 + i; the "3" entry is the share with its own picture
		// and buttons.
		ImageView shared = (ImageView) row(list, 1 + entry("3")).findViewById(R.id.share_pic);
		// Waits until the shared picture's bitmap is loaded with width 64.
		Jobs.until(() -> shared.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shared.getDrawable()).getBitmap().getWidth() == 64);
		click(row(list, 1 + entry("3")), R.id.share_like);
		Jobs.toast("喜欢+1");
		// The server stores each like as "userId:pictureId".
		assertTrue(data().likes.contains(me.id + ":" + sh.pictureId));
		click(row(list, 1 + entry("3")), R.id.share_comment);
		((EditText) f.findViewById(R.id.comment_text)).setText("真好看");
		f.findViewById(R.id.comment_send).performClick();
		Jobs.toast("评论提交成功，待审核");
		assertEquals("真好看", data().remarks.get(data().remarks.size() - 1).reviewContent);
		click(row(list, 1 + entry("10")), R.id.update_pic_one);
		Intent i = Jobs.started(f);
		assertEquals(PicInnerActivity.class.getName(), i.getComponent().getClassName());
		// By now d holds two pictures, the one added directly and the one share() added, and both
		// reach friendRelatedObjs.
		assertEquals(2, ThisApplication.thisApp.friendRelatedObjs.getList().size());
	}

	// J14: a timeline row reused for another entry shows that entry: its description, only its one
	// picture; a share whose picture is gone (no main object, no related pictures) shows and taps
	@Test
	public void j14ReusedRows() {
		User me = Jobs.signIn("13314000011");
		User x = user("13314000012", "好友14b");
		follow(me, x);
		Dir two = data().addDir(x.id, "两张14", "4", null);
		data().addPic(two, Jobs.jpeg(), null, null, null);
		data().addPic(two, Jobs.jpeg(), null, null, null);
		data().addPic(data().addDir(x.id, "一张14", "4", null), Jobs.jpeg(), null, null, null);
		Share sh = share(x, two);
		MainFriendActivity f = friendsTab();
		ListView list = (ListView) f.findViewById(R.id.list);
		// Five rows: the row above, two upload entries, the share and the row below.
		Jobs.until(() -> list.getAdapter().getCount() == 5);
		List<UserTimeline> tl = ThisApplication.thisApp.userTimeLine;
		int a = -1, b = -1, s = entry("3");
		// Finds each upload entry by its album name rather than by its position.
		for (int i = 0; i < tl.size(); i++) {
			if ("两张14".equals(tl.get(i).getObjName())) a = i;
			if ("一张14".equals(tl.get(i).getObjName())) b = i;
		}
		// An empty description hides the description line.
		tl.get(a).setOperateDescription("");
		View row = row(list, 1 + a);
		assertEquals(View.GONE, row.findViewById(R.id.operation_description).getVisibility());
		// The entry for the folder with several pictures shows its second picture slot.
		assertEquals(View.VISIBLE, row.findViewById(R.id.update_pic_Two).getVisibility());
		// Passing row as the view to reuse rebinds it to b's entry: the description returns and
		// only one picture slot stays visible.
		list.getAdapter().getView(1 + b, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.operation_description).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.update_pic_one).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.update_pic_Two).getVisibility());

		View share = row(list, 1 + s);
		// Removes the share's main object; each pass below also clears its related pictures, first
		// to null and then to an empty list.
		tl.get(s).setObj(null);
		for (RelatedObjs none : new RelatedObjs[] { null, new Gson().fromJson("{\"list\":[]}", RelatedObjs.class) }) {
			tl.get(s).setRelatedObjs(none);
			list.getAdapter().getView(1 + s, share, list);
			// Every control is tapped and a comment sent; none may start an activity or record a
			// like.
			click(share, R.id.share_pic);
			click(share, R.id.share_share);
			click(share, R.id.share_like);
			click(share, R.id.share_comment);
			((EditText) f.findViewById(R.id.comment_text)).setText("还在吗");
			f.findViewById(R.id.comment_send).performClick();
		}
		// No tap in either pass started an activity.
		assertNull(shadowOf(f).peekNextStartedActivity());
		assertFalse(data().likes.contains(me.id + ":" + sh.pictureId));
	}

	/** Clicks album i of a profile's two-column album list. */
	static void clickAlbum(ListView list, int i) {
		// Two albums per row under the row above: album i is in row 1 + i / 2, left when i is
		// even; album 3 lands in row 2, right.
		row(list, 1 + i / 2).findViewById(i % 2 == 0 ? R.id.left : R.id.right).findViewById(R.id.wrap_album).performClick();
	}

	static int album(String name) {
		// Loops until the name matches, so otherAlbums must contain it.
		for (int i = 0;; i++) if (ThisApplication.thisApp.otherAlbums.get(i).getFolder().getName().equals(name)) return i;
	}

	// J11: another user's profile: follow and unfollow; their albums: private refused, key asked
	@Test
	public void j11OtherProfile() {
		User me = Jobs.signIn("13311000001");
		User x = user("13311000002", "主页11");
		// Three folders made with "4", "1" and "3"; only the last has a key, k11.
		data().addDir(x.id, "公开11", "4", null);
		data().addDir(x.id, "私密11", "1", null);
		data().addDir(x.id, "加密11", "3", "k11");
		main();
		MainMyselfActivity p = Robolectric.buildActivity(MainMyselfActivity.class, new Intent()
				.putExtra("tag_user", 1).putExtra("tag_user_belong", 7).putExtra("tag_user_id", x.id)).setup().get();
		ListView list = (ListView) p.findViewById(R.id.list);
		UserHead head = (UserHead) row(list, 0);
		// The follow button reads "+关注" once x's profile has loaded and x is not followed.
		Jobs.until(() -> "+关注".contentEquals(head.follow.getText()));
		head.follow.performClick();
		Jobs.toast("关注成功！");
		assertTrue(data().following(me.id, x.id));
		head.follow.performClick();
		Jobs.toast("成功取消关注！");
		assertTrue(!data().following(me.id, x.id));
		// otherAlbums fills after the profile loads; all three folders must be there before any is
		// clicked.
		Jobs.until(() -> ThisApplication.thisApp.otherAlbums != null && ThisApplication.thisApp.otherAlbums.size() == 3);
		clickAlbum(list, album("私密11"));
		// The folder made with "1" is refused with a dialog.
		assertTrue(Jobs.dialogShows("相册不可访问。"));
		clickAlbum(list, album("加密11"));
		Dialog key = ShadowDialog.getLatestDialog();
		((EditText) key.findViewById(R.id.text)).setText("k12");
		Jobs.view(key.getWindow().getDecorView(), "确定").performClick();
		assertEquals("密码不匹配", ShadowToast.getTextOfLatestToast());
		((EditText) key.findViewById(R.id.text)).setText("k11");
		Jobs.view(key.getWindow().getDecorView(), "确定").performClick();
		Intent i = Jobs.started(p);
		// The right key opens the album and passes the key on in the intent.
		assertEquals("k11", i.getStringExtra("album_share_key"));
		clickAlbum(list, album("公开11"));
		// Opening the folder made with "4" starts the album screen with tag_album 2.
		assertEquals(2, Jobs.started(p).getIntExtra("tag_album", -1));
	}
}
