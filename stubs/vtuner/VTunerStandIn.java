// Stand-in for vtuner.com, which can't be reached here: a small HTTP server that serves Senegal's
// station pages, the station search and each station's M3U playlist from stations.txt beside it
// (name|stream URL a line), in the page format that the app's vJS reads. It answers requests sent
// to it as an HTTP proxy, so the app's vtuner.com URLs stay as written.
// Run from the project's root: java stubs/vtuner/VTunerStandIn.java PORT
package vtuner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VTunerStandIn {
	static final int PAGE_SIZE = 10;
	static final String STATION_PATH = "/setupapp/guide/asp/func/dynampls.asp";

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("vTuner stand-in on 127.0.0.1:" + args[0]);
	}

	/** Starts the server on the port (0: a free one), answering from its own thread. */
	public static HttpServer start(int port) throws IOException {
		List<String[]> stations = new ArrayList<>();
		for (String line : Files.readAllLines(Path.of("stubs/vtuner/stations.txt"))) {
			if (!line.isBlank()) stations.add(line.split("\\|"));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(exchange, stations));
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange, List<String[]> stations) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath().toLowerCase(Locale.ROOT);
		Map<String, String> query = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		String body = null;
		if (path.equals("/setupapp/guide/asp/browsestations/browsepremiumstations.asp")) {
			// Only sNiceLOFO=Senegal, in any case, lists stations, and it lists all of
			// stations.txt because the empty key is found in every name; any other country gets a
			// page with no links, while vtuner.com lists that country's own stations.
			body = page(uri, query, stations, "Senegal".equalsIgnoreCase(query.get("sNiceLOFO")) ? "" : null);
		} else if (path.equals("/setupapp/guide/asp/browsestations/searchform.asp")) {
			body = page(uri, query, stations, query.getOrDefault("sSearchInput", "").toLowerCase(Locale.ROOT));
		} else if (path.equals(STATION_PATH) && query.containsKey("id")) {
			String[] station = stations.get(Integer.parseInt(query.get("id")));
			body = "#EXTM3U\n#EXTINF:-1," + station[0] + "\n" + station[1] + "\n";
		}
		byte[] bytes = (body == null ? "not found\n" : body).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The page named by iCurrPage (1 first) of the stations whose name holds key; null key: none. */
	static String page(URI uri, Map<String, String> query, List<String[]> stations, String key) {
		List<Integer> matching = new ArrayList<>();
		for (int i = 0; key != null && i < stations.size(); i++) {
			if (stations.get(i)[0].toLowerCase(Locale.ROOT).contains(key)) matching.add(i);
		}
		int page = Integer.parseInt(query.getOrDefault("iCurrPage", "1"));
		StringBuilder html = new StringBuilder("<html><body>\n");
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, matching.size()); i++) {
			String link = "http://vtuner.com" + STATION_PATH + "?id=" + matching.get(i);
			html.append("<a class=\"station\" href=\"").append(escape(link)).append("\">")
					.append(escape(stations.get(matching.get(i))[0])).append("</a>\n");
		}
		if (page * PAGE_SIZE < matching.size()) {
			String others = uri.getRawQuery().replaceAll("&?iCurrPage=\\d+", "");
			String next = "http://vtuner.com" + uri.getRawPath() + "?" + others + "&iCurrPage=" + (page + 1);
			html.append("<a class=\"next\" href=\"").append(escape(next)).append("\">").append(page + 1).append("</a>\n");
		}
		return html.append("</body></html>\n").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
