package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.NoSuchElementException;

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
				"{\"firma\":[{\"nazwa\":\"ACME\",\"status\":\"AKTYWNY\",\"pkdGlowny\":\"47.11.Z\"}]}"), 200, "5260250274");
		assertTrue(found.isActive());
		assertEquals("47.11.Z", found.getPkd());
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
}
