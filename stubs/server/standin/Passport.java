/*
 * Stand-in for the passport (user service) the app's login and its userpass SDK call:
 * /client/*.do, replies in JSON {ret, msg, ...}, ret 0 on success and otherwise a code of the
 * SDK's UP_ExceptionHelper. Users and tokens are StandIn.accounts; texts it would send by SMS
 * (captcha codes, passwords) land in accounts.texts.
 */
package standin;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.Accounts.Bind;
import standin.Accounts.User;
import userpass.sdk.exception.UP_ExceptionHelper;

class Passport {
	/** The client app known here: clientId -> clientSecret. */
	static final Map<String, String> CLIENTS = Collections.singletonMap("180", "180-secret");
	static final List<String> OUTER_TYPES = Arrays.asList("qq", "sina", "qqWeibo");
	/** Seconds a passport token lasts unless the caller asks otherwise. */
	static final String EXPIRES_IN = "86400";

	private final StandIn s;
	private final Accounts a;
	/** mobile -> captcha code sent and not yet used */
	private final Map<String, String> captchas = new HashMap<String, String>();
	private final Random random = new Random();

	Passport(StandIn s) {
		this.s = s;
		this.a = s.accounts;
	}

	interface Answer {
		Map<String, Object> of(Map<String, String> p);
	}

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			this.code = code;
		}
	}

	void register() {
		on("login.do", p -> {
			client(p, false);
			String name = p.get("userName"), pwd = p.get("password");
			check(empty(name), -15);
			check(empty(pwd), -9);
			User u = a.find(x -> name.equals(x.userName));
			check(u == null, -16);
			check(!pwd.equals(u.password), -17);
			return signedIn(u, p.get("expiresIn"));
		});
		on("captcha.do", p -> {
			client(p, true);
			String m = mobile(p.get("mobile"));
			String code = String.format("%06d", random.nextInt(1000000));
			synchronized (captchas) {
				captchas.put(m, code);
			}
			a.texts.put(m, code);
			return ret(0);
		});
		on("register.do", p -> {
			client(p, false);
			String m = mobile(p.get("userName")), pwd = p.get("password"), code = p.get("captcha");
			check(empty(pwd), -9);
			check(pwd.length() < 6 || pwd.length() > 40, -10);
			check(empty(code), -12);
			synchronized (captchas) {
				check(!code.equals(captchas.get(m)), -13);
				check(a.find(x -> m.equals(x.userName)) != null, -14);
				captchas.remove(m);
			}
			return signedIn(a.add(m, pwd, null), null);
		});
		on("imsiRegister.do", p -> {
			client(p, false);
			String imsi = p.get("imsi");
			check(empty(imsi), -3);
			User u = a.find(x -> imsi.equals(x.imsi));
			if (u == null) {
				u = a.add(null, null, null);
				u.imsi = imsi;
			}
			return signedIn(u, null);
		});
		on("getPwd.do", p -> {
			client(p, true);
			String name = p.get("userName");
			check(empty(name), -15);
			User u = a.find(x -> name.equals(x.userName));
			check(u == null, -16);
			a.texts.put(name, u.password);
			return ret(0);
		});
		on("getUser.do", p -> {
			User u = user(p);
			return ret(0, "userId", u.id, "name", name(u), "nickName", u.nickname, "userIconUrl1", u.icon, "userIconUrl2", u.icon);
		});
		on("updateUserIcon.do", p -> {
			user(p).icon = p.get("userIcon1");
			return ret(0);
		});
		on("checkNickname.do", p -> {
			String nick = p.get("nickname");
			check(a.find(x -> nick.equals(x.nickname)) != null, -23);
			return ret(0);
		});
		on("changeNickname.do", p -> {
			User u = user(p);
			String nick = p.get("nickname");
			User other = a.find(x -> nick.equals(x.nickname));
			check(other != null && other != u, -23);
			u.nickname = nick;
			return ret(0);
		});
		on("getAppKey.do", p -> {
			client(p, true);
			String type = outerType(p.get("outerAppType"));
			Map<String, Object> key = new LinkedHashMap<String, Object>();
			key.put("outerAppType", type);
			key.put("appKey", type + "-key-180");
			key.put("appSecret", type + "-secret-180");
			return ret(0, "keys", Collections.singletonList(key));
		});
		on("getBindList.do", p -> {
			User u = user(p);
			return ret(u.binds.isEmpty() ? -24 : 0, "types", u.binds);
		});
		on("deleteBind.do", p -> {
			User u = user(p);
			String id = p.get("bindId");
			check(!u.binds.removeIf(b -> b.bindId.equals(id)), -101);
			return ret(0);
		});
		on("bindLogin.do", p -> {
			client(p, false);
			String type = outerType(p.get("accountType")), outer = outerId(p);
			User u = a.find(x -> bindOf(x, type, outer) != null);
			check(u == null, -24);
			Bind b = bindOf(u, type, outer);
			b.outerAccessToken = p.get("outerAccessToken");
			b.expiresIn = p.get("expiresIn");
			return signedIn(u, null);
		});
		on("bind.do", p -> {
			client(p, false);
			String type = outerType(p.get("accountType")), outer = outerId(p), exp = p.get("expiresIn");
			check(empty(exp), -25);
			check(!exp.matches("\\d+"), -26);
			User owner = a.find(x -> bindOf(x, type, outer) != null);
			User u;
			if (p.containsKey("21cnAccessToken")) {
				u = a.byToken(p.get("21cnAccessToken"));
				check(u == null, -22);
				check(owner == u, -42);
				check(owner != null, -34);
			} else {
				check(owner != null, -34);
				u = a.add(null, null, p.get("nickname"));
			}
			Bind b = new Bind();
			b.bindId = a.newId();
			b.accountType = type;
			b.outerUserId = outer;
			b.outerAccessToken = p.get("outerAccessToken");
			b.expiresIn = exp;
			u.binds.add(b);
			return signedIn(u, null);
		});
	}

	private void on(String path, final Answer answer) {
		s.route("/client/" + path, ex -> {
			Map<String, Object> r;
			try {
				r = answer.of(StandIn.params(ex));
			} catch (Fail f) {
				r = ret(f.code);
			}
			StandIn.json(ex, r);
		});
	}

	static Map<String, Object> ret(int code, Object... more) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ret", code);
		m.put("msg", code == 0 ? "成功" : UP_ExceptionHelper.Up_getExceptionMap().get(code));
		for (int i = 0; i < more.length; i += 2) m.put((String) more[i], more[i + 1]);
		return m;
	}

	static void check(boolean failed, int code) {
		if (failed) throw new Fail(code);
	}

	static boolean empty(String v) {
		return v == null || v.isEmpty();
	}

	/** A new token for the user, as login, register and the binds answer it (the app reads userInfo). */
	private Map<String, Object> signedIn(User u, String expiresIn) {
		String exp = empty(expiresIn) ? EXPIRES_IN : expiresIn;
		check(!exp.matches("\\d+"), -26);
		return ret(0, "accessToken", a.login(u), "expiresIn", exp, "name", name(u), "nickname", u.nickname, "userInfo", u.info());
	}

	/** A user made by IMSI or by an outer account has no user name: its id stands for it. */
	static String name(User u) {
		return u.userName != null ? u.userName : u.id;
	}

	/** The user of the request's accessToken. */
	private User user(Map<String, String> p) {
		check(empty(p.get("accessToken")), -21);
		User u = a.byToken(p.get("accessToken"));
		check(u == null, -22);
		return u;
	}

	private static void client(Map<String, String> p, boolean withSecret) {
		String id = p.get("clientId");
		check(empty(id), -1);
		check(!id.matches("\\d+"), -5);
		if (withSecret) check(empty(p.get("clientSecret")), -2);
		check(!CLIENTS.containsKey(id) || withSecret && !CLIENTS.get(id).equals(p.get("clientSecret")), -6);
	}

	private static String mobile(String m) {
		check(empty(m), -3);
		check(!m.matches("1\\d{10}"), -4);
		return m;
	}

	private static String outerType(String type) {
		check(empty(type), -28);
		check(!OUTER_TYPES.contains(type), -29);
		return type;
	}

	/** The outer account's own id: its openid (qq, qqWeibo), else its token (sina sends no openid). */
	private static String outerId(Map<String, String> p) {
		String openid = p.get("openid");
		return empty(openid) ? p.get("outerAccessToken") : openid;
	}

	private static Bind bindOf(User u, String type, String outer) {
		for (Bind b : u.binds) {
			if (b.accountType.equals(type) && b.outerUserId.equals(outer)) return b;
		}
		return null;
	}
}
