// Server stand-in: replaces the app's missing backend (index.php/<Controller>/<action> on all its placeholder hosts).
// An HTTP proxy on 127.0.0.1 (https arrives as CONNECT and is answered with TLS from stubs/backend.p12), state in
// memory seeded from stubs/data.json, an SMS gateway that logs its codes, WeChat's sign-in server. Endpoints are
// registered by the *Api classes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.*;

public class Backend {
	public interface Handler { Object handle(Request r) throws Exception; }

	public static class Request {
		public String method, host, path, action, query = "", body = "";
		public final Map<String, String> params = new HashMap<>();
		public String param(String name) { return params.get(name); }
	}

	static final String PASS = "backend";
	public final JsonObject db;
	final Map<String, Handler> routes = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, JsonObject> wxCodes = new HashMap<>();
	/** the scheme (http:// or https://) that each action last came with */
	public final Map<String, String> schemes = new ConcurrentHashMap<>();
	final SecureRandom rnd = new SecureRandom();
	final File keyFile = new File(System.getProperty("backend.keystore", "stubs/backend.p12")).getAbsoluteFile();
	final KeyStore keys;
	final SSLContext ssl;
	final ServerSocket server;
	final Thread acceptor;

	public Backend(int port) throws Exception {
		db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/data.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
		keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyFile)) { keys.load(in, PASS.toCharArray()); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASS.toCharArray());
		ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		AccountApi.register(this);
		HomeApi.register(this);
		FindApi.register(this);
		ProjectApi.register(this);
		WalletApi.register(this);
		OrderApi.register(this);
		PersonApi.register(this);
		WebApi.register(this);
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					Thread t = new Thread(() -> serve(s));
					t.setDaemon(true);
					t.start();
				}
			} catch (IOException e) {
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static Backend start(int port) throws Exception { return new Backend(port); }

	public int port() { return server.getLocalPort(); }

	public void stop() { try { server.close(); } catch (IOException e) { } }

	/** Routes this JVM's HttpURLConnection/HttpsURLConnection through this server and trusts its certificate. */
	public Backend useAsProxy() throws Exception {
		for (String p : new String[] {"http", "https"}) {
			System.setProperty(p + ".proxyHost", "127.0.0.1");
			System.setProperty(p + ".proxyPort", String.valueOf(port()));
		}
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("javax.net.ssl.trustStore", keyFile.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		// the properties count only before the JVM's default SSL context is made, so set the factory as well
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(c.getSocketFactory());
		return this;
	}

	public void on(String action, Handler h) { routes.put(action, h); }

	void serve(Socket s) {
		try (Socket c = s) {
			c.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(c.getInputStream());
			String line = line(in);
			if (line == null || line.isEmpty()) return;
			Map<String, String> head = headers(in);
			if (line.startsWith("CONNECT ")) {
				OutputStream out = c.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				String host = line.split(" ")[1];
				SSLSocket t = (SSLSocket) ssl.getSocketFactory().createSocket(c, host.split(":")[0], c.getPort(), true);
				t.setUseClientMode(false);
				InputStream tin = new BufferedInputStream(t.getInputStream());
				line = line(tin);
				if (line != null && !line.isEmpty()) exchange(line, headers(tin), tin, t.getOutputStream(), "https://");
				t.close();
			} else exchange(line, head, in, c.getOutputStream(), "http://");
		} catch (Exception e) {
			System.out.println("backend: " + e);
		}
	}

	void exchange(String line, Map<String, String> head, InputStream in, OutputStream out, String scheme) throws IOException {
		Request r = new Request();
		String[] p = line.split(" ");
		r.method = p[0];
		String t = p.length > 1 ? p[1] : "/";
		r.host = head.getOrDefault("host", "");
		int i = t.indexOf("://");
		if (i >= 0) {
			t = t.substring(i + 3);
			i = t.indexOf('/');
			r.host = i < 0 ? t : t.substring(0, i);
			t = i < 0 ? "/" : t.substring(i);
		}
		i = t.indexOf('?');
		r.path = i < 0 ? t : t.substring(0, i);
		if (i >= 0) r.query = t.substring(i + 1);
		int n = Integer.parseInt(head.getOrDefault("content-length", "0").trim());
		r.body = new String(in.readNBytes(n), StandardCharsets.ISO_8859_1);
		parse(r.query, r.params);
		if (head.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) parse(r.body, r.params);
		i = r.path.indexOf("index.php/");
		String[] a = i < 0 ? new String[0] : r.path.substring(i + 10).split("/");
		r.action = a.length >= 2 ? a[0] + "/" + a[1] : null;
		if (r.action != null) schemes.put(r.action, scheme);
		// a request outside index.php goes to the handler registered under its host (WebApi)
		Handler h = routes.get(r.action == null ? r.host : r.action);
		Object res = null;
		int code = 200;
		try {
			if (h != null) synchronized (this) { res = h.handle(r); }
		} catch (Exception e) {
			code = 500;
			res = String.valueOf(e);
		}
		if (res == null && code == 200) code = 404;
		byte[] b = res instanceof byte[] ? (byte[]) res : String.valueOf(res == null ? "not found" : res).getBytes(StandardCharsets.UTF_8);
		String type = res instanceof JsonElement ? "application/json; charset=utf-8" : res instanceof byte[] ? "image/png"
				: String.valueOf(res).startsWith("<html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
		out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Server Error") + "\r\nContent-Type: " + type
				+ "\r\nCache-Control: no-store\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(b);
		out.flush();
		String body = r.body.length() > 200 ? r.body.substring(0, 200) + "..." : r.body;
		String ans = res instanceof byte[] ? b.length + " bytes" : new String(b, StandardCharsets.UTF_8);
		System.out.println(r.method + " " + scheme + r.host + r.path + (r.query.isEmpty() ? "" : "?" + dec(r.query)) + (body.isEmpty() ? "" : " [" + dec(body) + "]")
				+ " -> " + code + (r.action != null && h == null ? " unknown action " + r.action : "") + " " + (ans.length() > 300 ? ans.substring(0, 300) + "..." : ans).replace('\n', ' '));
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0) return o.size() == 0 ? null : o.toString(StandardCharsets.ISO_8859_1);
			if (c != '\r') o.write(c);
		}
		return o.toString(StandardCharsets.ISO_8859_1);
	}

	static Map<String, String> headers(InputStream in) throws IOException {
		Map<String, String> m = new HashMap<>();
		for (String l; (l = line(in)) != null && !l.isEmpty(); ) {
			int i = l.indexOf(':');
			if (i > 0) m.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
		}
		return m;
	}

	static void parse(String s, Map<String, String> m) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	/** Percent-decodes s (whose chars are raw bytes) as UTF-8; raw UTF-8 bytes pass through. */
	static String dec(String s) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') o.write(' ');
			else if (c == '%' && i + 2 < s.length()) {
				try {
					o.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
					i += 2;
				} catch (NumberFormatException e) {
					o.write(c);
				}
			} else o.write(c);
		}
		return o.toString(StandardCharsets.UTF_8);
	}

	// ---- answers ----

	/** A JSON object from key/value pairs; values are Strings (or numbers, sent as strings) or JsonElements. */
	public static JsonObject json(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
		}
		return o;
	}

	/** {"result":"1001", kv...} */
	public static JsonObject ok(Object... kv) {
		JsonObject o = json("result", "1001");
		for (Map.Entry<String, JsonElement> e : json(kv).entrySet()) o.add(e.getKey(), e.getValue());
		return o;
	}

	/** {"result":"1002"} with msg under errortext, returntext and resulttext. */
	public static JsonObject fail(String msg) { return json("result", "1002", "errortext", msg, "returntext", msg, "resulttext", msg); }

	/** A copy of o holding only the given keys (missing ones as ""). */
	public static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) r.add(k, o.has(k) && !o.get(k).isJsonNull() ? o.get(k).deepCopy() : new JsonPrimitive(""));
		return r;
	}

	/** o.key as a string, "" when missing or null. */
	public static String str(JsonObject o, String key) { return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString(); }

	public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()); }

	// ---- state ----

	/** The list db[name], made empty when missing. */
	public JsonArray list(String name) {
		if (!db.has(name)) db.add(name, new JsonArray());
		return db.getAsJsonArray(name);
	}

	/** The items of list whose key equals value (all items when key is null). */
	public List<JsonObject> all(String list, String key, String value) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonElement e : list(list)) if (key == null || str(e.getAsJsonObject(), key).equals(value)) r.add(e.getAsJsonObject());
		return r;
	}

	public JsonObject find(String list, String key, String value) {
		List<JsonObject> r = all(list, key, value);
		return value == null || r.isEmpty() ? null : r.get(0);
	}

	public JsonObject user(String vid) { return find("users", "vid", vid); }

	public JsonObject userByPhone(String phone) { return find("users", "phone", phone); }

	/** The series object of crowdfunding project proid, or null. */
	public JsonObject series(String proid, String series) {
		JsonObject p = find("projects", "proid", proid);
		if (p == null) return null;
		for (JsonElement e : p.getAsJsonArray("series")) if (str(e.getAsJsonObject(), "series").equals(series)) return e.getAsJsonObject();
		return null;
	}

	/** One more than the largest numeric key in list (ids are numeric strings). */
	public String nextId(String list, String key) {
		long m = 0;
		for (JsonObject o : all(list, null, null)) {
			try { m = Math.max(m, Long.parseLong(str(o, key))); } catch (NumberFormatException e) { }
		}
		return String.valueOf(m + 1);
	}

	// ---- SMS gateway ----

	public synchronized String sendCode(String phone) {
		int len = 4 + rnd.nextInt(3);
		String code = String.valueOf((int) Math.pow(10, len - 1) + rnd.nextInt(9 * (int) Math.pow(10, len - 1)));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return code;
	}

	public synchronized boolean checkCode(String phone, String code) { return code != null && code.equals(codes.get(phone)); }

	/** The code last sent to this phone (what the user reads from the SMS). */
	public synchronized String code(String phone) { return codes.get(phone); }

	// ---- WeChat's sign-in server ----

	/** A code for the WeChat user (openid, nickname), as WeChat hands it to the app when the user agrees. */
	public synchronized String wxCode(String openid, String nickname) {
		String code = Long.toHexString(rnd.nextLong());
		wxCodes.put(code, json("openid", openid, "nickname", nickname));
		System.out.println("WeChat code for " + openid + ": " + code);
		return code;
	}

	/** The WeChat user (openid, nickname) of code, or null; a code serves once. */
	synchronized JsonObject wxUser(String code) { return code == null ? null : wxCodes.remove(code); }

	public static void main(String[] a) throws Exception {
		Backend b = start(a.length > 0 ? Integer.parseInt(a[0]) : 8088);
		System.out.println("backend listening on 127.0.0.1:" + b.port());
		b.acceptor.join();
	}
}
