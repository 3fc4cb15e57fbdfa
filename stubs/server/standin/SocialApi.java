/*
 * Stand-in album API, friend paths (/api/v3/friendship/..., message/..., search/user.do):
 * follows, follower lists, the friends' timeline, messages and user search over AlbumData.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Accounts.User;
import standin.AlbumData.Dir;
import standin.AlbumData.Msg;
import standin.AlbumData.Pic;
import standin.AlbumData.Share;

class SocialApi {
	private final StandIn s;

	SocialApi(StandIn s) {
		this.s = s;
	}

	void register() {
		// follow a user; the followed user gets a message
		s.route("/api/v3/friendship/create.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			User u = s.accounts.find(x -> x.id.equals(p.get("userId")));
			if (u == null || u.id.equals(me.id)) {
				AlbumData.error(ex, u == null ? "关注对象不存在" : "不能关注自己");
				return;
			}
			if (s.album.follows.computeIfAbsent(me.id, k -> ConcurrentHashMap.newKeySet()).add(u.id)) {
				Msg m = new Msg();
				m.toUserId = u.id;
				m.fromUserId = me.id;
				m.content = "关注了你";
				m.createTime = AlbumData.now();
				s.album.msgs.add(m);
			}
			AlbumApi.ok(ex, true);
		});
		s.route("/api/v3/friendship/destroy.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			s.album.follows.getOrDefault(me.id, ConcurrentHashMap.newKeySet()).remove(p.get("userId"));
			AlbumApi.ok(ex, true);
		});
		// the users the caller (with userId another user) follows / the users following them
		for (final boolean friends : new boolean[] { true, false }) {
			s.route(friends ? "/api/v3/friendship/listFriends.do" : "/api/v3/friendship/listFollowers.do", ex -> {
				Map<String, String> p = StandIn.params(ex);
				User me = s.album.caller(ex, p);
				if (me == null) return;
				User other = s.accounts.find(x -> x.id.equals(p.get("userId")));
				User who = other == null ? me : other;
				List<Object> l = new ArrayList<Object>();
				for (User u : s.accounts.users) {
					if (friends ? s.album.following(who.id, u.id) : s.album.following(u.id, who.id)) {
						l.add(s.album.userInfo(u, me));
					}
				}
				StandIn.json(ex, AlbumData.page(l, p));
			});
		}
		// users whose nickname or user name (mobile number) holds the keyword
		s.route("/api/v3/search/user.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			String k = p.getOrDefault("keyword", "").trim();
			List<Object> l = new ArrayList<Object>();
			for (User u : s.accounts.users) {
				if (!k.isEmpty() && (contains(u.nickname, k) || contains(u.userName, k))) l.add(s.album.userInfo(u, me));
			}
			StandIn.json(ex, AlbumData.page(l, p));
		});
		// what the users the caller follows uploaded (one entry per album) or shared, newest first
		s.route("/api/v3/friendship/userTimeline.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Dir d : s.album.dirs) {
				if ("1".equals(d.shareMode) || !s.album.following(me.id, d.userId)) continue;
				List<Object> objs = new ArrayList<Object>();
				String date = "";
				for (Pic pic : s.album.picsOf(d.id)) {
					objs.add(0, obj(pic, me));
					date = String.valueOf(pic.createTime);
				}
				if (objs.isEmpty()) continue;
				l.add(event(d.userId, "10", d.id, d.name, "更新了相册《" + d.name + "》", date, objs));
			}
			for (Share sh : s.album.shares) {
				Pic pic = s.album.pic(sh.pictureId);
				if (pic == null || !s.album.following(me.id, sh.userId)) continue;
				List<Object> objs = new ArrayList<Object>();
				objs.add(obj(pic, me));
				Map<String, Object> e = event(sh.userId, "3", pic.pictureId, pic.memo, "分享了照片", String.valueOf(sh.createTime), objs);
				e.put("obj", objs.get(0));
				l.add(e);
			}
			l.sort((a, b) -> ((String) b.get("date")).compareTo((String) a.get("date")));
			StandIn.json(ex, AlbumData.page(l, p));
		});
		s.route("/api/v3/message/check.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			int n = 0;
			for (Msg m : s.album.msgs) if (m.toUserId.equals(me.id) && "0".equals(m.status)) n++;
			StandIn.json(ex, "{\"result\":\"true\",\"unreadCount\":\"" + n + "\"}");
		});
		// the caller's messages, newest first; the page listed is read from then on
		s.route("/api/v3/message/list.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			List<Msg> mine = new ArrayList<Msg>();
			for (Msg m : s.album.msgs) if (m.toUserId.equals(me.id)) mine.add(0, m);
			Map<String, Object> page = AlbumData.page(mine, p);
			List<Object> l = new ArrayList<Object>();
			for (Object o : (List<?>) page.get("list")) {
				Msg m = (Msg) o;
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("fromUser", s.album.userInfo(s.accounts.find(u -> u.id.equals(m.fromUserId)), me));
				e.put("fromUserId", m.fromUserId);
				e.put("content", m.content);
				e.put("dateDescription", m.createTime + " ");
				e.put("status", m.status);
				m.status = "1";
				l.add(e);
			}
			page.put("list", l);
			StandIn.json(ex, page);
		});
	}

	private Map<String, Object> event(String userId, String type, String objId, String objName, String text, String date,
			List<Object> objs) {
		User u = s.accounts.find(x -> x.id.equals(userId));
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("userId", u.id);
		e.put("objUserId", u.id);
		e.put("userNickName", u.nickname);
		e.put("userIconUrl", u.icon);
		e.put("operateType", type);
		e.put("objType", "2");
		e.put("objId", objId);
		e.put("objName", objName);
		e.put("operateDescription", text);
		e.put("date", date);
		e.put("dateDescription", date);
		e.put("relatedObjs", java.util.Collections.singletonMap("list", objs));
		return e;
	}

	/** A picture as RelatedObj reads it, with whether the caller likes it. */
	private Map<String, Object> obj(Pic pic, User me) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("pictureId", pic.pictureId);
		o.put("pictureUrl", pic.pictureUrl);
		o.put("gradeNum", String.valueOf(pic.gradeNum));
		o.put("hasLike", s.album.likes.contains(me.id + ":" + pic.pictureId));
		return o;
	}

	static boolean contains(String v, String k) {
		return v != null && v.contains(k);
	}
}
