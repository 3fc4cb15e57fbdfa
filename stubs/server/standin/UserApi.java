/*
 * Stand-in album API, user paths (/api/v3/user/...): profiles, IMSI login and Telecom
 * registration over StandIn.accounts. The password a registration would text lands in
 * accounts.texts.
 */
package standin;

import java.util.Map;
import java.util.Random;

import standin.Accounts.User;

class UserApi {
	private final StandIn s;
	private final Random random = new Random();

	UserApi(StandIn s) {
		this.s = s;
	}

	void register() {
		// the caller's profile, or with userId another user's as the caller sees it
		s.route("/api/v3/user/getUserInfo.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User me = s.album.caller(ex, p);
			if (me == null) return;
			String id = p.get("userId");
			User u = id == null || id.isEmpty() ? me : s.accounts.find(x -> x.id.equals(id));
			if (u == null) {
				AlbumData.error(ex, "用户不存在");
				return;
			}
			StandIn.json(ex, s.album.userInfo(u, me));
		});
		// the account of the phone's SIM, signed in as LoginResult reads it
		s.route("/api/v3/user/login.do", ex -> {
			String imsi = StandIn.params(ex).get("imsi");
			User u = imsi == null || imsi.isEmpty() ? null : s.accounts.find(x -> imsi.equals(x.imsi));
			if (u == null) {
				AlbumData.error(ex, "用户不存在");
				return;
			}
			Map<String, Object> info = s.album.userInfo(u, u);
			info.put("userName", Passport.name(u));
			StandIn.json(ex, Passport.ret(0, "accessToken", s.accounts.login(u), "userInfo", info));
		});
		// a Telecom number and nickname: a new user whose password is texted to the number
		s.route("/api/v3/user/register.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			String name = p.get("userName"), nick = p.get("nickName");
			if (name == null || !name.matches("1\\d{10}") || nick == null || nick.isEmpty()) {
				AlbumData.error(ex, "手机号码或昵称有误");
			} else if (s.accounts.find(x -> name.equals(x.userName)) != null) {
				AlbumData.error(ex, "手机号码已经被注册");
			} else {
				User u = s.accounts.add(name, String.format("%06d", random.nextInt(1000000)), nick);
				s.accounts.texts.put(name, u.password);
				StandIn.json(ex, s.album.userInfo(u, u));
			}
		});
	}
}
