/*
 * Stand-in for the ORLEN wholesale (spot) price page that SpotPriceImportTask reads: an HTML page
 * whose element #hcp holds table.table--productname, one row a fuel (name, price per m3 with a space
 * between thousands). It keeps its own prices, given as name=price arguments (default Pb95=5912,
 * ON=4512); GET /set?name=ON&price=4600 changes one. On 127.0.0.1.
 * Run: java stubs/SpotPriceStub.java [port, default 8096] [name=price ...], then the importer's spot
 * price address http://127.0.0.1:8096/ceny-hurtowe.
 */
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SpotPriceStub {
	static final Map<String, Integer> prices = new LinkedHashMap<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8096;
		for (int i = 1; i < args.length; i++)
			prices.put(args[i].split("=")[0], Integer.parseInt(args[i].split("=")[1]));
		if (prices.isEmpty()) {
			prices.put("Pb95", 5912);
			prices.put("ON", 4512);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", SpotPriceStub::handle);
		server.start();
		System.out.println("Spot price page stand-in on http://127.0.0.1:" + port + "/ceny-hurtowe " + prices);
	}

	static synchronized void handle(HttpExchange ex) throws java.io.IOException {
		String q = ex.getRequestURI().getQuery();
		if (ex.getRequestURI().getPath().equals("/set") && q != null && q.matches("name=[^&]+&price=\\d+")) {
			prices.put(q.replaceAll("name=([^&]+)&.*", "$1"), Integer.parseInt(q.replaceAll(".*price=", "")));
		}
		StringBuilder rows = new StringBuilder();
		prices.forEach((name, price) -> rows.append("<tr><td>").append(name).append("</td><td>")
				.append(String.format("%,d", price).replace(',', ' ').replace('\u00a0', ' ')).append("</td></tr>"));
		byte[] page = ("<html><head><title>Ceny hurtowe</title></head><body><div id=\"hcp\"><table class=\"table--productname\">"
				+ "<thead><tr><th>Produkt</th><th>Cena [zł/m3]</th></tr></thead><tbody>" + rows
				+ "</tbody></table></div></body></html>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(200, page.length);
		ex.getResponseBody().write(page);
		ex.close();
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + prices);
	}
}
