// Stand-in for the app's own backend (the "ngsw" server), written for this project: the HTTP
// transport. JDK HttpServer on 127.0.0.1; POST /ngsw/... goes to Backend (form fields in, JSON
// out), GET /files/... serves generated placeholder images, silent audio, uploads and ad pages.
package com.study.listenreading.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServer {

	private static final String JSON = "application/json;charset=UTF-8";
	private static final int RATE = 8000; // placeholder audio: 8 kHz, 8 bit, mono

	private final HttpServer server;
	private final ExecutorService pool;
	private final String url;
	private final Backend backend;
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
	private final AtomicInteger uploadSeq = new AtomicInteger();

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		backend = new Backend(url, Catalogue.load());
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** "http://127.0.0.1:PORT", without a trailing slash. */
	public String url() {
		return url;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] a) throws InterruptedException {
		StubServer s = start(Integer.getInteger("listenreading.port", 8089));
		System.out.println(s.url());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/ngsw/")) {
				byte[] body = ex.getRequestBody().readAllBytes();
				String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				String out;
				if (path.equals("/ngsw/sys/uploadFile")) {
					out = upload(type, body);
				} else {
					Map<String, String> params = new HashMap<>();
					form(ex.getRequestURI().getRawQuery(), params);
					if (!type.startsWith("multipart/"))
						form(new String(body, StandardCharsets.UTF_8), params);
					try {
						out = backend.handle(path, params);
					} catch (RuntimeException e) {
						e.printStackTrace();
						out = Backend.fail("服务器异常");
					}
				}
				ex.getResponseHeaders().set("Cache-Control", "no-store");
				send(ex, 200, JSON, out.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/")) {
				file(ex, path.substring("/files/".length()));
			} else {
				send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty())
				continue;
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** xUtils multipart upload (fields msg, imgFile): keeps the file part and answers {"url":...}. */
	private String upload(String type, byte[] body) {
		byte[] file = null;
		String ext = "jpg";
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (b.find()) {
			byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, delim, 0);
			while (at >= 0 && file == null) {
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
				int next = indexOf(body, delim, at + delim.length);
				if (headEnd < 0 || next < 0)
					break;
				String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
				Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (fn.find()) {
					file = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
					String name = fn.group(1);
					if (name.lastIndexOf('.') > 0)
						ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
				}
				at = next;
			}
		} else if (body.length > 0) {
			file = body;
		}
		if (file == null || file.length == 0)
			return "{\"status\":\"fail\",\"msg\":\"没有收到文件\"}";
		String name = "u" + uploadSeq.incrementAndGet() + "." + (ext.isEmpty() ? "jpg" : ext);
		uploads.put(name, file);
		return "{\"url\":\"" + url + "/files/upload/" + name + "\"}";
	}

	private static int indexOf(byte[] a, byte[] p, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++)
				if (a[i + j] != p[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private void file(HttpExchange ex, String name) throws IOException {
		byte[] data = null;
		String type = "application/octet-stream";
		if (name.startsWith("img/") && name.endsWith(".png")) {
			data = pngs.computeIfAbsent(name, StubServer::png);
			type = "image/png";
		} else if (name.startsWith("audio/") && name.endsWith(".mp3")) {
			Integer seconds = backend.audioSeconds(name.substring(6, name.length() - 4));
			if (seconds != null) {
				data = wav(seconds);
				type = "audio/x-wav";
			}
		} else if (name.startsWith("upload/")) {
			data = uploads.get(name.substring(7));
			type = name.endsWith(".png") ? "image/png" : "image/jpeg";
		} else if (name.startsWith("ad/") && name.endsWith(".html")) {
			String html = backend.adPage(name.substring(3, name.length() - 5));
			if (html != null) {
				data = html.getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=UTF-8";
			}
		} else if (name.equals("apk/update.apk")) {
			data = new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
			type = "application/vnd.android.package-archive";
		}
		if (data == null) {
			send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
		if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
			send(ex, 200, type, data);
			return;
		}
		long len = data.length, from, to;
		if (m.group(1).isEmpty()) { // suffix range: the last N bytes
			from = Math.max(0, len - Long.parseLong(m.group(2)));
			to = len - 1;
		} else {
			from = Long.parseLong(m.group(1));
			to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
		}
		if (from >= len || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
			send(ex, 416, type, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		send(ex, 206, type, Arrays.copyOfRange(data, (int) from, (int) to + 1));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** A 64x64 PNG of one colour taken from the name, so each placeholder looks different. */
	static byte[] png(String name) {
		int w = 64, h = 64, rgb = name.hashCode() * 0x9E3779B1;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (0x40 | (rgb >> 16));
				raw[i++] = (byte) (0x40 | (rgb >> 8));
				raw[i++] = (byte) (0x40 | rgb);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.writeBytes(int32(data.length));
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(int32((int) crc.getValue()));
	}

	private static byte[] int32(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	/** A silent PCM WAV of the given length (served under the resource's .mp3 path). */
	static byte[] wav(int seconds) {
		int n = seconds * RATE;
		byte[] b = new byte[44 + n];
		Arrays.fill(b, 44, b.length, (byte) 0x80);
		System.arraycopy("RIFF".getBytes(StandardCharsets.ISO_8859_1), 0, b, 0, 4);
		le(b, 4, 36 + n);
		System.arraycopy("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1), 0, b, 8, 8);
		le(b, 16, 16);
		b[20] = 1; // PCM
		b[22] = 1; // mono
		le(b, 24, RATE);
		le(b, 28, RATE); // bytes per second
		b[32] = 1; // block align
		b[34] = 8; // bits per sample
		System.arraycopy("data".getBytes(StandardCharsets.ISO_8859_1), 0, b, 36, 4);
		le(b, 40, n);
		return b;
	}

	private static void le(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++)
			b[at + i] = (byte) (v >> (8 * i));
	}
}
