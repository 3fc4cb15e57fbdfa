/*
 * Stand-in album API, user paths (/api/v3/user/...): profiles over StandIn.accounts.
 */
package standin;

import java.util.Map;

import standin.Accounts.User;

class UserApi {
	private final StandIn s;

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
	}
}
