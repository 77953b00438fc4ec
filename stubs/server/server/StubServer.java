/*
 * Stand-in for the app's two web servers, which can't be had here: the mailer's newemail.php
 * and the more-apps index.php. Clients reach it as an HTTP proxy (http.proxyHost/http.proxyPort),
 * so the app's URLs stay as written. newemail.php writes the recovery mail it would send to an
 * outbox file and prints it; moreapps/index.php answers the apps-page address from the config.
 * Start: java stubs/server/server/StubServer.java stubs/server/server.properties
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StubServer {

	public static Properties config(String file) throws IOException {
		Properties config = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get(file))) {
			config.load(reader);
		}
		return config;
	}

	public static HttpServer start(Properties config) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
				Integer.parseInt(config.getProperty("port"))), 0);
		final Path outbox = Paths.get(config.getProperty("outbox"));
		final String appsPage = config.getProperty("moreapps.url");
		server.createContext("/newemail.php", exchange -> {
			Map<String, String> query = query(exchange);
			String mail = "To: " + query.get("email") + "\nYour passcode: " + query.get("password") + "\n\n";
			if (outbox.getParent() != null) {
				Files.createDirectories(outbox.getParent());
			}
			Files.write(outbox, mail.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
			System.out.print(mail);
			answer(exchange, "sent");
		});
		server.createContext("/moreapps/index.php", exchange -> answer(exchange, appsPage));
		server.start();
		return server;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getRequestBody().readAllBytes();
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		Properties config = config(args.length > 0 ? args[0] : "stubs/server/server.properties");
		start(config);
		System.out.println("Stub server on 127.0.0.1:" + config.getProperty("port")
				+ "; run clients with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + config.getProperty("port"));
	}
}
