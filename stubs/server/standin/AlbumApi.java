/*
 * Stand-in album API, album and picture paths (/api/v3/folder, square, picture, and the root's
 * review/list.do), plus the picture and voice URLs it hands out, over StandIn.album.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import standin.Accounts.User;
import standin.AlbumData.Dir;
import standin.AlbumData.Pic;

class AlbumApi {
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private final StandIn s;

	AlbumApi(StandIn s) {
		this.s = s;
	}

	void register() {
		// the caller's albums, or with userId another user's, with pictureNum pictures each
		s.route("/api/v3/folder/list.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			String id = p.get("userId");
			String owner = id == null || id.isEmpty() || "null".equals(id) ? me.id : id;
			int n = AlbumData.num(p.get("pictureNum"), 0);
			List<Object> l = new ArrayList<Object>();
			for (Dir d : s.album.dirs) {
				if (!d.userId.equals(owner)) continue;
				Map<String, Object> fl = new LinkedHashMap<String, Object>();
				fl.put("folder", folder(d, p.get("coverPicSize")));
				List<Pic> pics = s.album.picsOf(d.id);
				fl.put("folderPictureList", pics(pics.subList(0, Math.min(n, pics.size())), null));
				l.add(fl);
			}
			StandIn.json(ex, AlbumData.page(l, p));
		});
		// name, shareMode 1 private 2 friends 3 key 4 public, shareKey: replies the new Folder
		s.route("/api/v3/folder/create.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			String bad = check(p.get("name"), p.get("shareMode"), p.get("shareKey"));
			if (bad != null) {
				AlbumData.error(ex, bad);
				return;
			}
			StandIn.json(ex, folder(s.album.addDir(me.id, p.get("name"), p.get("shareMode"), key(p)), null));
		});
		// id with the changed name / shareMode / shareKey: replies the Folder
		s.route("/api/v3/folder/update.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			Dir d = mine(ex, me, p.get("id"));
			if (d == null) return;
			String name = p.containsKey("name") ? p.get("name") : d.name;
			String mode = p.containsKey("shareMode") ? p.get("shareMode") : d.shareMode;
			String key = p.containsKey("shareKey") ? p.get("shareKey") : d.shareKey;
			String bad = check(name, mode, key);
			if (bad != null) {
				AlbumData.error(ex, bad);
				return;
			}
			d.name = name;
			d.shareMode = mode;
			d.shareKey = "3".equals(mode) ? key : null;
			d.modifyTime = AlbumData.now();
			StandIn.json(ex, folder(d, null));
		});
		// one album with a page of its pictures (a key album only with its shareKey)
		s.route("/api/v3/folder/show.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			Dir d = s.album.dir(String.valueOf(p.get("id")));
			String no = d == null ? "相册不存在" : refused(d, me, p.get("shareKey"));
			if (no != null) {
				AlbumData.error(ex, no);
				return;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("folder", folder(d, null));
			m.put("folderPictureList", AlbumData.page(pics(s.album.picsOf(d.id), p.get("pictureSize")), p));
			StandIn.json(ex, m);
		});
		// ids (comma separated) of the caller's albums, with their pictures
		s.route("/api/v3/folder/delete.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			List<Dir> l = new ArrayList<Dir>();
			for (String id : String.valueOf(p.get("ids")).split(",")) {
				Dir d = mine(ex, me, id);
				if (d == null) return;
				l.add(d);
			}
			for (Dir d : l) {
				s.album.pics.removeAll(s.album.picsOf(d.id));
				s.album.dirs.remove(d);
			}
			ok(ex, true);
		});
		// like an album once: result false when the caller already likes it
		s.route("/api/v3/folder/dig.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			Dir d = s.album.dir(String.valueOf(p.get("id")));
			if (d == null) {
				AlbumData.error(ex, "相册不存在");
				return;
			}
			boolean first = s.album.likes.add(me.id + ":" + d.id);
			if (first) d.gradeNum++;
			ok(ex, first);
		});
		// public albums, newest first, of one category when categoryId is given
		s.route("/api/v3/square/listFolder.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			String c = p.get("categoryId");
			List<Object> l = new ArrayList<Object>();
			for (Dir d : s.album.dirs) {
				if ("4".equals(d.shareMode) && (c == null || c.isEmpty() || "null".equals(c) || c.equals(d.categoryId)))
					l.add(0, folder(d, p.get("coverPicSize")));
			}
			StandIn.json(ex, AlbumData.page(l, p));
		});
		// the square's categories with their count of public albums
		s.route("/api/v3/square/listCategory.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			if (s.album.caller(ex, p) == null) return;
			for (AlbumData.Category c : s.album.categories) {
				int n = 0;
				for (Dir d : s.album.dirs) if ("4".equals(d.shareMode) && c.id.equals(d.categoryId)) n++;
				c.countNum = String.valueOf(n);
			}
			StandIn.json(ex, AlbumData.page(s.album.categories, p));
		});
		// ids of the caller's pictures
		s.route("/api/v3/picture/delete.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			List<Pic> l = minePics(ex, me, p.get("ids"));
			if (l == null) return;
			for (Pic pic : l) {
				s.album.pics.remove(pic);
				s.album.recount(s.album.dir(pic.folderId));
			}
			ok(ex, true);
		});
		// ids of the caller's pictures into their album folderId
		s.route("/api/v3/picture/move.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			Dir to = mine(ex, me, p.get("folderId"));
			if (to == null) return;
			List<Pic> l = minePics(ex, me, p.get("ids"));
			if (l == null) return;
			for (Pic pic : l) {
				Dir from = s.album.dir(pic.folderId);
				pic.folderId = to.id;
				s.album.recount(from);
			}
			s.album.recount(to);
			ok(ex, true);
		});
		// one picture (the app's Picture: url)
		s.route("/api/v3/picture/getInfo.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			Pic pic = seen(ex, me, p.get("id"));
			if (pic == null) return;
			JsonObject o = StandIn.GSON.toJsonTree(pic).getAsJsonObject();
			o.addProperty("url", pic.pictureUrl);
			StandIn.json(ex, o);
		});
		// a comment (content) on picture id; review/list.do lists it
		s.route("/api/v3/picture/add.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			Pic pic = seen(ex, me, p.get("id"));
			if (pic == null) return;
			String content = p.get("content");
			if (content == null || content.trim().isEmpty()) {
				AlbumData.error(ex, "评论内容不能为空");
				return;
			}
			AlbumData.Remark r = new AlbumData.Remark();
			r.reviewId = s.album.newId();
			r.contentId = pic.pictureId;
			r.userId = me.id;
			r.userNickName = me.nickname;
			r.userIconUrl = me.icon;
			r.reviewContent = content;
			r.createTime = AlbumData.now();
			s.album.remarks.add(r);
			ok(ex, true);
		});
		// like a picture once: result false when the caller already likes it
		s.route("/api/v3/picture/dig.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			Pic pic = seen(ex, me, p.get("id"));
			if (pic == null) return;
			boolean first = s.album.likes.add(me.id + ":" + pic.pictureId);
			if (first) pic.gradeNum++;
			ok(ex, first);
		});
		// the comments on picture contentId, newest first, as CommentList
		s.route("/review/list.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			String id = String.valueOf(p.get("contentId"));
			List<AlbumData.Remark> l = new ArrayList<AlbumData.Remark>();
			for (AlbumData.Remark r : s.album.remarks) if (r.contentId.equals(id)) l.add(0, r);
			Map<String, Object> sum = new LinkedHashMap<String, Object>();
			sum.put("contentId", id);
			sum.put("operationId", p.get("operationId"));
			sum.put("reviewNum", String.valueOf(l.size()));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("summary", sum);
			m.put("comments", l);
			StandIn.json(ex, m);
		});
		// multipart picFile (+ audioFile) with memo and playTime into the caller's album folderId
		s.route("/api/v3/picture/upload.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			Map<String, byte[]> parts = multipart(ex);
			Dir d = s.album.dir(String.valueOf(p.get("folderId")));
			if (d == null || !d.userId.equals(me.id)) {
				AlbumData.error(ex, "相册不存在");
				return;
			}
			if (parts.get("picFile") == null || parts.get("picFile").length == 0) {
				AlbumData.error(ex, "没有图片");
				return;
			}
			Pic pic = s.album.addPic(d, parts.get("picFile"), parts.get("audioFile"), text(parts.get("memo")),
					text(parts.get("playTime")));
			Map<String, Object> url = new HashMap<String, Object>();
			url.put("url", pic.pictureUrl);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("SUCCESS", Arrays.asList(url));
			m.put("FAIL", Arrays.asList());
			StandIn.json(ex, m);
		});
		// /pic/<id>/<size>.jpg: the stored image; /audio/<id>.amr: the stored voice
		s.route("/pic/", ex -> {
			Pic p = s.album.pic(ex.getRequestURI().getPath().split("/")[2]);
			if (p == null) StandIn.send(ex, 404, "text/plain", new byte[0]);
			else StandIn.send(ex, 200, "image/jpeg", p.data);
		});
		s.route("/audio/", ex -> {
			Pic p = s.album.pic(ex.getRequestURI().getPath().split("/")[2].replace(".amr", ""));
			if (p == null || p.audio == null) StandIn.send(ex, 404, "text/plain", new byte[0]);
			else StandIn.send(ex, 200, "audio/amr", p.audio);
		});
	}

	/** A Result reply: {"result":"true"|"false"}. */
	static void ok(HttpExchange ex, boolean done) throws IOException {
		StandIn.json(ex, "{\"result\":\"" + done + "\"}");
	}

	/** The album as the Folder bean reads it, its cover in the size asked. */
	static JsonObject folder(Dir d, String size) {
		JsonObject o = StandIn.GSON.toJsonTree(d).getAsJsonObject();
		if (d.coverPicUrl != null) o.addProperty("coverPicUrl", AlbumData.sized(d.coverPicUrl, size));
		return o;
	}

	/** Pictures as FolderPicture reads them, in the size asked. */
	static List<Object> pics(List<Pic> l, String size) {
		List<Object> out = new ArrayList<Object>();
		for (Pic p : l) {
			JsonObject o = StandIn.GSON.toJsonTree(p).getAsJsonObject();
			o.addProperty("pictureUrl", AlbumData.sized(p.pictureUrl, size));
			out.add(o);
		}
		return out;
	}

	/** What is wrong with an album's name, mode and key, or null. */
	static String check(String name, String mode, String key) {
		if (name == null || name.trim().isEmpty()) return "相册名称不可为空";
		if (mode == null || !mode.matches("[1-4]")) return "分享模式有误";
		if ("3".equals(mode) && (key == null || key.isEmpty())) return "密码不可为空";
		return null;
	}

	static String key(Map<String, String> p) {
		return "3".equals(p.get("shareMode")) ? p.get("shareKey") : null;
	}

	/** Why the viewer may not open the album, or null when they may. */
	String refused(Dir d, User me, String key) {
		if (d.userId.equals(me.id) || "4".equals(d.shareMode)) return null;
		if ("1".equals(d.shareMode)) return "相册不可访问";
		if ("2".equals(d.shareMode)) return s.album.following(d.userId, me.id) ? null : "相册仅好友可见";
		return d.shareKey != null && d.shareKey.equals(key) ? null : "相册密码不正确";
	}

	/** The caller's album, or null after replying the error. */
	Dir mine(HttpExchange ex, User me, String id) throws IOException {
		Dir d = s.album.dir(String.valueOf(id));
		if (d == null || !d.userId.equals(me.id)) AlbumData.error(ex, "相册不存在");
		return d == null || !d.userId.equals(me.id) ? null : d;
	}

	/** The caller's pictures of the comma separated ids, or null after replying the error. */
	List<Pic> minePics(HttpExchange ex, User me, String ids) throws IOException {
		List<Pic> l = new ArrayList<Pic>();
		for (String id : String.valueOf(ids).split(",")) {
			Pic p = s.album.pic(id);
			if (p == null || !p.userId.equals(me.id)) {
				AlbumData.error(ex, "图片不存在");
				return null;
			}
			l.add(p);
		}
		return l;
	}

	/** A picture the caller may see (not in another user's private album), or null after replying the error. */
	Pic seen(HttpExchange ex, User me, String id) throws IOException {
		Pic p = s.album.pic(String.valueOf(id));
		Dir d = p == null ? null : s.album.dir(p.folderId);
		if (d == null || !d.userId.equals(me.id) && "1".equals(d.shareMode)) {
			AlbumData.error(ex, "图片不存在");
			return null;
		}
		return p;
	}

	/** The parts of a multipart/form-data body by name. */
	static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) return parts;
		String sep = "\r\n--" + type.substring(b + 9).split(";")[0].replace("\"", "");
		byte[] body = StandIn.body(ex);
		String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
		for (int i = text.indexOf(sep); i >= 0;) {
			int head = i + sep.length(), next = text.indexOf(sep, head), data = text.indexOf("\r\n\r\n", head);
			if (next < 0 || data < 0 || data > next) break;
			Matcher m = NAME.matcher(text.substring(head, data));
			if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, data + 4 - 2, next - 2));
			i = next;
		}
		return parts;
	}

	static String text(byte[] b) {
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}
}
