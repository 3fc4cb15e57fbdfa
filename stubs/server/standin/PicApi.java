/*
 * Stand-in album API routes for one's own pictures: memo and voice note edits
 * (picture/update.do, picture/updateAudio.do; the voice is served by AlbumApi's /audio/ URL)
 * and sharing a picture to an outer account (sns/share.do). Data lives in AlbumData.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import standin.Accounts.User;
import standin.AlbumData.Pic;

class PicApi {
	private final StandIn s;

	PicApi(StandIn s) {
		this.s = s;
	}

	void register() {
		// form accessToken, id, memo
		s.route("/api/v3/picture/update.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			Pic pic = mine(ex, p);
			if (pic == null) return;
			pic.memo = p.get("memo");
			AlbumApi.ok(ex, true);
		});
		// ?accessToken&id&playTime, multipart audioFile: replies the voice's URL as the result
		s.route("/api/v3/picture/updateAudio.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			Pic pic = mine(ex, p);
			if (pic == null) return;
			pic.audio = AlbumApi.multipart(ex).get("audioFile");
			pic.audioUrl = s.base + "/audio/" + pic.pictureId + ".amr";
			pic.playTime = p.get("playTime");
			StandIn.json(ex, Collections.singletonMap("result", pic.audioUrl));
		});
		// accessToken, platform, content, contentUrl (the picture's url): needs a bound account
		s.route("/api/v3/sns/share.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User u = s.album.caller(ex, p);
			if (u == null) return;
			if (u.binds.isEmpty()) {
				StandIn.json(ex, Passport.ret(-24));
				return;
			}
			Pic pic = null;
			for (Pic x : s.album.pics) if (x.pictureUrl.equals(p.get("contentUrl"))) pic = x;
			if (pic == null) {
				AlbumData.error(ex, "图片不存在");
				return;
			}
			AlbumData.Share share = new AlbumData.Share();
			share.userId = u.id;
			share.pictureId = pic.pictureId;
			share.content = p.get("content");
			share.createTime = AlbumData.now();
			s.album.shares.add(share);
			AlbumApi.ok(ex, true);
		});
	}

	/** The caller's own picture named by `id`, or null after replying the error. */
	private Pic mine(HttpExchange ex, Map<String, String> p) throws IOException {
		User u = s.album.caller(ex, p);
		if (u == null) return null;
		Pic pic = s.album.pic(String.valueOf(p.get("id")));
		if (pic == null || !pic.userId.equals(u.id)) {
			AlbumData.error(ex, "图片不存在");
			return null;
		}
		return pic;
	}
}
