/*
 * Stand-in for the NBP exchange-rate tables that the importer's NbpFetchTask reads: HTTP on
 * 127.0.0.1, GET /dane/kursy/xml/LastA.xml gives the latest table A in the NBP XML shape
 * (tabela_kursow: numer_tabeli, data_publikacji, pozycja with nazwa_waluty, przelicznik,
 * kod_waluty, kurs_sredni with a decimal comma). The rates are its own data: the rates file
 * given, one "code;name;units;rate" a line, read again at each request, or by default
 * USD 4.0000, EUR 4.3000, CHF 4.6000 and 100 HUF 1.1500. The table is numbered by the day of
 * the year, "NNN/A/NBP/YYYY", dated today.
 * Run: java stubs/NbpRatesStub.java [port, default 18101] [rates file]
 * Then [NBP] Url=http://127.0.0.1:<port>/dane/kursy/xml/ in the importer's configuration.
 */
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

public class NbpRatesStub {

	static final List<String> DEFAULT_RATES = List.of("USD;dolar amerykański;1;4.0000", "EUR;euro;1;4.3000",
			"CHF;frank szwajcarski;1;4.6000", "HUF;forint (Węgry);100;1.1500");

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18101;
		Path ratesFile = args.length > 1 ? Path.of(args[1]) : null;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/dane/kursy/xml/LastA.xml", exchange -> {
			byte[] body;
			int status = 200;
			try {
				body = table(ratesFile == null ? DEFAULT_RATES : Files.readAllLines(ratesFile, StandardCharsets.UTF_8))
						.getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				status = 500;
				body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("NbpRatesStub on 127.0.0.1:" + port);
	}

	static String table(List<String> rates) {
		LocalDate today = LocalDate.now();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tabela_kursow typ=\"A\">\n");
		xml.append(String.format("  <numer_tabeli>%03d/A/NBP/%d</numer_tabeli>%n", today.getDayOfYear(), today.getYear()));
		xml.append("  <data_publikacji>").append(today).append("</data_publikacji>\n");
		for (String line : rates) {
			String[] f = line.split(";");
			if (f.length < 4) {
				continue;
			}
			xml.append("  <pozycja>\n    <nazwa_waluty>").append(f[1].trim()).append("</nazwa_waluty>\n    <przelicznik>")
					.append(f[2].trim()).append("</przelicznik>\n    <kod_waluty>").append(f[0].trim())
					.append("</kod_waluty>\n    <kurs_sredni>").append(f[3].trim().replace('.', ','))
					.append("</kurs_sredni>\n  </pozycja>\n");
		}
		return xml.append("</tabela_kursow>\n").toString();
	}
}
