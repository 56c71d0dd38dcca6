/*
 * Stand-in for the feed host and the usage service, which can't be had here: a small HTTP server
 * on 127.0.0.1:80 (stubs/hosts points feeds.example and service.example at it). It serves the
 * files under `feeds` by path, and answers POST /myaccount/ws/appusage.php as the usage service:
 * it decrypts the `json` form field, looks its `pkg` up in the `settings` file and answers the
 * encrypted JSON array that MainScreen reads (db "0" for a package the file doesn't know).
 */
package stubhost;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Executors;

import lk.bhasha.appGen.util.EncryptJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
	public static final String[] KEYS = { "appstatus", "addid", "addpercentage", "addtime", "usercode",
			"bhashacode", "interstitial", "addplace" };
	/** What a package the settings file doesn't know gets beside db "0". */
	private static final String[] UNKNOWN = { "0", "0", "0", "0", "null", "null", "false", "bottom" };

	public static File feeds = new File("stubs/feeds");
	public static File settings = new File("stubs/usage.properties");
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			File file = new File(feeds, exchange.getRequestURI().getPath());
			if (file.isFile())
				reply(exchange, 200, Files.readAllBytes(file.toPath()));
			else
				reply(exchange, 404, new byte[0]);
		});
		server.createContext("/myaccount/ws/appusage.php", exchange -> {
			try {
				reply(exchange, 200, usage(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
			} catch (Exception e) {
				reply(exchange, 400, String.valueOf(e).getBytes(UTF_8));
			}
		});
		server.start();
	}

	static byte[] usage(String form) throws Exception {
		String hex = "";
		for (String pair : form.split("&"))
			if (pair.startsWith("json="))
				hex = URLDecoder.decode(pair.substring(5), "UTF-8");
		EncryptJson crypt = new EncryptJson();
		String pkg = new JSONObject(new String(crypt.decrypt(hex), UTF_8)).getString("pkg");
		Properties props = new Properties();
		try (Reader in = Files.newBufferedReader(settings.toPath(), UTF_8)) {
			props.load(in);
		}
		boolean known = props.getProperty(pkg + ".appstatus") != null;
		JSONObject answer = new JSONObject().put("db", known ? "1" : "0");
		for (int i = 0; i < KEYS.length; i++)
			answer.put(KEYS[i], known ? props.getProperty(pkg + "." + KEYS[i], "") : UNKNOWN[i]);
		String reply = new JSONArray().put(answer).toString();
		return EncryptJson.bytesToHex(crypt.encrypt(reply)).getBytes(UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
