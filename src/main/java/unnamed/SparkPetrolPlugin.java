/*
 * Runs the fuel payment integration as a point-of-sale plugin with no screen. The constructor
 * reads the settings and registers the plugin. start builds the request server, the SparkClient
 * and the PetrolPumpManager, logs in the cashier and checks the four customer card codes, exiting
 * the process if any step fails. Requests reach test and login, which make sure a cashier is
 * logged in and pass the request to the manager for reservation or payment completion. The dialog
 * methods show nothing: they log at FINE and return NO, false or a zero size.
 */
package unnamed;

import java.awt.Dimension;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JPanel;

import pl.com.galnolix.keyboard.KeyboardKey;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.ApplicationPlugin;
import pl.com.galnolix.pcpos7.application.main.LoginInput;
import pl.com.galnolix.pcpos7.application.main.PluginCallback;
import pl.com.galnolix.pcpos7.application.main.SessionHandler;

public class SparkPetrolPlugin implements DialogService, PosHandler, ApplicationPlugin {
   protected final AppLogger logger;
   private final int port;
   private final String cashierLogin;
   private final String cashierPassword;
   private final String posIdPrefix;
   private final String customerCardLevel0;
   private final String customerCardLevel1;
   private final String customerCardLevel2;
   private final String customerCardAvia;
   private final String documentContentUrl;
   private final String clientId;
   private final String clientSecret;
   private final String webhookSecret;
   private final boolean sparkSandbox;
   private final boolean enableSsl;
   private final String keystorePath;
   private final String keystorePassword;
   private PosServer server;
   private SparkClient sparkClient;
   private PetrolPumpManager dispenserManager;

   /**
    * Every setting has a default that applies when the configuration lacks it. The port and the
    * SSL and keystore settings go to PosConnectionFactory in start.
    */
   public SparkPetrolPlugin(TerminalConfig configuration) {
      this.logger = LoggerFactory.getLogger("SRK", AppLauncher.getLogger());
      this.port = configuration.getInt("Port", 4080);
      this.cashierLogin = configuration.getString("CashierLogin", "1");
      this.cashierPassword = configuration.getString("CashierPassword", "1");
      this.posIdPrefix = configuration.getString("PosIdPrefix", "pump-1");
      this.customerCardLevel0 = configuration.getString("CustomerCardLevel0", "");
      this.customerCardLevel1 = configuration.getString("CustomerCardLevel1", "");
      this.customerCardLevel2 = configuration.getString("CustomerCardLevel2", "");
      this.customerCardAvia = configuration.getString("CustomerCardAvia", "");
      this.documentContentUrl = configuration.getString("DocumentContentUrl", "");
      this.clientId = configuration.getString("ClientId", "");
      this.clientSecret = configuration.getString("ClientSecret", "");
      this.webhookSecret = configuration.getString("WebhookSecret", "");
      this.sparkSandbox = configuration.getBoolean("SparkSandbox", false);
      this.enableSsl = configuration.getBoolean("EnableSSL", false);
      this.keystorePath = configuration.getString("KeystorePath", "");
      this.keystorePassword = configuration.getString("KeystorePassword", "");
      AppLauncher.addPlugin(this);
   }

   @Override
   public InputResult createProgress(String title, int inputType, boolean canRepeatDigits, boolean allowLiterals, boolean allowNumbers, boolean canCancel) {
      // Returns a fixed result without showing anything; the ScoLogger wraps this plugin's logger.
      return new InputResult(new ScoLogger(this.logger), 0L, true, 0);
   }

   @Override
   public InputResult createProgress(String title, int inputType, boolean canRepeatDigits, boolean allowLiterals, boolean allowNumbers, boolean canCancel, ActionButton button) {
      return new InputResult(new ScoLogger(this.logger), 0L, true, 0);
   }

   @Override
   public void showMessage(String defaultText, String modeName) {
      this.logger.log(Level.FINE, "Próba wyświetlenia okna: " + defaultText + " | " + modeName);
   }

   /**
    * Every confirmation is declined.
    */
   @Override
   public boolean confirm(String text, String content, String fileName, boolean imageSize) {
      this.logger.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + text + " | " + content + " | " + fileName);
      return false;
   }

   @Override
   public void showOkMessage(String defaultText, String header) {
      this.logger.log(Level.FINE, "Próba wyświetlenia okna z przyciskiem OK: " + defaultText + " | " + header);
   }

   @Override
   public void showOkMessageTimed(String defaultText, String header, int secondsWait) {
      this.logger.log(Level.FINE, "Próba wyświetlenia okna z przyciskiem OK: " + defaultText + " | " + header + " | " + secondsWait);
   }

   @Override
   public void showException(String defaultText, String header, Exception ex) {
      // The exception's text is built for the log, so ex must not be null.
      this.logger.log(Level.FINE, "Próba wyświetlenia okna z wyjątkiem: " + defaultText + " | " + header + " | " + ex.toString());
   }

   @Override
   public void showChoiceList(String defaultText, String header, List list) {
      this.logger.log(Level.FINE, "Próba wyświetlenia okna z listą wyboru: " + defaultText + " | " + header + " | " + list.toString());
   }

   @Override
   public void showError(String defaultText, String header) {
      this.logger.log(Level.FINE, "Próba wyświetlenia okna z wyjątkiem: " + defaultText + " | " + header);
   }

   @Override
   public void showKeyInput(DialogButton weatherConditions, KeyboardKey optimalCardNetwork, String userName, String item, String value, String unit) {
   }

   /**
    * Yes/no prompts are answered NO, as are the other question methods below.
    */
   @Override
   public Answer askYesNo(String headerText, String fileName) {
      this.logger.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + headerText + " | " + fileName);
      return Answer.NO;
   }

   @Override
   public Answer askWithButtons(String title, String content, DialogButton weatherConditions, String footer, String imageName, DialogButton date) {
      this.logger.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + title + " | " + content);
      return Answer.NO;
   }

   @Override
   public Answer askWithKey(String title, String content, KeyboardKey optimalCardNetwork, DialogButton weatherConditions, String footer) {
      this.logger.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + title + " | " + content + " | " + footer);
      return Answer.NO;
   }

   @Override
   public Answer askForKey(String title, String content, KeyboardKey optimalCardNetwork) {
      // Unlike the other question methods, this one logs the key's name, so it needs a non-null
      // key.
      this.logger.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + title + " | " + content + " | " + optimalCardNetwork.getName());
      return Answer.NO;
   }

   @Override
   public void showPanel(String defaultText, JPanel defaultSetting) {
   }

   @Override
   public Dimension getScreenSize() {
      // Reports a zero size because the plugin has no screen.
      return new Dimension(0, 0);
   }

   @Override
   public void onStatus(StatusNotice ioException) {
   }

   @Override
   public void onPrompt(PromptNotice prompt) {
   }

   @Override
   public void onProgressStarted(ProgressNotice invokeException) {
   }

   @Override
   public void onProgressFinished(ProgressNotice errorException) {
   }

   @Override
   public void onError(ErrorNotice humanDescription, Exception fileName) {
   }

   @Override
   public void onException(Exception ex) {
   }

   @Override
   public PluginView createView() {
      return new HeadlessPluginView();
   }

   @Override
   public SessionHandler getLoginHandler() {
      // Returns the ScoDataLoader instance for this plugin; loginCashier casts it back to that
      // type.
      return ScoDataLoader.getInstance(this);
   }

   @Override
   public void start() {
      AppLauncher.sessions();

      try {
         // Built in the order server, client, manager, since the manager takes the client. Any
         // failure logs the error, shuts the application down and ends the JVM with status 0.
         this.server = PosConnectionFactory.create(this.logger, this, this.port, this.enableSsl, this.keystorePath, this.keystorePassword);
         this.sparkClient = new SparkClient(this.logger, this.clientId, this.clientSecret, this.sparkSandbox);
         this.dispenserManager = new PetrolPumpManager(this.sparkClient, this.logger, this.posIdPrefix, this.webhookSecret, this.customerCardLevel0, this.customerCardLevel1, this.customerCardLevel2, this.customerCardAvia, this.documentContentUrl);
      } catch (Exception ex) {
         this.logger.log(Level.SEVERE, "Błąd uruchomienia serwera/klienta: " + ex.getLocalizedMessage());
         AppLauncher.shutdown();
         System.exit(0);
      }

      try {
         // Cashier login and the four card checks run after the manager exists. A failure here
         // also shuts down and exits.
         this.loginCashier();
         this.verifyDiscountCard(this.customerCardLevel0, "0");
         this.verifyDiscountCard(this.customerCardLevel1, "1");
         this.verifyDiscountCard(this.customerCardLevel2, "2");
         this.verifyDiscountCard(this.customerCardAvia, "Avia");
      } catch (Exception ex) {
         this.logger.log(Level.SEVERE, "Błąd weryfikacji danych stanowiska: " + ex.getLocalizedMessage());
         AppLauncher.shutdown();
         System.exit(0);
      }

   }

   @Override
   public void dispose() {
      // Stops the request server, then the manager's documents thread, and then unregisters the
      // plugin.
      this.server.stop();
      this.dispenserManager.stop();
      AppLauncher.removePlugin(this);
   }

   @Override
   public void openDialog(String dialogName) {
   }

   @Override
   public void onStateChanged(boolean isError, boolean raisedByWps) {
   }

   @Override
   public void refresh() {
   }

   @Override
   public void activate() {
   }

   @Override
   public PluginMenu getMenu() {
      return null;
   }

   @Override
   public void openDocument(Integer documentId, boolean autoOpen) {
   }

   @Override
   public void deactivate() {
   }

   /**
    * Reports that the plugin takes no user interaction.
    */
   @Override
   public boolean isInteractive() {
      return false;
   }

   @Override
   public PluginCallback createCloseCallback() {
      return new NoOpCallback(this);
   }

   @Override
   public boolean processDocument(DocumentHeader documentHeader, boolean showAlerts, int paymentListIndex, boolean process) {
      // Declines every document; this plugin processes none.
      return false;
   }

   /**
    * Sets the configured credentials on the login handler. It then runs its login with an
    * authenticator that succeeds when the session layer returns an operator, checks the outcome,
    * and opens the session. Any failure is logged and wrapped in PosRequestException.
    */
   private void loginCashier() throws PosRequestException {
      ScoDataLoader dataLoader = (ScoDataLoader)this.getLoginHandler();
      dataLoader.setCredentials(this.cashierLogin, this.cashierPassword);

      try {
         dataLoader.logIn((login, password) -> AppLauncher.sessions().authenticate(login, new String(password)) != null
               ? LoginResult.OK : LoginResult.LOGIN_ERROR, null);
         dataLoader.throwIfLoginFailed();
         AppLauncher.sessions().login(new LoginInput(this.cashierLogin, this.cashierPassword.toCharArray()), new PaymentHandlerFactory().createHandler(null));
      } catch (Exception ex) {
         this.logger.log(Level.SEVERE, ex.getMessage(), ex);
         throw new PosRequestException(ex);
      }
   }

   /**
    * currentOperator throws SessionException when nobody is logged in, which triggers a new login.
    * A failed retry is only logged, and the caller continues.
    */
   private void ensureCashierLoggedIn() {
      try {
         AppLauncher.sessions().currentOperator();
      } catch (SessionException ex) {
         this.logger.log(Level.INFO, "Kasjer niezalogowany. Próba logowania.");

         try {
            this.loginCashier();
         } catch (Exception ex1) {
            this.logger.log(Level.SEVERE, "Nieudana próba logowania: " + ex1.toString());
         }
      }

   }

   /**
    * Looks up the customer with the given card code and logs its name. An unknown code throws a
    * checked exception through sneakyThrow, which the catch in start handles.
    */
   private void verifyDiscountCard(String cardCode, String paramsLevel) {
      try {
         Customer customer = AppLauncher.getDataManager().getCustomers().findByCode(cardCode);
         if (customer != null) {
            this.logger.log(Level.INFO, "Kontrahent dla dokumentów sprzedaży [DISCOUNT_LEVEL_" + paramsLevel + "] : " + customer.getName());
         } else {
            throw new Exception("Kod karty klienta nie został rozpoznany [DISCOUNT_LEVEL_" + paramsLevel + "]");
         }
      } catch (Throwable ex) {
         throw sneakyThrow(ex);
      }
   }

   @Override
   public void test(final JsonObject request) throws PosErrorException {
      this.ensureCashierLoggedIn();
      this.dispenserManager.reserveDispenser(request);
   }

   @Override
   public void login(final JsonObject request) throws PosErrorException {
      this.ensureCashierLoggedIn();
      this.dispenserManager.finishPayment(request);
   }

   /**
    * Requests arriving here are ignored.
    */
   @Override
   public void logout(final JsonObject request) {
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
