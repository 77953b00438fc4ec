/*
 * Stand-in for the app's two web servers, which can't be had here: the mailer's newemail.php
 * and the more-apps index.php. Clients reach it as their proxy (http.proxyHost/http.proxyPort
 * for http, https.proxyHost/https.proxyPort for https), so the app's URLs stay as written.
 * newemail.php is served over https only: the tunnel that a client asks for with CONNECT ends in
 * TLS here, with the certificate from the config's keystore (made by the Maven build), and goes on
 * to the mailer. It writes the recovery mail it would send to an outbox file and prints it;
 * moreapps/index.php answers the apps-page address from the config.
 * Start: java stubs/server/server/StubServer.java stubs/server/server.properties
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StubServer {

	public static Properties config(String file) throws IOException {
		Properties config = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get(file))) {
			config.load(reader);
		}
		return config;
	}

	/** Starts the servers; closing the answer stops them. */
	public static Closeable start(Properties config) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
				Integer.parseInt(config.getProperty("port"))), 0);
		HttpServer mailer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final Path outbox = Paths.get(config.getProperty("outbox"));
		final String appsPage = config.getProperty("moreapps.url");
		mailer.createContext("/newemail.php", exchange -> {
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
		mailer.start();
		ServerSocket tunnels = new ServerSocket(Integer.parseInt(config.getProperty("tls.port")), 50,
				InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (!tunnels.isClosed()) {
				try {
					Socket client = tunnels.accept();
					daemon(() -> tunnel(client, config, mailer.getAddress()));
				} catch (IOException e) {
					// closed
				}
			}
		});
		return () -> {
			tunnels.close();
			server.stop(0);
			mailer.stop(0);
		};
	}

	/**
	 * Answers a CONNECT, ends the TLS inside the tunnel and pipes the requests on to the mailer. The
	 * TLS context is made here, from the security providers installed by then.
	 */
	private static void tunnel(Socket client, Properties config, InetSocketAddress mailer) {
		try (Socket socket = client; Socket plain = new Socket(mailer.getAddress(), mailer.getPort())) {
			char[] password = config.getProperty("keystore.password").toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(Paths.get(config.getProperty("keystore")))) {
				keys.load(in, password);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			InputStream in = client.getInputStream();
			// the request head ends with an empty line: four line-end characters in a row
			for (int run = 0, c; run < 4 && (c = in.read()) >= 0;) {
				run = c == '\r' || c == '\n' ? run + 1 : 0;
			}
			client.getOutputStream().write(
					"HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client,
					client.getInetAddress().getHostAddress(), client.getPort(), true);
			secure.setUseClientMode(false);
			daemon(() -> {
				try {
					secure.getInputStream().transferTo(plain.getOutputStream());
				} catch (IOException e) {
					// the client went
				}
			});
			plain.getInputStream().transferTo(secure.getOutputStream());
		} catch (IOException e) {
			// either side went
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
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
				+ "; run clients with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + config.getProperty("port")
				+ " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + config.getProperty("tls.port")
				+ ", trusting " + config.getProperty("truststore"));
	}
}
