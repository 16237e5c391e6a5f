// Backend replacement for the app's servers (test scope). One JDK HttpServer on a loopback port,
// routing on the path alone: /api/v2/<name>/ (the legacy family, Legacy.java), /voice/ (feedback),
// the newer family such as /match/detail (NewApi.java), uploads (UpYun form or PUT, set/avatar)
// served back at the URL they return, generated placeholder PNGs under /img/, and /admin/match to
// drive a match for tests. State lives in Store, seeded from stubs/server/data.json. The MQTT broker
// (Broker.java) runs beside it on another free loopback port, which chat/server answers.
package com.selvedor.kanqiula.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class BackendServer {
	/** One request: method, path, parameters from the query and the body (form, multipart or JSON), uploaded files and cookies. */
	static final class Req {
		String method, path, accept = "";
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, Store.Upload> files = new LinkedHashMap<>();
		final Map<String, String> cookies = new LinkedHashMap<>();
		byte[] body = new byte[0];
		String contentType = "";

		String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v.trim();
		}

		boolean has(String k) {
			return !p(k).isEmpty();
		}

		int i(String k) {
			return Json.num(p(k));
		}

		int i(String k, int def) {
			return has(k) ? Json.num(p(k)) : def;
		}
	}

	/** A reply; Legacy and NewApi return its body text, the server adds the rest. */
	static final class Res {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		final List<String> cookies = new ArrayList<>();

		Res text(String s) {
			body = s.getBytes(StandardCharsets.UTF_8);
			return this;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final Legacy legacy;
	private final NewApi api;
	private final Broker broker;
	private final String url;

	private BackendServer(int port, Path data) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		url = "http://127.0.0.1:" + http.getAddress().getPort();
		store = new Store(url, data);
		legacy = new Legacy(store);
		api = new NewApi(store);
		try {
			broker = new Broker(store, api);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		store.broker = broker.address();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "kanqiula-backend");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on 127.0.0.1 (port 0 = a free port), seeded from stubs/server/data.json. */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port, Store.defaultData());
		} catch (IOException e) {
			throw new IllegalStateException("backend replacement could not start: " + e, e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getUrl() {
		return url;
	}

	/** The MQTT broker's address, tcp://host:port. */
	public String getMqttUrl() {
		return "tcp://" + broker.address();
	}

	/** The feedback, reports and password resets that it keeps (no route lists them). */
	public List<Map<String, Object>> feedback() {
		return store.feedback;
	}

	public void stop() {
		broker.stop();
		http.stop(0);
		pool.shutdownNow();
	}

	// ---- request handling ----

	private void handle(HttpExchange ex) throws IOException {
		Res res;
		try {
			Req r = read(ex);
			synchronized (store) {
				res = route(r, Store.now());
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			res = new Res().text(Json.compact(Json.obj("error", "Server error: " + e, "error_code", "50000")));
		}
		for (String c : res.cookies)
			ex.getResponseHeaders().add("Set-Cookie", c);
		ex.getResponseHeaders().set("Content-Type", res.type);
		byte[] body = res.body == null ? new byte[0] : res.body;
		if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
			ex.sendResponseHeaders(res.status, -1);
		} else {
			ex.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
			if (body.length > 0)
				try (OutputStream o = ex.getResponseBody()) {
					o.write(body);
				}
		}
		ex.close();
	}

	private Res route(Req r, long now) {
		String path = r.path;
		int v2 = path.indexOf("/api/v2/");
		if (v2 >= 0) {
			String name = path.substring(v2 + 8).replaceAll("^/+|/+$", "");
			return new Res().text(legacy.handle(name, r, now));
		}
		String p = path.replaceAll("^/+|/+$", "");
		if (p.equals("voice") || p.endsWith("/voice"))
			return new Res().text(legacy.voice(r, now));
		if (p.endsWith("imgLogo.do"))
			return new Res().text(Json.compact(store.lottery));
		Store.Upload f = store.files.get(path);
		if (f != null && !r.method.equals("PUT")) {
			Res res = new Res();
			res.type = f.type;
			res.body = f.data;
			return res;
		}
		if (p.startsWith("img/")) {
			Res res = new Res();
			res.type = "image/png";
			res.body = png(p);
			return res;
		}
		if (p.startsWith("admin/"))
			return new Res().text(admin(p.substring(6), r, now));
		if (r.method.equals("PUT") && r.body.length > 0)
			return new Res().text(Json.compact(upload(path, r.body, r.contentType)));
		if (!r.files.isEmpty() && !p.equals("set/avatar") && !p.equals("suggest")) {
			// UpYun form upload (or any other multipart post with a file): store it at the policy's save-key and
			// answer like UpYun, whose url is the saved path (the app puts its image host before it).
			Store.Upload up = r.files.values().iterator().next();
			Map<String, Object> policy = r.has("policy")
					? Json.map(Json.parse(new String(java.util.Base64.getDecoder().decode(r.p("policy")), StandardCharsets.UTF_8))) : Map.of();
			String key = policy.containsKey("save-key") ? Json.str(policy.get("save-key"))
					: r.has("save-key") ? r.p("save-key") : "/upload/" + store.id() + ".png";
			key = key.startsWith("/") ? key : "/" + key;
			Map<String, Object> reply = upload(key, up.data, up.type);
			reply.put("url", key);
			return new Res().text(Json.compact(reply));
		}
		Res res = new Res();
		res.text(api.handle(p, r, now, res));
		return res;
	}

	/** Stores a file at a path and returns the UpYun-like reply with its absolute URL. */
	Map<String, Object> upload(String path, byte[] data, String type) {
		Store.Upload up = new Store.Upload();
		up.data = data;
		up.type = type == null || type.isEmpty() || type.startsWith("multipart") || type.startsWith("application/x-www") ? "image/png" : type;
		store.files.put(path, up);
		return Json.obj("code", 200, "message", "ok", "url", url + path, "path", path, "file_size", data.length);
	}

	/** Test hooks: /admin/match?event_id=&status=notstarted|inprogress|finished, /admin/goal?event_id=&side=home|away,
	 * /admin/pay?trade_no= (marks an order paid), /admin/mute?user_id=&minutes= (comment posts then answer 20024). */
	private String admin(String what, Req r, long now) {
		if (what.equals("pay")) {
			Store.Order o = store.orders.get(r.p("trade_no"));
			if (o == null)
				return Json.compact(Json.obj("error", "Order not found.", "error_code", "40400"));
			if (!o.paid)
				store.user(o.user).gold += o.number;
			o.paid = true;
			return Json.compact(Json.obj("status", "ok", "trade_no", o.tradeNo, "gold", store.user(o.user).gold));
		}
		if (what.equals("mute")) {
			Store.User u = store.user(r.i("user_id"));
			if (u == null)
				return Json.compact(Json.obj("error", "User not found.", "error_code", "40400"));
			u.mutedUntil = now + r.i("minutes", 60) * Store.MIN;
			return Json.compact(Json.obj("status", "ok", "deadline", Store.cet(u.mutedUntil)));
		}
		Store.Match m = store.matches.get(r.i("event_id", r.i("id")));
		if (m == null)
			return Json.compact(Json.obj("error", "Match not found.", "error_code", "40400"));
		if (what.equals("match") && r.has("status")) {
			String st = r.p("status");
			if (st.equals("inprogress") && m.kick > now)
				m.kick = (now / Store.MIN - 1) * Store.MIN;
			if (st.equals("finished") && m.kick > now - 110 * Store.MIN && !m.status.equals("inprogress"))
				m.kick = now - 120 * Store.MIN;
			m.status = st;
			broker.matchChanged(m, null, now);
		}
		if (what.equals("goal")) {
			boolean home = !r.p("side").equals("away");
			int team = home ? m.home : m.away;
			for (Store.Player pl : store.squad(team)) {
				Store.Event e = new Store.Event();
				e.min = Math.max(1, Math.min(90, store.minute(m, now)));
				e.code = "goal";
				e.player = pl.id;
				m.events.add(e);
				break;
			}
			broker.matchChanged(m, home ? "101" : "103", now);
		}
		return Json.compact(Json.obj("status", "ok", "event_id", m.id, "match_status", m.status, "home_score", store.goals(m, now, true),
				"away_score", store.goals(m, now, false)));
	}

	// ---- parsing ----

	private static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod().toUpperCase();
		r.path = decode(ex.getRequestURI().getRawPath(), false);
		String accept = ex.getRequestHeaders().getFirst("Accept");
		r.accept = accept == null ? "" : accept;
		form(r.params, ex.getRequestURI().getRawQuery());
		try (InputStream in = ex.getRequestBody()) {
			r.body = in.readAllBytes();
		}
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		r.contentType = ct == null ? "" : ct;
		String lct = r.contentType.toLowerCase();
		if (lct.startsWith("multipart/"))
			multipart(r, ct);
		else if (lct.contains("json") || (r.body.length > 0 && r.body[0] == '{')) {
			try {
				for (Map.Entry<String, Object> e : Json.map(Json.parse(new String(r.body, StandardCharsets.UTF_8))).entrySet())
					r.params.put(e.getKey(), Json.str(e.getValue()));
			} catch (RuntimeException e) {
				// not JSON after all
			}
		} else if (r.body.length > 0 && !lct.startsWith("image/") && !lct.startsWith("application/octet-stream"))
			form(r.params, new String(r.body, StandardCharsets.UTF_8));
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null)
			for (String line : cookies)
				for (String c : line.split(";")) {
					int eq = c.indexOf('=');
					if (eq > 0)
						r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim().replaceAll("^\"|\"$", ""));
				}
		return r;
	}

	/** Lenient form decoding: values may come unencoded (raw '/', ',', ':' and spaces as %20). */
	private static void form(Map<String, String> into, String s) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
			if (v.contains("%20") || v.contains("%2F") || v.contains("%3A"))
				v = decode(v, false);
			into.put(k.trim(), v);
		}
	}

	private static String decode(String s, boolean plusIsSpace) {
		if (s == null)
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else if (b[i] == '+' && plusIsSpace) {
				out.write(' ');
			} else {
				out.write(b[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
	}

	private static void multipart(Req r, String ct) {
		int bi = ct.toLowerCase().indexOf("boundary=");
		if (bi < 0)
			return;
		String boundary = ct.substring(bi + 9).split(";")[0].trim().replaceAll("^\"|\"$", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] b = r.body;
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-')
				break;
			int next = indexOf(b, delim, start);
			if (next < 0)
				break;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next)
				break;
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4, dataEnd = next - 2;
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(b, dataStart, data, 0, data.length);
			String name = attr(head, "name"), filename = attr(head, "filename"), type = "application/octet-stream";
			for (String line : head.split("\r\n"))
				if (line.toLowerCase().startsWith("content-type:"))
					type = line.substring(13).trim();
			if (filename != null) {
				Store.Upload up = new Store.Upload();
				up.data = data;
				up.type = type.startsWith("application/octet-stream") ? guess(filename) : type;
				r.files.put(name == null ? "file" : name, up);
			} else if (name != null) {
				r.params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String guess(String filename) {
		String f = filename.toLowerCase();
		return f.endsWith(".jpg") || f.endsWith(".jpeg") ? "image/jpeg" : f.endsWith(".gif") ? "image/gif" : "image/png";
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] pat, int from) {
		outer: for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (b[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- placeholder art ----

	/** A 64x64 PNG in one colour picked from the name, so that image loaders always get a picture. */
	static byte[] png(String name) {
		int w = 64, h = 64, c = name.hashCode();
		byte r = (byte) (60 + ((c >> 16) & 0x7f)), g = (byte) (60 + ((c >> 8) & 0x7f)), bl = (byte) (60 + (c & 0x7f));
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int o = y * (1 + w * 3) + 1 + x * 3;
				raw[o] = r;
				raw[o + 1] = g;
				raw[o + 2] = bl;
			}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		int n = data.length;
		out.writeBytes(new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n });
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long v = crc.getValue();
		out.writeBytes(new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v });
	}
}
