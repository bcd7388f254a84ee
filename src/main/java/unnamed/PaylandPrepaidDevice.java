/*
 * Implements a prepaid and bill payment device that builds its remote clients once from
 * configuration and hands each sale to a session object. The constructor reads host and credential
 * settings, wraps them in a top-up client and an HTTP client, and composes the registration,
 * catalog and top-up services from them; the top-up service also receives the catalog and the
 * payment kind. Sessions from createSession and createSessionView keep a reference back to this
 * device and use its logger, printer settings, terminal and top-up service. The SIM registration
 * and verification flows drive a Dialog through a busy, message and close-button sequence.
 */
package unnamed;

import java.awt.Image;
import java.util.logging.Level;

import javax.swing.ImageIcon;

public class PaylandPrepaidDevice implements PrepaidDevice, PaymentDevice {
    /**
     * Payment kind; it picks the service name here and, in each session, whether items are treated
     * as prepaid or bill.
     */
    final PaymentType kind;
    final AppLogger logger;    
    
    final TerminalConfig config;
    
    /**
     * Loaded on the first getIcon call and reused after that.
     */
    private Image icon = null;

    final DeviceSettings printer;
    final Customer terminal;

    /**
     * Recorded by login; until then they hold their initial empty and zero values.
     */
    String deviceAddress = "";
    int deviceNumber = 0;

    final TopUpService prepaidService;
    final RegistrationClient simService;
    final ProductCatalog productService;

    PaylandPrepaidDevice(PaymentType kind, TerminalConfig config, DeviceSettings printer, Customer terminal, AppLogger logger) {
        this.kind = kind;
        // The given logger is wrapped under the "PY2" name for this device, but the clients built
        // below receive the constructor parameter, not this field.
        this.logger = LoggerFactory.getLogger("PY2", logger);
        
        this.config = config;
        this.printer = printer;
        this.terminal = terminal;

        // Host settings fall back to built-in defaults when absent; credentials and the product
        // list path fall back to empty values.
        String prepaidHost = this.config.getString("PrepaidHost", "https://ws.paylandnet.pl/is/topup/TopupService");
        String prepaidLogin = this.config.getString("PrepaidLogin", "");
        String prepaidPassword = this.config.getString("PrepaidPassword", "");
        String productListPath = this.config.getString("PrepaidProductListPath", "");

        String simHost = this.config.getString("SIMHost", "https://portal-uat02.paylandnet.pl");
        String simLogin = this.config.getString("SIMLogin", "");
        String simPassword = this.config.getString("SIMPassword", "");

        // Top-up and registration traffic go through separate clients, each with its own host and
        // credential pair.
        TopupServiceClient topupClient = new TopupServiceClient(logger, prepaidHost, prepaidLogin, prepaidPassword);
        PrepaidHttpClient simClient = new PrepaidHttpClient(logger, simHost, simLogin, simPassword);

        simService = new RegistrationClient(simClient);
        productService = new ProductCatalog(logger, productListPath);
        // Built last because it needs the catalog created on the previous line.
        prepaidService = new TopUpService(topupClient, this.kind, productService);
    }
    
    @Override
    public String getDeviceId() {
        return "Payland2";
    }

    @Override
    public synchronized void login(String address, int port, String login, String password, int number) {
        // Only the address and number are kept; port, login and password are not stored, and no
        // connection is made here.
        this.deviceAddress = address;
        this.deviceNumber = number;
    }

    @Override
    public synchronized void logout() {
    }

    @Override
    public DeviceView createSessionView() {
        // Each call returns a new session, so items and state are per session while the services
        // are shared through this device.
        return new PaylandSession(this);
    }

    @Override
    public SessionView createSession() {
        return new PaylandSession(this);
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean isCancellable() {
        return true;
    }

    @Override
    public String[] getParameterNames() {
        //Brak niestandardowych parametrów urządzenia.
        return new String[0];
    }

    @Override
    public String getParameterValue(int index) {
        //Brak niestandardowych parametrów urządzenia, więc nie może być wyniku.
        return "";
    }
    
    @Override
    public boolean supportsPrinting() {
        return true;
    }

    @Override
    public DownloadResult getProductCatalog() {
        // Wraps whatever the catalog service returns into a product group list; nothing is cached
        // in this class.
        return new ProductGroupList(productService.getPrepaidProducts());
    }

    @Override
    public boolean isActivatable() {
        return true;
    }

    @Override
    public void register(Dialog dialog) {
        // Any failure, Errors included, is caught, logged and shown in the dialog rather than
        // thrown, so the cleanup after the try always runs.
        try {
            dialog.setBusy(true);
            dialog.setInputEnabled(false);
            dialog.reset();
            dialog.setMessage("Przetwarzanie...");

            //Wykonanie rejestracji i uzyskanie z odpowiedzi adresu wyniku.
            String location = simService.register(dialog).getLocation();

            //Pobranie wyniku rejestracji na podstawie adresu z odpowiedzi serwera.
            if (location != null && location.contains("registration/")) {
                dialog.setMessage("Pobieranie wyniku rejestracji...");

                // The id is everything after the first occurrence of the marker, e.g. a location
                // ending in "registration/123" gives "123".
                String registrationId = location.substring(location.indexOf("registration/") + "registration/".length(), location.length());
                RegistrationResponse places = simService.getRegistration(registrationId);

                //Przetworzenie wyniku rejestracji.
                dialog.setMessage(new SimRegistration(places.getContent()).formatDetails());
            } else {
                // Without a result address the request is reported as completed and no details are
                // fetched.
                dialog.setMessage("Zlecenie rejestracja zakończone poprawnie.");
            }
        } catch (Throwable e) {
            logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
            dialog.setMessage("Błąd podczas operacji rejestracji!\n" + e.getLocalizedMessage());
        }
        // Runs after success or failure: the dialog is reset, left without input, and its close
        // button is wired to close it.
        dialog.reset();
        dialog.setInputEnabled(false);
        dialog.setBusy(false);
        dialog.setButtonAction(DialogButton.BTN_CLOSE, new RegistrationCloseListener(this, dialog));
    }

    @Override
    public boolean supportsVerification() {
        return true;
    }

    @Override
    public void verifyRegistration(Dialog dialog) {
        // Same dialog pattern as register, but a single lookup driven by the dialog's input
        // returns the registration content directly.
        try {
            dialog.setBusy(true);
            dialog.setInputEnabled(false);
            dialog.reset();
            dialog.setMessage("Przetwarzanie...");

            //Wykonanie zapytania o stan rejestracji i uzyskanie odpowiedzi z wynikiem.
            RegistrationResponse places = simService.findRegistration(dialog);

            //Przetworzenie wyniku rejestracji.
            dialog.setMessage(new SimRegistration(places.getContent()).formatDetails());
        } catch (Throwable e) {
            logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
            dialog.setMessage("Błąd podczas operacji weryfikacji rejestracji!\n" + e.getLocalizedMessage());
        }
        dialog.reset();
        dialog.setInputEnabled(false);
        dialog.setBusy(false);
        dialog.setButtonAction(DialogButton.BTN_CLOSE, new VerificationCloseListener(this, dialog));
    }

    @Override
    public boolean supportsSale() {
        return true;
    }

    @Override
    public Button loadProduct(int id) throws DeviceException {
        try {
            // The id is passed as the first listing argument with a fixed 35, and the result keeps
            // the id and the server's reported total.
            RegistrationResponse response = simService.listRegistrations(id, 35);
            return new SimRegistrationList(response.getRegistrations(), id, response.getTotal());
        } catch(OperationException ex) {
            // Only OperationException is translated, keeping just its message; other runtime
            // failures propagate unchanged.
            throw new DeviceException(ex.getLocalizedMessage());
        }
    }

    @Override
    public Image getIcon() {
        if (icon == null) {
            icon = new ImageIcon(PaylandPrepaidDevice.class.getResource("/pl/com/galnolix/prepaid/devices/payland2/payland.png")).getImage();
        }
        return icon;
    }

    @Override
    public String getServiceName() {
        // PREPAID maps to the prepaid service name; every other kind, BILL included, gets the bill
        // name.
        if (kind == PaymentType.PREPAID) {
            return "PRPPayland2Service";
        }
        return "BILPayland2Service";
    }

    @Override
    public String getDisplayName() {
        return "Payland (prepaid)";
    }

    @Override
    public String getDescription() {
        return "Prepaid - Payland net S.A.";
    }
}
