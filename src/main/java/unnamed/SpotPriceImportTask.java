/*
 * Downloads spot fuel prices from a web page and saves them to the database inside one
 * transaction. The pass repeats every 30 seconds while the last pass left hasError set. The
 * constructor parses a name-to-ID fuel map. run calls runImport, which connects, checks the
 * licence flag, calls fetchPrices, and commits or rolls back depending on hasError. Problems are
 * logged and shown to the user as dialogs.
 */
package unnamed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import org.htmlunit.BrowserVersion;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import pl.com.galnolix.ikw.main.ImporterApp;

class SpotPriceImportTask implements Runnable {

  private String url;
  private AppLogger logger;
  /**
   * Fuel name to database ID, filled by parseFuelMap; a raw map holding String keys and Integer
   * values.
   */
  private HashMap fuelIdMap;
  /**
   * Set by any failed step; runImport clears it before fetching, and run uses it to decide whether
   * to repeat.
   */
  private boolean hasError;
  private int errorCount;
  final ImportTaskFactory factory;

  public SpotPriceImportTask(ImportTaskFactory aThis, String a_url, String fuelMap, AppLogger a_logger) {
    factory = aThis;
    fuelIdMap = new HashMap();
    hasError = false;
    errorCount = 0;

    logger = LoggerFactory.getLogger("SPT",a_logger);
    a_logger.log(Level.INFO, "Pobieranie cen SPOT włączone.");
    url = a_url;

    parseFuelMap(fuelMap);
  }

  /**
   * Expects entries like "ON^1;PB95^2", giving ON -> 1 and PB95 -> 2. Blank segments are skipped,
   * and a repeated name keeps the last ID.
   */
  private void parseFuelMap(String fuelMap) {
    logger.log(Level.INFO, "Odczytany parametr FuelIdMap => " + fuelMap);

    String ommap = fuelMap.trim();
    // An empty map only shows a dialog; parsing still runs and leaves the map empty, since its
    // single blank segment is skipped.
    if (ommap.isEmpty()) {
      showError("Brak uzupełnionego mapowania paliw. Uzupełnij konfigurację (parametr FuelIdMap).");
    }
    fuelIdMap = new HashMap();
    try {
      String[] pomfidarr = ommap.split(";");
      for (String fidstr : pomfidarr) {
        if (!fidstr.isBlank()) {
          // The caret is escaped because split takes a regex. An entry without one, or whose ID
          // part (which is not trimmed) is not an integer, throws into the catch below.
          String[] fidarr = fidstr.split("\\^");
          String fuelname = fidarr[0].trim();
          // repairs Polish letters that were decoded with the wrong charset
          fuelname = fuelname.replaceAll("\u00c4\u2026", "\u0105");
          fuelname = fuelname.replaceAll("\u00c4\u2122", "\u0119");
          fuelname = fuelname.replaceAll("\u0139\u201a", "\u0142");
          fuelname = fuelname.replaceAll("\u0102\u0142", "\u00f3");
          fuelname = fuelname.replaceAll("\u0139\u203a", "\u015b");
          fuelname = fuelname.replaceAll("\u0139\u013d", "\u017c");
          fuelname = fuelname.replaceAll("\u0139\u015f", "\u017a");
          fuelIdMap.put(fuelname, Integer.valueOf(fidarr[1]));
        }
      }
      logger.log(Level.INFO, "Mapa cen paliw odczytana z pliku konfiguracyjnego: ");
      Iterator imap = fuelIdMap.entrySet().iterator();
      while (imap.hasNext()) {
        Map.Entry pair = (Map.Entry) imap.next();
        String fuelName = (String) pair.getKey();
        Integer fuelId = (Integer) pair.getValue();
        logger.log(Level.INFO, "Nazwa: " + fuelName + " - ID w bazie PCM: " + fuelId);
      }
    } catch (Exception e) {
      logger.log(Level.WARNING, "NIEPRAWIDŁOWY FORMAT MAPOWANIA PALIW!!! SPRAWDZ KONFIGURACJĘ!!!");
      showError("Nieprawidłowy format mapowania paliw. Sprawdź log i konfigurację.");
      hasError = true;
    }
  }

  private void fetchPrices() {
    // try-with-resources closes the WebClient on every path.
    try (WebClient webClient = new WebClient(BrowserVersion.CHROME);) {

      logger.log(Level.INFO, "Rozpoczecie pobierania cen z adresu -> " + url);

      webClient.getOptions().setJavaScriptEnabled(true);
      webClient.getOptions().setThrowExceptionOnScriptError(false);

      HtmlPage page = webClient.getPage(url);
      // Gives background scripts up to 5000 ms before element hcp is read. If that element is
      // absent, getElementById returns null and the resulting exception ends the pass in the
      // catch.
      webClient.waitForBackgroundJavaScript(5000);
      Document doc = Jsoup.parse(page.getElementById("hcp").asXml());

      // Only the first table with that class is read; with none, the list stays empty and the
      // failure branch below runs.
      Element table = doc.select("table.table--productname").first();
      ArrayList<PriceEntry> prices = new ArrayList<>();
      if (table != null) {
        Elements rows = table.select("tbody tr");
        for (Element row : rows) {
          // Each body row needs at least two cells, name then price; a shorter row throws and
          // fails the whole pass.
          String name = row.select("td").get(0).text();
          String priceStr = row.select("td").get(1).text();
          // Plain spaces are removed, so a grouped figure like "4 500" becomes "4500" before
          // parsing.
          priceStr = priceStr.replace(" ", "");
          PriceEntry pe = new PriceEntry(name, priceStr);
          prices.add(pe);
        }
      }
      if ((prices == null) || (prices.isEmpty())) {
        logger.log(Level.INFO, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        logger.log(Level.INFO, "UWAGA!!! NIE UDAŁO SIĘ POBRAĆ CEN!!!");
        logger.log(Level.INFO, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        showError("Błąd podczas pobierania informacji o cenach ze strony ORLEN. Sprawdź log oraz konfigurację.");

        errorCount++;
        hasError = true;
      } else {
        logger.log(Level.INFO, "Pobrane ceny:");
        Iterator ipri = prices.iterator();
        while (ipri.hasNext()) {
          logger.log(Level.INFO, ((PriceEntry) ipri.next()).toString());
        }
        // A failed save shows a dialog and sets hasError.
        if (ImporterApp.getDatabase().savePrices(prices, fuelIdMap, logger) == false) {
          showError("Błąd podczas zapisu do bazy informacji o cenach. Sprawdź log oraz konfigurację.");
          errorCount++;
          hasError = true;
        }
      }
    } catch (Exception e) {
      logger.log(Level.WARNING, e.getMessage());
      e.printStackTrace();
      errorCount++;
      hasError = true;
    }
  }

  /**
   * Blocks the calling import thread until the dialog is dismissed. Exceptions, such as the
   * HeadlessException raised where no display exists, are ignored.
   */
  private void showError(String msg) {
    try {
      JOptionPane.showMessageDialog(null, "Importer cen Orlen -> " + msg);
    } catch (Exception ee) {
    }
  }

  private void runImport(boolean onError) throws ClassNotFoundException, SQLException, ConfigException, ImporterException {
    String imprSource = null;
    if (onError) {
      // The ON ERROR label carries the current errorCount, which is then increased.
      imprSource = "ON ERROR " + errorCount++;
    } else {
      imprSource = "IMPORT";
    }
    try {
      ImporterApp.logInfo("[" + imprSource + "] Start importu");
      ImporterApp.getDatabase().connect();
      ImporterApp.getDatabase().beginTransaction();
      if (ImporterApp.isSpotImportLicensed() == false) {
        ImporterApp.logInfo("[" + imprSource + "] Opcja IMPORT CEN SPOT ORLEN nie jest zaserializowana! Odmowa wykonania importu!");
        showError("Opcja IMPORT CEN SPOT ORLEN nie jest zaserializowana. Odmowa wykonania importu. Sprawdź log i konfigurację.");
        return;
      }
      // Cleared here so a flag left from parsing or an earlier pass does not force a rollback.
      hasError = false;
      fetchPrices();
      if (hasError) {
        ImporterApp.getDatabase().rollback();
        ImporterApp.logInfo("[" + imprSource + "] Błąd podczas pobierania lub zapisu cen spot");
        return;
      }
      ImporterApp.getDatabase().commit();
      ImporterApp.logInfo("[" + imprSource + "] Poprawny koniec importu cen spot");
      hasError = false;
    } catch (Throwable t) {
      ImporterApp.getDatabase().rollback();
      ImporterApp.logError("[" + imprSource + "] Błąd w trakcie importu cen spot", t);
      showError("Wystąpił błąd w trakcie importu. Sprawdź log i konfigurację.");
      throw t;
    } finally {
      // Disconnects on every path, including the early return when the licence flag is off.
      ImporterApp.getDatabase().disconnect();
    }
  }

  @Override
  public void run() {
    // Passes repeat with a 30-second pause while hasError stays set; the pause also follows a
    // successful pass. Any throwable, such as an interrupt during sleep, ends the loop silently.
    try {
      do {
        runImport(false);
        Thread.sleep(30000);
      } while (hasError);
    } catch (Throwable t) {
    }
  }
}
