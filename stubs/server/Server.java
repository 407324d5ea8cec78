/*
 * Stand-in for the channel server, which can't be had here. It answers the app's requests from
 * channels.txt and serves support.html. Run from the project's root: java stubs/server/Server.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Server {

	static final Path DIR = Path.of("stubs/server");

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/ma_hindi/senderwahl.php", ex -> {
			String land = form(ex).getOrDefault("land", "");
			Set<String> names = new LinkedHashSet<>();
			for (String[] row : rows()) {
				if (row[0].equals(land)) {
					names.add("{\"sender\":" + quote(row[1]) + "}");
				}
			}
			send(ex, "application/json", "[" + String.join(",", names) + "]");
		});
		server.createContext("/ma_hindi/senderinfo.php", ex -> {
			String sender = form(ex).getOrDefault("sender", "");
			List<String> infos = new ArrayList<>();
			for (String[] row : rows()) {
				if (row[1].equals(sender)) {
					infos.add("{\"satellite\":" + quote(row[2]) + ",\"pos\":" + quote(row[3])
							+ ",\"freq\":" + quote(row[4]) + ",\"pol\":" + quote(row[5])
							+ ",\"symbolr\":" + quote(row[6]) + ",\"fec\":" + quote(row[7]) + "}");
				}
			}
			send(ex, "application/json", "[" + String.join(",", infos) + "]");
		});
		server.createContext("/ma_hindi/support.html",
				ex -> send(ex, "text/html", Files.readString(DIR.resolve("support.html"))));
		server.start();
	}

	/** The data file's rows, comment lines left out. */
	static List<String[]> rows() throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(DIR.resolve("channels.txt"))) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.split(";"));
			}
		}
		return rows;
	}

	/** The fields of a form-encoded request body. */
	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> fields = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void send(HttpExchange ex, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
