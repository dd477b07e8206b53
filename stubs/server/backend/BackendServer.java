/*
 * Stand-in for the app's unreachable backend: an HTTPS server on port 8888 (and plain HTTP on port 80
 * for the photo hosts, when it may bind it) answering /router/rest, the pages LawyerWebviewActivity
 * loads (/page/...) and the photos (/my/photo/<name>.png). stubs/hosts maps the app's host names
 * here. Its key and self-signed certificate (for those host names) are in stubs/server/backend.p12
 * (system property backend.keystore), which the app's JVM is given as its trust store.
 * Start it standing alone from the project root with
 *   mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer
 * or in-process with BackendServer.start(). Seed: system property backend.seed, default
 * stubs/server/seed.json (relative to the working directory).
 */
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
	public static final int PORT = 8888;
	/**
	 * System property holding a Runnable that stops the running servers. It lives in the system
	 * properties so that every class loader (each Robolectric sandbox has its own) sees one server.
	 */
	private static final String RUNNING = "backend.running";
	private static final String SMS = "backend.sms.";

	/** State of the server this class loader started; kept across stop() and start(). */
	private static Store store;

	/**
	 * Starts the server once per JVM. Returns quietly when it already runs, started by this or
	 * another class loader or by another process holding port 8888.
	 */
	public static synchronized void start() {
		Properties props = System.getProperties();
		synchronized (props) {
			if (props.get(RUNNING) != null)
				return;
			System.setProperty("java.awt.headless", "true");
			try {
				if (store == null)
					store = new Store(System.getProperty("backend.seed", "stubs/server/seed.json"));
				final ExecutorService pool = Executors.newCachedThreadPool();
				final List<HttpServer> servers = new ArrayList<HttpServer>();
				servers.add(bind(https(PORT), pool));
				try {
					servers.add(bind(HttpServer.create(new InetSocketAddress(80), 0), pool));
				} catch (IOException e) {
					System.out.println("[backend] port 80 not available (" + e.getMessage() + "); photos only on " + PORT);
				}
				Runnable stopper = new Runnable() {
					public void run() {
						for (HttpServer s : servers)
							s.stop(0);
						pool.shutdown();
					}
				};
				props.put(RUNNING, stopper);
			} catch (BindException e) {
				System.out.println("[backend] port " + PORT + " is in use; taking it as the running backend");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** Stops the running server (whichever class loader started it); start() works again after. */
	public static synchronized void stop() {
		Properties props = System.getProperties();
		synchronized (props) {
			Object stopper = props.remove(RUNNING);
			if (stopper instanceof Runnable)
				((Runnable) stopper).run();
		}
	}

	/** The last SMS code sent to mobile (for any purpose), or null; readable from any class loader. */
	public static String lastCode(String mobile) {
		Object code = System.getProperties().get(SMS + mobile);
		return code == null ? null : code.toString();
	}

	/** The device token last uploaded by the user of mobile, or null; readable from any class loader. */
	public static String deviceToken(String mobile) {
		Object token = System.getProperties().get("backend.token." + mobile);
		return token == null ? null : token.toString();
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		if (System.getProperties().get(RUNNING) == null)
			return;
		System.out.println("[backend] listening on port " + PORT + " (/router/rest, /page/..., /my/photo/...)");
		Thread.currentThread().join();
	}

	/** An HTTPS server on port, with the key and certificate of the stand-in's key store. */
	private static HttpServer https(int port) throws IOException {
		char[] password = "backend-stand-in".toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "stubs/server/backend.p12"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(factory.getKeyManagers(), null, null);
			HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(tls));
			return server;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static HttpServer bind(HttpServer server, ExecutorService pool) {
		final Store s = store;
		final Api api = new Api(s);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex, s, api);
				} finally {
					ex.close();
				}
			}
		});
		server.setExecutor(pool);
		server.start();
		return server;
	}

	private static void serve(HttpExchange ex, Store s, Api api) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = params(ex);
		if (path.equals("/router/rest")) {
			JSONObject r;
			synchronized (s) {
				r = api.call(p.get("method"), p);
			}
			send(ex, 200, "application/json;charset=utf-8", r.toJSONString().getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/page/")) {
			String html;
			synchronized (s) {
				html = Pages.page(s, path.substring(6), p.get("id"));
			}
			send(ex, html == null ? 404 : 200, "text/html;charset=utf-8",
					(html == null ? Pages.html("页面不存在", "<p>页面不存在</p>") : html).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/my/photo/") && path.endsWith(".png")) {
			send(ex, 200, "image/png", photo(path.substring(10)));
		} else {
			send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Query and body parameters (urlencoded or multipart, UTF-8); a later value of a key wins. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		byte[] body = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(body, StandardCharsets.UTF_8);
		int b = type.indexOf("boundary=");
		if (type.startsWith("multipart/form-data") && b >= 0) {
			String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
				if (head < 0 || name < 0 || name > head)
					continue;
				String value = part.substring(head + 4);
				p.put(part.substring(name + 6, part.indexOf('"', name + 6)),
						value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
			}
		} else {
			decode(text, p);
		}
		return p;
	}

	private static void decode(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if (!key.isEmpty())
				p.put(unescape(key), eq < 0 ? "" : unescape(pair.substring(eq + 1)));
		}
	}

	/** URL-decodes UTF-8 text; a malformed escape leaves the text as sent. */
	private static String unescape(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A 64x64 PNG of one colour taken from the name's hash. */
	private static byte[] photo(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(name.hashCode() & 0xFFFFFF).brighter().getRGB();
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
