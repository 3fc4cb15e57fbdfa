/*
 * Stand-in for the servers the app and its SDKs talk to (album API, passport, cloud drive,
 * app update, feedback): one in-memory HTTP server on 127.0.0.1 built on the JDK's
 * com.sun.net.httpserver. Not the real services; it does their work on its own data.
 * Start alone: see README ("Stand-in server"). Tests start it in-process with ensure().
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandIn {

	public static final Gson GSON = new Gson();

	/** The one running in this JVM (null when another process or class loader holds the port). */
	public static StandIn running;

	public final int port;
	public final String base;
	public final HttpServer http;
	public final Accounts accounts = new Accounts();
	public final AlbumData album = new AlbumData(this);

	public StandIn(int port) throws IOException {
		this.port = port;
		this.base = "http://127.0.0.1:" + port;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		new Passport(this).register();
		new Cloud(this).register();
		new UserApi(this).register();
		new AlbumApi(this).register();
		new SocialApi(this).register();
		new AppApi(this).register();
		new PicApi(this).register();
		http.start();
	}

	/** Starts the stand-in on the port of -Dstub.port (default 8765) unless it already runs. */
	public static synchronized void ensure() {
		if (running != null) return;
		try {
			running = new StandIn(Integer.getInteger("stub.port", 8765));
		} catch (BindException e) {
			// already serving: started by another class loader of this JVM or by hand
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		StandIn s = new StandIn(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8765));
		System.out.println("stand-in server on " + s.base);
	}

	/** Registers a handler; an exception in it becomes a 500 reply. */
	public void route(String path, HttpHandler h) {
		http.createContext(path, ex -> {
			try {
				h.handle(ex);
			} catch (Throwable t) {
				t.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
	}

	/** Query parameters plus an url-encoded form body (multipart bodies are left to the caller). */
	public static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body(ex), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	static void parse(String q, Map<String, String> into) {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				into.put(k, v);
			}
		}
	}

	public static byte[] body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		return out.toByteArray();
	}

	public static void json(HttpExchange ex, Object reply) throws IOException {
		String s = reply instanceof String ? (String) reply : GSON.toJson(reply);
		send(ex, 200, "application/json;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream o = ex.getResponseBody();
			o.write(data);
			o.flush();
		}
	}
}
