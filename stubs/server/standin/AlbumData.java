/*
 * Stand-in album API data, in memory: albums, pictures (with their bytes), comments, likes,
 * follows, messages, timeline events and square categories. The album API route files
 * (UserApi, AlbumApi, SocialApi, AppApi) serve it; users are StandIn.accounts.
 * Field names are the JSON keys the app's beans read.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;

import standin.Accounts.User;

public class AlbumData {

	/** An album (the app's Folder bean). shareMode 1 private, 2 friends, 3 key, 4 public. */
	public static class Dir {
		public String id, userId, name, memo, shareMode, shareKey, categoryId;
		public String coverPicId, coverPicUrl, createTime, modifyTime;
		public int picNum, gradeNum;
	}

	/** A picture in an album (the app's FolderPicture / Picture beans); bytes are not sent. */
	public static class Pic {
		public String pictureId, folderId, userId, pictureUrl, memo, audioUrl, playTime, createTime;
		public int gradeNum;
		transient byte[] data, audio;
	}

	/** A comment on a picture (the app's Comment bean). */
	public static class Remark {
		public String reviewId, contentId, userId, userNickName, userIconUrl, reviewContent, createTime;
	}

	/** A picture shared to an outer account (sns/share.do); followers see it in their timeline. */
	public static class Share {
		public String userId, pictureId, content, createTime;
	}

	/** A square category (the app's Category bean); albums name it in Dir.categoryId. */
	public static class Category {
		public String id, name, countNum;
	}

	public final List<Dir> dirs = new CopyOnWriteArrayList<Dir>();
	public final List<Pic> pics = new CopyOnWriteArrayList<Pic>();
	public final List<Remark> remarks = new CopyOnWriteArrayList<Remark>();
	public final List<Share> shares = new CopyOnWriteArrayList<Share>();
	public final List<Category> categories = new CopyOnWriteArrayList<Category>();
	/** user id -> ids of the users they follow */
	public final Map<String, Set<String>> follows = new ConcurrentHashMap<String, Set<String>>();
	/** "userId:objectId" of each like */
	public final Set<String> likes = ConcurrentHashMap.newKeySet();

	private final AtomicInteger ids = new AtomicInteger(1000);
	private final StandIn s;

	AlbumData(StandIn s) {
		this.s = s;
	}

	public String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	public Dir dir(String id) {
		for (Dir d : dirs) if (d.id.equals(id)) return d;
		return null;
	}

	public Pic pic(String id) {
		for (Pic p : pics) if (p.pictureId.equals(id)) return p;
		return null;
	}

	public List<Pic> picsOf(String folderId) {
		List<Pic> l = new ArrayList<Pic>();
		for (Pic p : pics) if (p.folderId.equals(folderId)) l.add(p);
		return l;
	}

	public boolean following(String userId, String otherId) {
		Set<String> f = follows.get(userId);
		return f != null && f.contains(otherId);
	}

	/**
	 * The user as UserInfo reads it, with counts, and relationshipFlag as the viewer sees it
	 * (Status.getRelationshipAvailable): 0 self, -1 none, 1 viewer follows, 2 follows the viewer,
	 * 3 both.
	 */
	public Map<String, Object> userInfo(User u, User viewer) {
		Map<String, Object> m = u.info();
		int albums = 0, contents = 0, followers = 0;
		for (Dir d : dirs) if (d.userId.equals(u.id)) albums++;
		for (Pic p : pics) if (p.userId.equals(u.id)) contents++;
		for (Set<String> f : follows.values()) if (f.contains(u.id)) followers++;
		Set<String> mine = follows.get(u.id);
		m.put("folderNum", String.valueOf(albums));
		m.put("contentNum", String.valueOf(contents));
		m.put("followNum", String.valueOf(mine == null ? 0 : mine.size()));
		m.put("followerNum", String.valueOf(followers));
		int flag = (following(viewer.id, u.id) ? 1 : 0) + (following(u.id, viewer.id) ? 2 : 0);
		m.put("relationshipFlag", u.id.equals(viewer.id) ? "0" : flag == 0 ? "-1" : String.valueOf(flag));
		return m;
	}

	/** The caller (by accessToken), or null after replying the error the app shows. */
	public User caller(HttpExchange ex, Map<String, String> p) throws java.io.IOException {
		User u = s.accounts.byToken(p.get("accessToken"));
		if (u == null) error(ex, "用户不存在");
		return u;
	}

	/** An error reply as HttpUtil.FocusHandleResult reads it: its text holds "error". */
	public static void error(HttpExchange ex, String message) throws java.io.IOException {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error", "1");
		m.put("message", message);
		StandIn.json(ex, m);
	}

	/** One page of a list as ListResult reads it: {list, pageTurn} (pages start at 1). */
	public static Map<String, Object> page(List<?> all, Map<String, String> p) {
		int size = num(p.get("pageSize"), 20), no = num(p.get("pageNo"), 1);
		int count = Math.max(1, (all.size() + size - 1) / size);
		int from = Math.min(all.size(), (no - 1) * size), to = Math.min(all.size(), from + size);
		Map<String, Object> turn = new LinkedHashMap<String, Object>();
		turn.put("currentPage", String.valueOf(no));
		turn.put("pageCount", String.valueOf(count));
		turn.put("pageSize", String.valueOf(size));
		turn.put("rowCount", String.valueOf(all.size()));
		turn.put("firstPage", "1");
		turn.put("prevPage", String.valueOf(Math.max(1, no - 1)));
		turn.put("nextPage", String.valueOf(Math.min(count, no + 1)));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("list", new ArrayList<Object>(all.subList(from, to)));
		m.put("pageTurn", turn);
		return m;
	}

	static int num(String v, int dflt) {
		try {
			return v == null || v.isEmpty() ? dflt : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** A new album of the user (folder/create.do; tests' setup). */
	public Dir addDir(String userId, String name, String shareMode, String shareKey) {
		Dir d = new Dir();
		d.id = newId();
		d.userId = userId;
		d.name = name;
		d.shareMode = shareMode;
		d.shareKey = shareKey;
		d.createTime = d.modifyTime = now();
		dirs.add(d);
		return d;
	}

	/** A new picture in the album with its image (and voice) bytes (picture/upload.do; tests' setup). */
	public Pic addPic(Dir d, byte[] data, byte[] audio, String memo, String playTime) {
		Pic p = new Pic();
		p.pictureId = newId();
		p.folderId = d.id;
		p.userId = d.userId;
		p.pictureUrl = s.base + "/pic/" + p.pictureId + "/s200x200.jpg";
		p.data = data;
		p.audio = audio;
		if (audio != null) p.audioUrl = s.base + "/audio/" + p.pictureId + ".amr";
		p.memo = memo;
		p.playTime = playTime;
		p.createTime = now();
		pics.add(p);
		recount(d);
		return p;
	}

	/** Counts the album's pictures again; its first picture is the cover. */
	public void recount(Dir d) {
		List<Pic> l = picsOf(d.id);
		d.picNum = l.size();
		d.coverPicId = l.isEmpty() ? null : l.get(0).pictureId;
		d.coverPicUrl = l.isEmpty() ? null : l.get(0).pictureUrl;
	}

	/** A picture or cover URL with the size segment asked for (s200x200, m250, ...). */
	public static String sized(String url, String size) {
		return url == null || size == null || size.isEmpty() ? url : url.replace("/s200x200.", "/" + size + ".");
	}

	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	public Category addCategory(String name) {
		Category c = new Category();
		c.id = newId();
		c.name = name;
		categories.add(c);
		return c;
	}

	/** Feedback sent to saveUserSugestion.do: {name, sugestion}. */
	public final List<String[]> suggestions = new CopyOnWriteArrayList<String[]>();
	/** Avatar image bytes by the id in their URL (uploadAvatar.do). */
	public final Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();
	/** The newest app version getAppLastVersion.do offers (a test may raise it) and its apk. */
	public volatile int appVersionCode = 1;
	public volatile String appVersionName = "1.0", appVersionNote = "首个版本", appPublishTime = "2014-01-01";
	public volatile byte[] apk = new byte[40000];
}
