/*
 * Stand-in replacement of the app's HTTP server (the real server cannot be had); not part of the app.
 * Serves the endpoints of cst.UrlCst under /api/ (form or multipart POSTs, JSON replies) and plain GETs
 * of stored files: seed pictures (stubs/server/pic), uploads, the update file (stubs/server/files) and
 * web pages. Seed data: stubs/server/seed.json (folder set by -Dstubserver.dir, default stubs/server).
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
	private final HttpServer http;
	private final Api api;
	private final Path dir;

	private StubServer(HttpServer http, Path dir) throws IOException {
		this.http = http;
		this.dir = dir;
		this.api = new Api(dir.resolve("seed.json"));
		http.createContext("/", this::handle);
	}

	/** Starts on port 8086, the port UrlCst.ROOT_URL names by default. */
	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println("[stubserver] listening on " + s.url());
	}

	/** Starts on the given port (0 = a free one) on localhost. */
	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		StubServer s = new StubServer(http, Path.of(System.getProperty("stubserver.dir", "stubs/server")));
		http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The value for UrlCst.ROOT_URL. */
	public String url() {
		return "http://localhost:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last verification code "sent" to a phone (also printed to the log, the SMS stand-in). */
	public String code(String phone) {
		synchronized (api) {
			return api.codes.get(phone);
		}
	}

	/** The update record (version, forceUpdate, updateComment, appUrl), changeable by tests. */
	public ObjectNode update() {
		return api.update;
	}

	/** Puts a row at the top of a seed list ("notices", "study"), as if published while the app runs. */
	public void publish(String list, String json) throws IOException {
		synchronized (api) {
			((ArrayNode) api.seed.get(list)).insert(0, Api.M.readTree(json));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/api/")) {
				Api.Req req = read(ex);
				ObjectNode reply;
				synchronized (api) {
					reply = api.call(path.substring(5), req);
				}
				if (reply == null) {
					reply = Api.status("404", "接口不存在");
				}
				send(ex, 200, "application/json; charset=UTF-8", Api.M.writeValueAsBytes(reply));
				return;
			}
			byte[] body;
			synchronized (api) {
				body = api.file(path, query(ex).get("uid"));
			}
			if (body == null && (path.startsWith("/pic/") || path.startsWith("/files/")) && !path.contains("..")) {
				Path f = dir.resolve(path.substring(1));
				body = Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
			}
			if (body == null) {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, type(path), body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=UTF-8",
					Api.M.writeValueAsBytes(Api.status("500", "服务器错误")));
		} finally {
			ex.close();
		}
	}

	private static String type(String path) {
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
		if (path.endsWith(".html")) return "text/html; charset=UTF-8";
		if (path.endsWith(".amr")) return "audio/amr";
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		return p;
	}

	/** Query, url-encoded form fields and multipart parts (text parts as fields, file parts as files). */
	private static Api.Req read(HttpExchange ex) throws IOException {
		Api.Req r = new Api.Req();
		r.p.putAll(query(ex));
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (ct.startsWith("multipart/") && b.find()) {
			multipart(body, b.group(1), r);
		} else {
			form(new String(body, StandardCharsets.UTF_8), r.p);
		}
		System.out.println("[stubserver] " + ex.getRequestURI().getPath() + " " + r.p.keySet() + " files " + r.files.keySet());
		return r;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private static void multipart(byte[] body, String boundary, Api.Req r) {
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		// a leading CRLF lets the first delimiter match like the others
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		int pos = indexOf(all, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= all.length || (all[start] == '-' && all[start + 1] == '-')) break;
			int headEnd = indexOf(all, crlf2, start);
			int next = headEnd < 0 ? -1 : indexOf(all, delim, headEnd + 4);
			if (next < 0) break;
			String head = new String(all, start, headEnd - start, StandardCharsets.UTF_8);
			Matcher n = NAME.matcher(head), f = FILENAME.matcher(head);
			byte[] data = Arrays.copyOfRange(all, headEnd + 4, next);
			if (n.find()) {
				if (f.find()) {
					String name = r.files.containsKey(n.group(1)) ? n.group(1) + " #" + r.files.size() : n.group(1);
					r.files.put(name, data);
					r.fileNames.put(name, f.group(1));
				} else {
					r.p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
