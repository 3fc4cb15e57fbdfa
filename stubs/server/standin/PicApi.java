/*
 * Stand-in album API routes for one's own pictures: memo and voice note edits
 * (picture/update.do, picture/updateAudio.do, the voice bytes under /voice/) and sharing a
 * picture to an outer account (sns/share.do). Data lives in AlbumData.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import standin.Accounts.User;
import standin.AlbumData.Pic;

class PicApi {
	private final StandIn s;

	PicApi(StandIn s) {
		this.s = s;
	}

	void register() {
		s.route("/api/v3/picture/update.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			Pic pic = mine(ex, p);
			if (pic == null) return;
			pic.memo = p.get("memo");
			StandIn.json(ex, Collections.singletonMap("result", "true"));
		});
		s.route("/api/v3/picture/updateAudio.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			Pic pic = mine(ex, p);
			if (pic == null) return;
			pic.audio = parts(ex).get("audioFile");
			pic.audioUrl = s.base + "/voice/" + pic.pictureId + ".mp3";
			pic.playTime = p.get("playTime");
			StandIn.json(ex, Collections.singletonMap("result", pic.audioUrl));
		});
		s.route("/voice/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/voice/".length());
			Pic pic = s.album.pic(name.replace(".mp3", ""));
			if (pic == null || pic.audio == null) StandIn.send(ex, 404, "text/plain", new byte[0]);
			else StandIn.send(ex, 200, "audio/mpeg", pic.audio);
		});
		s.route("/api/v3/sns/share.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User u = s.album.caller(ex, p);
			if (u == null) return;
			if (u.binds.isEmpty()) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("ret", -24);
				m.put("msg", "未绑定分享账号");
				StandIn.json(ex, m);
				return;
			}
			Pic pic = null;
			for (Pic x : s.album.pics) if (x.pictureUrl != null && x.pictureUrl.equals(p.get("contentUrl"))) pic = x;
			if (pic == null) {
				AlbumData.error(ex, "图片不存在");
				return;
			}
			AlbumData.Share share = new AlbumData.Share();
			share.userId = u.id;
			share.pictureId = pic.pictureId;
			share.content = p.get("content");
			share.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			s.album.shares.add(share);
			StandIn.json(ex, Collections.singletonMap("result", "true"));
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

	/** The parts of a multipart/form-data body, by field name. */
	static Map<String, byte[]> parts(HttpExchange ex) throws IOException {
		Map<String, byte[]> m = new LinkedHashMap<String, byte[]>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String sep = "--" + type.substring(type.indexOf("boundary=") + 9);
		String body = new String(StandIn.body(ex), StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote(sep))) {
			int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) continue;
			m.put(part.substring(name + 6, part.indexOf('"', name + 6)),
					part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
		}
		return m;
	}
}
