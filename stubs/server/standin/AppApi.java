/*
 * Stand-in album API, settings paths: cloud storage figures, profile update, avatar upload,
 * the user's QR card (made with zxing), and the app's cloundapp feedback and update check.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import standin.Accounts.User;

class AppApi {
	/** Cloud space of every user, in bytes. */
	static final long CAPACITY = 2L << 30;

	private final StandIn s;

	AppApi(StandIn s) {
		this.s = s;
	}

	void register() {
		// capacity and what is left after the bytes of the user's pictures and voice notes
		s.route("/api/v3/cloud/getStorageInfo.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User u = s.album.caller(ex, p);
			if (u == null) return;
			long used = 0;
			for (AlbumData.Pic pic : s.album.pics) {
				if (!pic.userId.equals(u.id)) continue;
				used += (pic.data == null ? 0 : pic.data.length) + (pic.audio == null ? 0 : pic.audio.length);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("userId", u.id);
			m.put("capacity", String.valueOf(CAPACITY));
			m.put("available", String.valueOf(CAPACITY - used));
			StandIn.json(ex, m);
		});
		// the fields sent replace the stored ones; the reply is the whole profile
		s.route("/api/v3/user/updateUserInfo.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User u = s.album.caller(ex, p);
			if (u == null) return;
			if (p.containsKey("userNickName")) u.nickname = p.get("userNickName");
			if (p.containsKey("userGender")) u.gender = p.get("userGender");
			if (p.containsKey("memo")) u.memo = p.get("memo");
			if (p.containsKey("userBirthday")) u.birthday = p.get("userBirthday");
			StandIn.json(ex, s.album.userInfo(u, u));
		});
		// multipart part avatarFile; result is the new icon URL, served below
		s.route("/api/v3/user/uploadAvatar.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			User u = s.album.caller(ex, p);
			if (u == null) return;
			byte[] img = AlbumApi.multipart(ex).get("avatarFile");
			if (img == null || img.length == 0) {
				AlbumData.error(ex, "头像文件为空");
				return;
			}
			String id = s.album.newId();
			s.album.avatars.put(id, img);
			u.icon = s.base + "/avatar/" + id + ".jpg";
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("result", u.icon);
			StandIn.json(ex, m);
		});
		s.route("/avatar/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/avatar/".length());
			byte[] img = s.album.avatars.get(name.replace(".jpg", ""));
			if (img == null) StandIn.send(ex, 404, "text/plain", new byte[0]);
			else StandIn.send(ex, 200, "image/jpeg", img);
		});
		// the user card as a PNG QR code: album://user?userId=<id>
		s.route("/api/v3/QRCode/user.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			if (s.album.caller(ex, p) == null) return;
			String id = p.get("userId");
			if (s.accounts.find(x -> x.id.equals(id)) == null) {
				AlbumData.error(ex, "用户不存在");
				return;
			}
			StandIn.send(ex, 200, "image/png", png("album://user?userId=" + id));
		});
		s.route("/cloundapp/api/saveUserSugestion.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			s.album.suggestions.add(new String[] { p.get("name"), p.get("sugestion") });
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("errCode", "0");
			m.put("errMsg", "");
			StandIn.json(ex, m);
		});
		// hasUpdate when the app's versionCode is below the newest the stand-in holds
		s.route("/cloundapp/api/appVersion/getAppLastVersion.do", ex -> {
			Map<String, String> p = StandIn.params(ex);
			AlbumData a = s.album;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("hasUpdate", String.valueOf(AlbumData.num(p.get("appVersionCode"), 0) < a.appVersionCode));
			m.put("versionName", a.appVersionName);
			m.put("publishTime", a.appPublishTime);
			m.put("updateDecription", URLEncoder.encode(a.appVersionNote, "UTF-8").replace("+", "%20"));
			m.put("downUrl", s.base + "/cloundapp/apk/album-" + a.appVersionCode + ".apk");
			StandIn.json(ex, m);
		});
		s.route("/cloundapp/apk/", ex -> StandIn.send(ex, 200, "application/vnd.android.package-archive", s.album.apk));
	}

	static byte[] png(String text) throws IOException {
		BitMatrix qr;
		try {
			qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		} catch (WriterException e) {
			throw new IOException(e);
		}
		BufferedImage img = new BufferedImage(qr.getWidth(), qr.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < qr.getWidth(); x++) {
			for (int y = 0; y < qr.getHeight(); y++) img.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
