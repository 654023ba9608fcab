/*
 * Stand-in for the feedback server (online.example), which cannot be reached from here. JDK only.
 *
 *   java stubs/FeedbackServer.java PORT FILE
 *
 * Listens on this machine's loopback address and takes the form POST at
 * /mm/feedback.insertFeedback.do: it decodes email, content and appName, appends the entry to FILE
 * as one line (email, appName and content, tab-separated, line breaks in the content written as
 * \n) and answers 200; 400 when content or email is missing; 500 when FILE cannot be written.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class FeedbackServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Path file = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/mm/feedback.insertFeedback.do", exchange -> answer(exchange, insert(exchange, file)));
		server.start();
		System.out.println("feedback server on port " + port + ", writing to " + file);
	}

	private static int insert(HttpExchange exchange, Path file) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			return 405;
		}
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String email = form.getOrDefault("email", "");
		String content = form.getOrDefault("content", "");
		if (email.isEmpty() || content.isEmpty()) {
			return 400;
		}
		String entry = email + "\t" + form.getOrDefault("appName", "") + "\t" + content.replace("\n", "\\n") + "\n";
		try {
			Files.writeString(file, entry, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			return 500;
		}
		return 200;
	}

	private static void answer(HttpExchange exchange, int status) throws IOException {
		byte[] body = (status == 200 ? "ok" : "error " + status).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
