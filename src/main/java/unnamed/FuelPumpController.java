/*
 * Application handler without a user interface that exposes dispensers, customers, products, sales
 * documents and fiscal reports through a petrol HTTP API. The constructor reads the port, cashier
 * credentials, fleet card codes and SSL flag from configuration and registers the handler. start
 * then creates the HTTP server and dispenser manager and logs the configured cashier in, shutting
 * the process down if either step fails. Dialog methods only log at FINE and answer negatively.
 * API methods wrap failures in ApiException with numeric codes, and open SaleSessions are kept in
 * documents by id between processDocument and either saveTransaction or cancelDocument.
 */
package unnamed;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JPanel;

import pl.com.galnolix.keyboard.KeyboardKey;
import pl.com.galnolix.pcpos7.application.main.AppEvent;
import pl.com.galnolix.pcpos7.application.main.AppHandler;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pcpos7.application.main.ExitCallback;
import pl.com.galnolix.pcpos7.application.main.LoginInput;
import pl.com.galnolix.utilities.numbers.INumber;

public class FuelPumpController implements DialogService, PetrolService, AppHandler
{
  /**
   * Reported to clients by getSystemInfo, together with protocolVersion.
   */
  private String version = "1.3";
  private int protocolVersion = 13;

  protected final AppLogger log;

  private final int port;
  private final String cashierLogin;
  private final String cashierPassword;
  private final boolean sslEnabled;

  private PetrolHttpServer server;
  private FuelDispenserManager dispenserDriver;
  private FleetCodeMapper fleetCards;
  /**
   * Open sale sessions keyed by their id. Only processDocument adds entries, and cancelDocument
   * and saveTransaction remove them.
   */
  private volatile HashMap documents = new HashMap();

  public FuelPumpController(TerminalConfig cfg) {
    log = LoggerFactory.getLogger("PCO", AppLauncher.getLogger());

    // Defaults: port 5005, cashier login and password "1", and SSL off unless EnableSSL is set.
    port = cfg.getInt("Port", 5005);
    cashierLogin = cfg.getString("CashierLogin", "1");
    cashierPassword = cfg.getString("CashierPassword", "1");

    // Each fleet card code defaults to an empty string. The codes are passed to FleetCodeMapper in
    // the key order UTA, DKV, AVIA, EUROWAG, E100, UNKNOWN.
    final String veloCode = cfg.getString("FleetCardCodeUTA", "");
    final String dkvCode = cfg.getString("FleetCardCodeDKV", "");
    final String aviaCode = cfg.getString("FleetCardCodeAVIA", "");
    final String eurowagCode = cfg.getString("FleetCardCodeEUROWAG", "");
    final String e100Code = cfg.getString("FleetCardCodeE100", "");
    final String cardCode = cfg.getString("FleetCardCodeUNKNOWN", "");

    fleetCards = new FleetCodeMapper(veloCode, dkvCode,
            aviaCode, eurowagCode, e100Code, cardCode);

    sslEnabled = cfg.getBoolean("EnableSSL", false);

    // Registers itself while still being constructed, before start has created the server or the
    // driver.
    AppLauncher.addHandler(this);
  }

  @Override
  public InputResult createProgress(final String processDescription,
                       final int nominalRepeats, boolean cancelEnabled, boolean singleStep,
                       final boolean throwCancelAsException, boolean writeProcessEntries) {
    // Ignores the description and every flag; each call returns a new progress object that logs
    // through a ScoLogger wrapper around this handler's log.
    return new InputResult(new ScoLogger(log), 0L, true, 0);
  }

  @Override
  public InputResult createProgress(final String processDescription,
                       final int nominalRepeats, boolean cancelEnabled, boolean singleStep,
                       final boolean throwCancelAsException, boolean writeProcessEntries,
                       final ActionButton actionButton) {
    return new InputResult(new ScoLogger(log), 0L, true, 0);
  }

  @Override
  public void showMessage(final String caption, final String message) {
    log.log(Level.FINE, "Próba wyświetlenia okna: " + caption + " | " + message);
  }

  @Override
  public boolean confirm(final String type, final String caption, final String message, final boolean defaultOk) {
    log.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + type + " | " + caption + " | " + message);

    // Every confirmation request is answered with false, the same way askYesNo and the other ask
    // methods below always return NO.
    return false;
  }

  @Override
  public void showOkMessage(final String caption, final String message) {
    log.log(Level.FINE, "Próba wyświetlenia okna z przyciskiem OK: " + caption + " | " + message);
  }

  @Override
  public void showOkMessageTimed(String type, String caption, int pos) {
    log.log(Level.FINE, "Próba wyświetlenia okna z przyciskiem OK: " + type + " | " + caption + " | " + pos);
  }

  @Override
  public void showException(final String caption, final String whatHappened, final Exception ex) {
    // Calls toString on ex, so a null exception would throw here.
    log.log(Level.FINE, "Próba wyświetlenia okna z wyjątkiem: " + caption + " | " + whatHappened + " | " + ex.toString());
  }

  @Override
  public void showChoiceList(final String caption, final String message, final List messages) {
    log.log(Level.FINE, "Próba wyświetlenia okna z listą wyboru: " + caption + " | " + message + " | " + messages.toString());
  }

  @Override
  public void showError(final String caption, final String message) {
    log.log(Level.FINE, "Próba wyświetlenia okna z wyjątkiem: " + caption + " | " + message);
  }

  @Override
  public void showKeyInput(final DialogButton buttonType, final KeyboardKey scb, final String componentInfo, final String caption, final String message, final String accessKey) {
  }

  @Override
  public Answer askYesNo(final String type, final String caption) {
    log.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + type + " | " + caption);

    return Answer.NO;
  }

  @Override
  public Answer askWithButtons(final String step, final String process,
                  DialogButton buttonTypeNo, final String noCaption, final String componentInfo,
                  final DialogButton buttonTypeYes) {
    log.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + step + " | " + process);

    return Answer.NO;
  }

  @Override
  public Answer askWithKey(final String step, final String process,
                  final KeyboardKey scb, final DialogButton buttonTypeOk,
                  final String acceptCaption) {
    log.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + step + " | " + process + " | " + acceptCaption);

    return Answer.NO;
  }

  @Override
  public Answer askForKey(final String step, final String question, final KeyboardKey keybDevice){
    // Calls getName on keybDevice, so the key device must not be null.
    log.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + step + " | " + question + " | " + keybDevice.getName());

    return Answer.NO;
  }

  @Override
  public void showPanel(final String prompt, final JPanel theForm) {

  }

  @Override
  public Dimension getScreenSize() {
    // Reports a zero-sized screen.
    return new Dimension(0, 0);
  }

  @Override
  public void addShowListener(final ShowListener listener) {

  }

  @Override
  public void addErrorListener(final DO_ErrorListener listener) {

  }

  @Override
  public void addStateListener(final StateListener listener) {

  }

  @Override
  public void removeStateListener(StateListener listener) {

  }

  @Override
  public void notifyException(final ExceptionListener listener, final Exception result) {

  }

  @Override
  public void handleException(Exception exception) {

  }

  /**
   * Factory method
   *
   * @return ProcessingContextFactory
   */
  @Override
  public ProcessingContextFactory createProcessingContextFactory() {
    return new StubContextFactory();
  }

  /**
   * Factory method
   *
   * @return AppState
   */
  @Override
  public AppState getAppState() {
    // Always returns the same DataBufferSession, bound to the handler passed on its first
    // creation.
    return DataBufferSession.getInstance(this);
  }

  /**
   * Uruchamia aplikacje.
   *
   */
  @Override
  public void start() {
    // Called before the server is created, and its result is discarded.
    AppLauncher.sessions();

    try {
      // Server and driver are created in one block, so a failure in either one logs SEVERE, shuts
      // the launcher down and exits with status 0.
      server = PetrolServerFactory.createServer(log, this, port, sslEnabled);
      dispenserDriver = new FuelDispenserManager(log);
    } catch (Exception e) {
      log.log(Level.SEVERE, "Błąd uruchomienia serwera/klienta: "
              + e.getLocalizedMessage());
      AppLauncher.shutdown();
      System.exit(0);
    }

    try {
      // Cashier login runs only after the server and driver exist, and it ends the process on
      // failure as well.
      verifyStationData();
    } catch (Exception e) {
      log.log(Level.SEVERE, "Błąd weryfikacji danych stanowiska: "
              + e.getLocalizedMessage());
      AppLauncher.shutdown();
      System.exit(0);
    }
  }

  @Override
  public void dispose() {
    // Requires start to have created the server.
    server.stop();

    AppLauncher.removeHandler(this);
  }

  @Override
  public void showStatus(String text) {

  }

  @Override
  public void refresh(boolean reload, boolean secondCall) {

  }

  @Override
  public void reset() {

  }

  @Override
  public void refreshView() {

  }

  @Override
  public ComponentInfo getComponentInfo() {
    return null;
  }

  @Override
  public void reloadParameter(Integer paramId, boolean childs) {

  }

  @Override
  public void clear() {

  }

  @Override
  public boolean isBusy() {
    return false;
  }

  @Override
  public ExitCallback getExitCallback() {
    return new FuelPumpCallback(this);
  }

  @Override
  public boolean printDocument(DocumentHeader header, boolean printout, int printCopies,
                   final boolean edit) {
    // Nothing is printed, and false is returned.
    return false;
  }

  private void verifyStationData() throws PosRequestException {

    // The cast holds because getAppState returns DataBufferSession.
    DataBufferSession gs = (DataBufferSession) getAppState();
    gs.setCredentials(cashierLogin, cashierPassword);

    try {
      // The LoginData lambda passes the credentials to the session manager's authenticate: a
      // non-null result gives OK, and null gives LOGIN_ERROR, so ACCESS_ERROR never arises here.
      // checkLogin then throws on failure before the real session login, which registers a
      // ShiftEventListener.
      gs.login((login, password) -> AppLauncher.sessions().authenticate(login, new String(password)) != null
              ? LoginResult.OK : LoginResult.LOGIN_ERROR, AppEvent.LDC_ProgramStarting);
      gs.checkLogin();
      AppLauncher.sessions().login(new LoginInput(cashierLogin, cashierPassword.toCharArray()), new ShiftEventListener(this));

    } catch (Exception ex) {
      log.log(Level.SEVERE, ex.getMessage(), ex);
      // The cause is logged with its stack trace and then wrapped, which makes start shut down and
      // exit.
      throw new PosRequestException(ex);
    }
  }

  @Override
  public JsonObject getDispenserState(int dispenser) throws ApiException {
    JsonObject dispObj;

    try {
      // Any failure, including an unknown dispenser number, is reported as code 102.
      dispObj = DispenserJson.dispenserToJson(dispenserDriver.getDispenser(dispenser));
    } catch (Exception e) {
      throw new ApiException(102, "Błąd odczytu stanu dystrybutora: " + e.getLocalizedMessage());
    }

    return dispObj;
  }

  @Override
  public JsonObject getDispensersState() throws ApiException {
    JsonObject dispensersObj;

    try {
      Dispenser[] disps = dispenserDriver.getDispensers();
      dispensersObj = new JsonObject();
      dispensersObj.put("dispensers", DispenserJson.dispensersToJsonArray(disps));
      // Appends the same system info that getSystemInfo returns.
      dispensersObj.put("systemInfo", getSystemInfo());
    } catch (Exception e) {
      throw new ApiException(102, "Błąd odczytu stanu dystrybutorów: " + e.getLocalizedMessage());
    }

    return dispensersObj;
  }

  /**
   * Lookup order: exact name (first match), customer card code, fleet
   * code mapped through fleetCards, then a name search. Every failure, including an empty result,
   * is swallowed and the next way is tried. Code 101 is thrown only when all of them fail.
   */
  @Override
  public JsonObject findCustomer(String name, String cardCode, String fleetCode) throws ApiException {
    if (name != null && name.length() > 0) {
      try {
        // findByName returns an array, so an empty result throws on index 0; that error is
        // swallowed, and the next lookup is tried.
        return DispenserJson.customerToJson(AppLauncher.getDataManager().getCustomers().findByName(name)[0]);
      } catch (Exception ge) {
      }
    }
    if (cardCode != null && cardCode.length() > 0) {
      try {
        // The card code is passed on to the JSON along with the customer found by it.
        return DispenserJson.customerToJsonWithCard(AppLauncher.getDataManager().getCustomers().findByCode(cardCode), cardCode);
      } catch (Exception ge) {
      }
    }
    if (fleetCode != null && fleetCode.length() > 0) {
      // Mapped outside the try, so an exception from the mapper is not swallowed.
      String mappedFleetCode = fleetCards.map(fleetCode);
      try {
        return DispenserJson.customerToJson(AppLauncher.getDataManager().getCustomers().findByCode(mappedFleetCode));
      } catch (Exception ge) {
      }
    }
    if (name != null && name.length() > 0) {
      try {
        // Wraps the name in "%" for a partial match, so "ABC" is searched as "%ABC%", and the
        // first hit is returned.
        return DispenserJson.customerToJson(AppLauncher.getDataManager().getCustomers().findByName("%" + name + "%")[0]);
      } catch (Exception ge) {
      }
    }

    throw new ApiException(101, "Brak klienta o podanych danych");
  }

  @Override
  public JsonObject findProduct(String productID) throws ApiException {
    try {
      // A missing key or a failing row read both end in code 100, because the exception is
      // swallowed.
      DocumentHeader docHeader = AppLauncher.getDataManager().getProducts().findKey(productID);

      return DispenserJson.productToJson(ProductFactory.fromRow(AppLauncher.getDataManager().getProducts().getRow(docHeader)));
    } catch (Exception e) {
    }

    throw new ApiException(100, "Brak towaru o podanym kodzie");
  }

  @Override
  public JsonObject getDispensersConfig() throws ApiException {
    JsonObject pumpObj;

    try {
      // Pumps, tanks and fuels are read together, so any one failing gives code 301.
      pumpObj = DispenserJson.dispensersConfigToJson(
              dispenserDriver.getPumps(), dispenserDriver.getTanks(), dispenserDriver.getFuels());
    } catch (Exception e) {
      throw new ApiException(301, "Błąd odczytu danych o dystrybutorach: " + e.getLocalizedMessage());
    }

    return pumpObj;
  }

  @Override
  public JsonObject getSystemInfo() {
    // Sends the application version, a VersionInfo built from it, the driver's server mode, this
    // handler's version and the protocol number.
    return DispenserJson.versionToJson(AppLauncher.getVersion(),
            new VersionInfo(AppLauncher.getVersion()), dispenserDriver.getServerMode(), version, protocolVersion);
  }

  @Override
  public void saveFiscalReport(final JsonObject jsReport) throws ApiException {
    try {
      // Any failure, including an unknown VAT rate, becomes code 302 with the extra argument 406.
      DailyReportWriter.writeDailyReport(jsReport);
    } catch (Exception e) {
      throw new ApiException(302, "Błąd zapisu raportu fiskalnego: "
              + e.getLocalizedMessage(), 406);
    }
  }

  @Override
  public JsonObject processDocument(final JsonObject jsDocument) throws ApiException {
    SaleSession session;

    try {
      // A new session is created for each document. It is stored under its id only after
      // processSale succeeds, so a failed document is never kept.
      session = new SaleSession(log, fleetCards);
      final JsonObject newDocObj = session.processSale(jsDocument);
      documents.put(session.getId(), session);
      return newDocObj;
    } catch (Exception e) {
      throw new ApiException(303, "Błąd przetwarzania dokumentu: " + e.getLocalizedMessage());
    }
  }

  @Override
  public void cancelDocument(final String docID) throws ApiException {
    // Lists the open document ids in the log before the lookup.
    logDocumentList();
    SaleSession session = (SaleSession) documents.get(docID);
    if (session == null)
      throw new ApiException(303, "Brak wskazanego dokumentu");
    session.cancelDocument();
    // The two-argument remove deletes the entry only while the id still maps to this session.
    documents.remove(docID, session);
  }

  @Override
  public JsonObject saveTransaction(final JsonObject jsParams) throws ApiException {
    SaleSession session;

    try {
      // A non-empty uuid updates an existing open session, and an unknown uuid gives code 303. A
      // missing or empty uuid starts a new session instead.
      String docId = jsParams.getString("uuid");
      boolean isUpdate = false;

      if (docId != null && !docId.isEmpty()) {
        logDocumentList();
        session = (SaleSession) documents.get(docId);
        isUpdate = true;
        if (session == null) {
          throw new ApiException(303, "Brak wskazanego dokumentu");
        }
      } else {
        session = new SaleSession(log, fleetCards);
      }
      final JsonObject jsDocument = session.processSaleOrUpdate(jsParams, isUpdate);

      // Dispensers are released for the document unless freeDispenser is explicitly false.
      final boolean freeDispenser = jsParams.getBoolean("freeDispenser", true);
      if (freeDispenser) {
        dispenserDriver.releaseDispensersForDocument(session);
      }
      // For a new session docId is null or empty, so nothing matches and nothing is removed; for
      // an update the open entry is dropped.
      documents.remove(docId, session);
      return jsDocument;
    } catch (Exception e) {
      throw new ApiException(303, "Błąd zapisu transakcji: " + e.getLocalizedMessage());
    }
  }

  @Override
  public void startFilling(int dispenser, INumber amount, INumber value, String user, boolean lock, String fuelType) throws ApiException {
    try {
      // Programming and cancelling a fill both report failure as code 200.
      dispenserDriver.startFilling(dispenser, amount, value, user, lock, fuelType);
    } catch (Exception e) {
      throw new ApiException(200, "Błąd programowania dystrybutora: " + e.getLocalizedMessage());
    }
  }

  @Override
  public void cancelFilling(int dispenser) throws ApiException {
    try {
      dispenserDriver.cancelFilling(dispenser);
    } catch (Exception e) {
      throw new ApiException(200, "Błąd anulowania programowania dystrybutora: " + e.getLocalizedMessage());
    }
  }

  @Override
  public void reserveDispenser(int dispenser, String user, boolean release) throws ApiException {
    try {
      // Failure reserving a dispenser is reported as code 201.
      dispenserDriver.setReservation(dispenser, user, release);
    } catch (Exception e) {
      throw new ApiException(201, "Błąd rezerwacji dystrybutora: " + e.getLocalizedMessage());
    }
  }

  @Override
  public void releaseDispenser(int dispenser, String params) throws ApiException {
    try {
      dispenserDriver.releaseDispenser(dispenser, params);
    } catch (Exception e) {
      throw new ApiException(202, "Błąd zwalniania dystrybutora: " + e.getLocalizedMessage());
    }
  }

  @Override
  public void forceUnlockDispenser(int dispenser, String user) throws ApiException {
    try {
      // Force unlock returns the dispenser's last fill, which is turned into a sale line. Failure
      // is reported as code 202.
      Dispenser dispObj = dispenserDriver.forceUnlock(dispenser, user);
      // The unit price is value divided by amount to 2 places, so 100.00 over 20 gives 5.00. This
      // session is not added to documents.
      SaleSession session = new SaleSession(log, fleetCards);
      session.addItem(dispenser, dispObj.getHoseCode(), dispObj.getTankCode(), dispObj.getFuelCode(),
          dispObj.getFuelAmount(), dispObj.getFuelValue(),
          dispObj.getFuelValue().divideStd(dispObj.getFuelAmount(), 2));
    } catch (Exception e) {
      throw new ApiException(202, "Błąd awaryjnego zwalniania dystrybutora: " + e.getLocalizedMessage());
    }
  }

  private void logDocumentList() {
    log.log(Level.INFO, "Lista dokumentów:");
    // Rebuilds the array on each pass. HashMap gives no fixed order, so the order of ids in the
    // log varies.
    for (int i=0; i<documents.values().toArray().length; i++) {
      SaleSession session = (SaleSession) documents.values().toArray()[i];
      log.log(Level.INFO, "[No:" + session.getId() + "]");
    }
  }
}
