package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

class CompanyLookupTest {

	private static final AppLogger LOG = LoggerFactory.getRootLogger();

	@Test
	void invalidNipIsNotLookedUpAndSettingsReadTheirCodes() throws Exception {
		CompanyLookup lookup = new CompanyLookup(new LookupConfig(), LOG, new XmlHandlerFactory(), FiscalPrinterVendor.Novitus);
		assertNull(lookup.lookup("123", null));
		assertEquals(VatMode.CEIDG_GUS, VatMode.fromCode("0"));
		assertEquals(VatMode.WYKAZ_PODATNIKOW_VAT, VatMode.fromCode(null));
		assertEquals(CapitalizationMode.WYRAZY_Z_DUZEJ, CapitalizationMode.fromCode("2"));
		assertEquals("token-1", LookupConfig.decryptKey(LookupConfig.encryptKey("token-1")));
		assertEquals("", LookupConfig.encryptKey(""));
	}

	@Test
	void ceidgAnswerGivesActiveCompanyAndErrorStatusGivesError() throws Exception {
		CeidgCompany found = new CeidgCompany(new JsonObject(
				"{\"firma\":[{\"nazwa\":\"ACME\",\"status\":\"AKTYWNY\",\"pkdGlowny\":\"47.11.Z\",\"wlasciciel\":{\"nip\":\"5260250274\","
						+ "\"regon\":\"012345678\"},\"adresDzialalnosci\":{},\"adresKorespondencyjny\":{\"miasto\":\"Kraków\",\"ulica\":\"Długa\"}}]}"),
				200, "5260250274");
		assertTrue(found.isActive());
		assertEquals("47.11.Z", found.getPkd());
		assertEquals("ACME 5260250274 012345678 Długa Kraków", String.join(" ", found.getName(), found.getNip(), found.getRegon(),
				found.getStreet(), found.getCity()));
		assertFalse(found.isError());
		assertTrue(new CeidgCompany(null, 401, "5260250274").isError());
	}

	@Test
	void regonSearchAndFullReportAreRead() throws Exception {
		XmlHandlerFactory xml = new XmlHandlerFactory();
		RegonSearchResult found = new RegonSearchResult(
				"<root><dane><Regon>000331501</Regon><Typ>P</Typ><SilosID>6</SilosID></dane></root>", "1", xml, LOG);
		assertEquals("000331501", found.getRegon());
		assertEquals(ReportType2.BIR11OsPrawna, found.getReportType());
		Result report = new FullReportParser("<root><dane><praw_regon9>000331501</praw_regon9><praw_nip>5261040828</praw_nip>"
				+ "<praw_nazwa>ACME SA</praw_nazwa><praw_adSiedzKodPocztowy>00950</praw_adSiedzKodPocztowy>"
				+ "<praw_dataZakonczeniaDzialalnosci/></dane></root>", found.getReportType(), null, xml, LOG).getResult();
		assertEquals("ACME SA", report.getName());
		assertEquals("00-950", report.getPostalCode());
		assertTrue(report.isActive());
		assertThrows(NoSuchElementException.class, () -> new RegonSearchResult(
				"<root><dane><ErrorCode>4</ErrorCode></dane></root>", "1", xml, LOG));
		LookupException bad = assertThrows(LookupException.class, () -> new RegonSearchResult("<a>", "1", xml, LOG));
		assertTrue(bad.getMessage().startsWith("Serwer GUS przysłał nieprawidłowy XML o treści: "));
	}

	@Test
	void gusSessionLogsInSearchesWithItsIdAndLogsOut() throws Exception {
		List<String> seen = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String cmd = body.replaceAll("(?s).*<soap:Body><ns:(\\w+).*", "$1");
			seen.add(cmd + " sid=" + ex.getRequestHeaders().getFirst("sid") + (body.contains("<dat:Nip>1234567854</dat:Nip>") ? " nip" : ""));
			String result = cmd.equals("Zaloguj") ? "sid123" : cmd.equals("DaneSzukaj") ? "&lt;root&gt;&lt;dane" : "true";
			byte[] answer = ("<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body><" + cmd + "Response><" + cmd + "Result>"
					+ result + "</" + cmd + "Result></" + cmd + "Response></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		server.start();
		String address = LookupConfig.gusAddress;
		try {
			LookupConfig.gusAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/wsBIR";
			LookupConfig config = new LookupConfig();
			config.gusEmbeddedKey = "key";
			LookupException bad = assertThrows(LookupException.class,
					() -> new GusClient(config, LOG, new XmlHandlerFactory(), FiscalPrinterVendor.Novitus).lookupCompany("1234567854"));
			assertTrue(bad.getMessage().startsWith("Serwer GUS przysłał nieprawidłowy XML o treści: \"<root><dane"));
			assertEquals(List.of("Zaloguj sid=", "DaneSzukaj sid=sid123 nip", "Wyloguj sid=sid123"), seen);
		} finally {
			LookupConfig.gusAddress = address;
			server.stop(0);
		}
	}
}
