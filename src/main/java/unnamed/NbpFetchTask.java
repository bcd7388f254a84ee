package unnamed;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.galnolix.ikw.main.ImporterApp;

/**
 * Imports the latest NBP table A into the shop database: the table's mid rates, per Znaczenie units
 * of each active currency, become the reference rates of KursWaluty; the sale rate adds the
 * currency's Spread percent, the purchase rate takes off SpreadZak percent (each rounded once, to
 * 4 places). A table already imported is skipped. The address is [NBP] Url of the importer's
 * configuration, by default the source's base address.
 */
class NbpFetchTask implements Runnable {

	private static final BigDecimal HUNDRED = new BigDecimal(100);

	final RateSource source;
	private final String baseURL;
	private final String fileTail;
	private final String fileExt;

	NbpFetchTask(RateSource source, String baseURL, String fileTail, String fileExt) {
		this.source = source;
		this.baseURL = baseURL;
		this.fileTail = fileTail;
		this.fileExt = fileExt;
	}

	@Override
	public void run() {
		RateStore db = ImporterApp.getDatabase();
		String url = ImporterApp.getConfig().getString("NBP", "Url", baseURL) + fileTail + "." + fileExt;
		try {
			db.connect();
			if (!db.isCurrencyImportEnabled()) {
				ImporterApp.logInfo("Moduł importu kursów walut nie jest włączony. Odmowa wykonania importu.");
				return;
			}
			importTable(db, url);
		} catch (Throwable t) {
			ImporterApp.logError("Błąd w trakcie importu kursów walut z " + url, t);
		} finally {
			db.close();
		}
	}

	/**
	 * The import itself, on a connected store whose module check has passed: reads the table at url
	 * and saves its rates and the currencies' current rates, then commits.
	 */
	void importTable(RateStore db, String url) throws Exception {
		ImporterApp.logInfo("Pobieranie tabeli kursów z " + url);
		Document xml;
		try (InputStream in = new URL(url).openStream()) {
			xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
		String tableNumber = text(xml.getDocumentElement(), "numer_tabeli");
		DateValue date = DateFactory.parse("yyyy-MM-dd", text(xml.getDocumentElement(), "data_publikacji"));
		if (db.findRateDate(tableNumber) != null) {
			ImporterApp.logInfo("Tabela " + tableNumber + " została już zaimportowana.");
			return;
		}
		Map<String, BigDecimal> midRates = new HashMap<>();
		NodeList rows = xml.getElementsByTagName("pozycja");
		for (int i = 0; i < rows.getLength(); i++) {
			Element row = (Element) rows.item(i);
			BigDecimal rate = new BigDecimal(text(row, "kurs_sredni").replace(',', '.'));
			midRates.put(text(row, "kod_waluty"), rate.divide(new BigDecimal(text(row, "przelicznik")), 6, RoundingMode.HALF_UP));
		}
		for (SupportedCurrency currency : (List<SupportedCurrency>) db.getSupportedCurrencies()) {
			BigDecimal mid = midRates.get(currency.getCode());
			if (mid == null) {
				ImporterApp.logInfo("Brak waluty " + currency.getCode() + " w tabeli " + tableNumber);
				continue;
			}
			mid = mid.multiply(new BigDecimal(Math.max(currency.getScale(), 1))).setScale(4, RoundingMode.HALF_UP);
			RateRecord record = new RateRecord();
			record.setWalId(currency.getWalId());
			record.setDate(date);
			record.setReferenceRate(mid);
			record.setSpread(currency.getSpread());
			record.setRate(withSpread(mid, currency.getSpread(), 1));
			record.setPurchaseReferenceRate(mid);
			record.setPurchaseSpread(currency.getPurchaseSpread());
			record.setPurchaseRate(withSpread(mid, currency.getPurchaseSpread(), -1));
			record.setTableNumber(tableNumber);
			record.setPurchaseTableNumber(tableNumber);
			db.saveRate(record, db.findRate(currency.getWalId(), date) != null);
			db.updateCurrencyRates(currency.getWalId(), record.getRate(), record.getPurchaseRate());
			ImporterApp.logInfo(currency.getCode() + ": " + mid + " sprzedaż " + record.getRate() + " zakup " + record.getPurchaseRate());
		}
		db.commit();
		ImporterApp.logInfo("Zaimportowano tabelę " + tableNumber + " z dnia " + date);
	}

	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static BigDecimal withSpread(BigDecimal mid, BigDecimal spreadPercent, int sign) {
		if (spreadPercent == null) {
			return mid;
		}
		return mid.add(mid.multiply(spreadPercent).multiply(new BigDecimal(sign)).divide(HUNDRED)).setScale(4, RoundingMode.HALF_UP);
	}
}
