/*
 * Stand-in for the cloud drive's open API called by the bundled edrive SDK (EdriveOpen), at the
 * paths of src/main/resources/edrive_conf.xml under /edrive/. Each user's folders and files live
 * in memory; replies are XML in the shapes the SDK's entity classes read; errors are non-2xx
 * with <error><code/><message/></error>.
 * App: appKey testAppKey, secret testAppSecret. User test / test123; authorization code testcode.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

class Cloud {
	static final Map<String, String> APPS = Map.of("testAppKey", "testAppSecret");
	static final Map<String, String> USERS = Map.of("test", "test123");
	static final Map<String, String> CODES = Map.of("testcode", "test");
	static final long CAPACITY = 1L << 30;
	static final String XML = "text/xml;charset=UTF-8";

	private final StandIn s;
	private final Map<String, String[]> tokens = new HashMap<String, String[]>(); // token -> user, appKey
	private final Map<Long, Node> nodes = new LinkedHashMap<Long, Node>();
	private final Map<String, Node> roots = new HashMap<String, Node>();
	private final Map<Long, Upload> uploads = new HashMap<Long, Upload>();
	private final Map<String, Long> downloads = new HashMap<String, Long>(); // key -> file id
	private long nextId = 1;

	/** A folder (data null) or a file. */
	static class Node {
		long id;
		Long parent;
		String name, owner;
		byte[] data;
	}

	/** A resumable upload: the file to be, its bytes so far, and the size and md5 it must reach. */
	static class Upload {
		Node n;
		String size, md5;
	}

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	Cloud(StandIn s) {
		this.s = s;
	}

	void register() {
		s.route("/edrive/", this::handle);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String op = ex.getRequestURI().getPath().substring("/edrive/".length());
		try {
			Map<String, String> p = StandIn.params(ex);
			if (op.equals("download")) {
				StandIn.send(ex, 200, "application/octet-stream", node(nodes.get(downloads.get(p.get("key")))).data);
				return;
			}
			StandIn.send(ex, 200, XML, reply(op, ex, p).getBytes(StandardCharsets.UTF_8));
		} catch (Fail f) {
			String e = "<error><code>" + f.code + "</code><message>" + esc(f.getMessage()) + "</message></error>";
			StandIn.send(ex, f.code, XML, e.getBytes(StandardCharsets.UTF_8));
		}
	}

	private String reply(String op, HttpExchange ex, Map<String, String> p) throws IOException {
		if (op.equals("getAccessToken")) return token(p);
		String user = signedUser(ex);
		if (user == null) throw new Fail(401, "bad or missing signature");
		Headers h = ex.getRequestHeaders();
		String kind = op.endsWith("Folder") ? "folder" : "file"; // rename, copy, move, delete
		boolean folder = kind.equals("folder");
		switch (op) {
		case "getUserInfo": {
			long used = 0;
			for (Node n : nodes.values()) if (n.owner.equals(user) && n.data != null) used += n.data.length;
			return "<userInfo><loginName>" + esc(user) + "</loginName><capacity>" + CAPACITY + "</capacity><available>" + (CAPACITY - used) + "</available></userInfo>";
		}
		case "getFileInfo":
			return xml(p.containsKey("fileId") ? node(user, p.get("fileId"), false) : byPath(user, p.get("filePath"), false));
		case "getFolderInfo":
			return xml(p.containsKey("folderId") ? node(user, p.get("folderId"), true) : byPath(user, p.get("folderPath"), true));
		case "listFiles":
		case "listMediaFiles": {
			List<Node> all = select(node(user, p.get("folderId"), true), p);
			return "<listFiles><fileList><count>" + all.size() + "</count>" + split(page(all, p), "subFolderList", "subFileList") + "</fileList></listFiles>";
		}
		case "searchFiles":
			return "<searchFiles>" + split(page(select(node(user, p.get("folderId"), true), p), p), "folderList", "fileList") + "</searchFiles>";
		case "getFileDownloadUrl": {
			String key = UUID.randomUUID().toString();
			downloads.put(key, node(user, p.get("fileId"), false).id);
			return "<fileDownloadUrl>" + s.base + "/edrive/download?key=" + key + "</fileDownloadUrl>";
		}
		case "createFolder":
			return xml(add(node(user, p.get("parentFolderId"), true).id, p.get("folderName"), user, null));
		case "uploadSmallFile": {
			byte[] data = StandIn.body(ex);
			check(data, h.getFirst("Edrive-FileLength"), h.getFirst("Edrive-FileMD5"));
			String base = h.getFirst("Edrive-BaseFileId");
			Node f = base != null ? node(user, base, false)
					: add(node(user, h.getFirst("Edrive-ParentFolderId"), true).id, URLDecoder.decode(h.getFirst("Edrive-FileName"), "UTF-8"), user, data);
			f.data = data;
			return xml(f);
		}
		case "createUploadFile": {
			Upload u = new Upload();
			u.n = make(node(user, p.get("parentFolderId"), true).id, p.get("fileName"), user, new byte[0]);
			u.size = p.get("size");
			u.md5 = p.get("md5");
			uploads.put(u.n.id, u);
			return uploadXml(u);
		}
		case "getUploadFileStatus":
			return uploadXml(upload(user, p.get("uploadFileId")));
		case "uploadFileData": {
			Upload u = upload(user, h.getFirst("Edrive-UploadFileId"));
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			all.writeBytes(u.n.data);
			all.writeBytes(StandIn.body(ex));
			u.n.data = all.toByteArray();
			return xml(u.n);
		}
		case "commitUploadFile": {
			Upload u = upload(user, p.get("uploadFileId"));
			check(u.n.data, u.size, u.md5);
			uploads.remove(u.n.id);
			nodes.put(u.n.id, u.n);
			return xml(u.n);
		}
		case "renameFolder":
		case "renameFile": {
			Node n = node(user, p.get(kind + "Id"), folder);
			n.name = p.get(folder ? "destFolderName" : "destFileName");
			return "";
		}
		case "copyFile":
		case "moveFile":
		case "moveFolder": {
			Node n = node(user, p.get(kind + "Id"), folder);
			Node dest = node(user, p.get("destParentFolderId"), true);
			String name = p.get(folder ? "destFolderName" : "destFileName");
			if (folder && (dest == n || under(dest, n.id, true))) throw new Fail(400, "a folder cannot move into itself");
			Node m = op.equals("copyFile") ? add(dest.id, null, user, n.data) : n;
			m.parent = dest.id;
			m.name = name == null || name.isEmpty() ? n.name : name;
			return xml(m);
		}
		case "deleteFolder":
		case "deleteFile": {
			Node n = node(user, p.get(kind + "Id"), folder);
			List<Long> gone = new ArrayList<Long>();
			for (Node c : nodes.values()) if (c == n || under(c, n.id, true)) gone.add(c.id);
			nodes.keySet().removeAll(gone);
			return "";
		}
		}
		throw new Fail(404, "no such call: " + op);
	}

	/** Grants a token to the app whose appSignature checks out, for a password, code or 189 passport account. */
	private String token(Map<String, String> p) {
		String key = p.get("appKey"), ts = p.get("timestamp"), secret = APPS.get(key);
		if (secret == null || !fresh(ts) || !hmac("appKey=" + key + "&timestamp=" + ts, secret).equals(p.get("appSignature"))) {
			throw new Fail(403, "bad app signature");
		}
		String grant = p.get("grantType"), user = null;
		if ("password".equals(grant) && p.get("password") != null && p.get("password").equals(USERS.get(p.get("loginName")))) user = p.get("loginName");
		if ("authorization_code".equals(grant)) user = CODES.get(p.get("code"));
		if ("189_passport".equals(grant) && USERS.containsKey(p.get("account"))) user = p.get("account");
		if (user == null) throw new Fail(401, "bad " + grant + " grant");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, new String[] { user, key });
		return "<token><accessToken>" + token + "</accessToken><loginName>" + esc(user) + "</loginName></token>";
	}

	/** The user of a call signed with its token's app secret, or null. */
	private String signedUser(HttpExchange ex) {
		Headers h = ex.getRequestHeaders();
		String token = h.getFirst("AccessToken"), ts = h.getFirst("Timestamp");
		String[] t = token == null ? null : tokens.get(token);
		if (t == null || !fresh(ts)) return null;
		String stringToSign = "AccessToken=" + token + "&Operate=" + ex.getRequestMethod() + "&RequestURI=" + ex.getRequestURI().getPath() + "&Timestamp=" + ts;
		return hmac(stringToSign, APPS.get(t[1])).equals(h.getFirst("Signature")) ? t[0] : null;
	}

	private static boolean fresh(String ts) {
		try {
			return Math.abs(System.currentTimeMillis() - Long.parseLong(ts)) < 15 * 60 * 1000L;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String hmac(String data, String key) {
		return new HmacUtils(HmacAlgorithms.HMAC_SHA_1, key).hmacHex(data);
	}

	private static void check(byte[] data, String length, String md5) {
		if (!String.valueOf(data.length).equals(length) || !DigestUtils.md5Hex(data).equalsIgnoreCase(md5)) {
			throw new Fail(400, "data do not match their length and MD5");
		}
	}

	private Node make(Long parent, String name, String owner, byte[] data) {
		Node n = new Node();
		n.id = nextId++;
		n.parent = parent;
		n.name = name;
		n.owner = owner;
		n.data = data;
		return n;
	}

	private Node add(Long parent, String name, String owner, byte[] data) {
		Node n = make(parent, name, owner, data);
		nodes.put(n.id, n);
		return n;
	}

	private Node node(Node n) {
		if (n == null) throw new Fail(404, "not found");
		return n;
	}

	/** The user's folder or file of that id; no id (or "null") is the user's root folder. */
	private Node node(String user, String id, boolean folder) {
		if (folder && (id == null || id.isEmpty() || id.equals("null"))) {
			return roots.computeIfAbsent(user, u -> add(null, "", u, null));
		}
		Node n = id == null ? null : nodes.get(Long.valueOf(id));
		if (n == null || !n.owner.equals(user) || (n.data == null) != folder) throw new Fail(404, (folder ? "folder " : "file ") + id + " not found");
		return n;
	}

	private Node byPath(String user, String path, boolean folder) {
		Node n = node(user, null, true);
		for (String part : path.split("/")) {
			if (part.isEmpty() || n == null) continue;
			Node dir = n;
			n = null;
			for (Node c : nodes.values()) if (c.parent != null && c.parent == dir.id && c.name.equals(part)) n = c;
		}
		if (n == null || (n.data == null) != folder) throw new Fail(404, path + " not found");
		return n;
	}

	private Upload upload(String user, String id) {
		Upload u = id == null ? null : uploads.get(Long.valueOf(id));
		if (u == null || !u.n.owner.equals(user)) throw new Fail(404, "upload " + id + " not found");
		return u;
	}

	/** Is n in folder dir (or below it when deep)? */
	private boolean under(Node n, long dir, boolean deep) {
		for (Long q = n.parent; q != null; q = deep ? nodes.get(q).parent : null) {
			if (q == dir) return true;
		}
		return false;
	}

	/** What is in dir (below it too with recursive=1), of mediaType (1 picture, 2 music, 3 video; files only), named with fileName. */
	private List<Node> select(Node dir, Map<String, String> p) {
		int media = num(p.get("mediaType"), 0);
		String name = p.get("fileName");
		List<Node> out = new ArrayList<Node>();
		for (Node n : nodes.values()) {
			if (!under(n, dir.id, num(p.get("recursive"), 0) == 1)) continue;
			if (media > 0 && (n.data == null || mediaType(n.name) != media)) continue;
			if (name == null || n.name.contains(name)) out.add(n);
		}
		return out;
	}

	private static int mediaType(String name) {
		String n = name.toLowerCase();
		if (n.matches(".*\\.(jpg|jpeg|png|gif|bmp)")) return 1;
		if (n.matches(".*\\.(mp3|wav|aac|amr)")) return 2;
		if (n.matches(".*\\.(mp4|3gp|avi)")) return 3;
		return 0;
	}

	private static List<Node> page(List<Node> all, Map<String, String> p) {
		int size = num(p.get("pageSize"), all.size() + 1);
		int from = Math.min(all.size(), Math.max(0, (num(p.get("pageNum"), 1) - 1) * size));
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static int num(String v, int dflt) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static String split(List<Node> items, String folders, String files) {
		StringBuilder d = new StringBuilder(), f = new StringBuilder();
		for (Node n : items) (n.data == null ? d : f).append(xml(n));
		return "<" + folders + ">" + d + "</" + folders + "><" + files + ">" + f + "</" + files + ">";
	}

	private static String xml(Node n) {
		String in = "<id>" + n.id + "</id>" + (n.parent == null ? "" : "<parentFolderId>" + n.parent + "</parentFolderId>") + "<name>" + esc(n.name) + "</name>";
		if (n.data == null) return "<folder>" + in + "</folder>";
		return "<file>" + in + "<size>" + n.data.length + "</size><md5>" + DigestUtils.md5Hex(n.data) + "</md5></file>";
	}

	private String uploadXml(Upload u) {
		return "<uploadFile><uploadFileId>" + u.n.id + "</uploadFileId><size>" + u.n.data.length + "</size><fileUploadUrl>" + s.base
				+ "/edrive/uploadFileData</fileUploadUrl></uploadFile>";
	}

	private static String esc(String v) {
		return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
