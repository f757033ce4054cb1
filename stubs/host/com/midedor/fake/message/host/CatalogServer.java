// Stand-in for the app catalog server that MoreAppDataTask posts to (the "more apps" list) and
// that serves the listed apps' icons. Tests and the start example run it on a free loopback port.
package com.midedor.fake.message.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /moreapp/app_info.php with the form fields os, lang, den, from, app_version answers the
 * JSON array of apps in stubs/host/catalog.json, each detail in the asked language (else English)
 * and each icon url on this server; GET /icons/NAME serves stubs/host/icons/NAME.
 */
public final class CatalogServer {
	/** The form of every catalog request, in order. */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final File dir = new File("stubs/host");
	private final HttpServer server;

	public CatalogServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/moreapp/app_info.php", this::catalog);
		server.createContext("/icons/", this::icon);
		server.start();
	}

	/** The catalog address to give MoreAppManager.catalogUrl. */
	public String url() {
		return base() + "/moreapp/app_info.php";
	}

	public void stop() {
		server.stop(0);
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void catalog(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 405, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		requests.add(form);
		String lang = form.containsKey("lang") ? form.get("lang") : "";
		try {
			JSONArray apps = new JSONObject(new String(Files.readAllBytes(new File(dir, "catalog.json").toPath()),
					StandardCharsets.UTF_8)).getJSONArray("apps");
			JSONArray answer = new JSONArray();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				JSONObject details = app.getJSONObject("detail");
				String detail = details.optString(lang, details.optString(lang.split("_")[0], details.optString("en")));
				answer.put(new JSONObject().put("name", app.getString("name"))
						.put("url", base() + "/icons/" + app.getString("icon"))
						.put("package", "market://details?id=" + app.getString("package"))
						.put("version_code", app.getInt("version_code"))
						.put("detail", detail)
						.put("recommend", app.optBoolean("recommend")));
			}
			send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void icon(HttpExchange exchange) throws IOException {
		File file = new File(new File(dir, "icons"), new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile())
			send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
		else
			send(exchange, 404, "text/plain", new byte[0]);
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
