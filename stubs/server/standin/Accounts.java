/*
 * Stand-in user table and token store, shared by the passport stand-in (Passport) and the album
 * API stand-in: in memory, nothing persists. Reach it as StandIn.accounts.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class Accounts {

	public static class User {
		public String id;
		/** The mobile number, or null for a user made by IMSI or by an outer account. */
		public String userName;
		public String password;
		public String nickname;
		public String imsi;
		public String icon;
		public String gender;
		public String birthday;
		public String memo;
		public final List<Bind> binds = new CopyOnWriteArrayList<Bind>();

		/** The user as the app's UserInfo bean reads it. */
		public Map<String, Object> info() {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("userId", id);
			m.put("userName", userName);
			m.put("userNickName", nickname);
			m.put("userIconUrl", icon);
			m.put("userGender", gender);
			m.put("userBirthday", birthday);
			m.put("memo", memo);
			return m;
		}
	}

	/** An outer account (qq, sina, qqWeibo) bound to a user; the field names are the reply's. */
	public static class Bind {
		public String bindId;
		public String accountType;
		public String outerUserId;
		public String outerAccessToken;
		public String expiresIn;
	}

	public final List<User> users = new CopyOnWriteArrayList<User>();
	/** access token -> user id */
	public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** mobile number -> the last text the service sent it (a captcha or a password). */
	public final Map<String, String> texts = new ConcurrentHashMap<String, String>();

	private final AtomicInteger ids = new AtomicInteger(10000);

	public String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	public User add(String userName, String password, String nickname) {
		User u = new User();
		u.id = newId();
		u.userName = userName;
		u.password = password;
		u.nickname = nickname;
		users.add(u);
		return u;
	}

	/** The first user matching, or null. */
	public User find(Predicate<User> p) {
		for (User u : users) {
			if (p.test(u)) return u;
		}
		return null;
	}

	/** The user of an access token, or null. */
	public User byToken(String token) {
		final String id = token == null ? null : tokens.get(token);
		return id == null ? null : find(u -> u.id.equals(id));
	}

	/** A new access token for the user. */
	public String login(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.id);
		return token;
	}
}
