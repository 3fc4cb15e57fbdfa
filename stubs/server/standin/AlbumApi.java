/*
 * Stand-in album API, album and picture paths (/api/v3/folder, square, picture, and the root's
 * review/list.do), plus the picture and voice URLs it hands out, over StandIn.album.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
