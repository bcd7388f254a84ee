/*
 * Builds the Hoppay payment provider. The constructor normalizes the data directory and wraps the
 * given logger under the tag "HPY". It then reads the API address from the terminal config,
 * falling back to a built-in default, and creates a PaymentApiClient authorized with the token
 * stored in that directory. createHandler gives each display a new PaymentProcessor that shares
 * this provider's package-visible fields. The capability getters return fixed answers, and close
 * does nothing.
 */
package unnamed;

import java.io.File;

/*
 * Dostawca platnosci Hoppay.
 * Powiazuje ustawienia terminala, drukarke, logger i klienta API.
 * Tworzy procesory sesji platnosci.
 */
public class HoppayProvider implements PaymentProcess {

    final String dataDir;
    final String vendor;
    final String deviceModel;
    final String timeoutMillis;
    final TerminalConfig configJson;
    final Printer settings;
    final AppLogger loggerConfig;
    final boolean verbose;
    final String address;
    final PaymentApiClient client;

    HoppayProvider(final TerminalConfig configJson, final Printer settings, final AppLogger loggerConfig, final boolean verbose, final String dataDir, final String vendor, final String deviceModel, final String timeoutMillis) {
        // A trailing separator is required because HoppayTools joins dataDir and the token file
        // name by plain concatenation. For example, "/data/term" becomes "/data/term/", so the
        // token path is "/data/term/hoppay_token.dat" and not "/data/termhoppay_token.dat".
        if (!dataDir.endsWith(File.separator)) {
            this.dataDir = dataDir + File.separator;
        }
        else {
            this.dataDir = dataDir;
        }
        this.vendor = vendor;
        this.deviceModel = deviceModel;
        this.timeoutMillis = timeoutMillis;
        this.verbose = verbose;
        this.configJson = configJson;
        this.settings = settings;
        // The field holds the derived "HPY" logger, not the argument. The client on the next lines
        // must be built after this assignment so that it receives that logger.
        this.loggerConfig = LoggerFactory.getLogger("HPY", loggerConfig);
        this.address = configJson.getString("Hoppay_Address", "https://emka.getloyalty.me");
        this.client = new PaymentApiClient(this.loggerConfig, this.address);
        // Runs after dataDir is normalized. A missing or unreadable token file yields an empty
        // string, which is set as the token.
        this.client.setAuthToken(HoppayTools.loadToken(this.dataDir));
    }

    @Override
    public TerminalHandler createHandler(final CashierDisplay display) {
        return new PaymentProcessor(display, this);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public String getDisplayName() {
        return "Hoppay";
    }

    @Override
    public String getName() {
        return "Hoppay";
    }

    @Override
    public boolean isManual() {
        return false;
    }

    @Override
    public boolean supportsRefund() {
        return true;
    }

    @Override
    public boolean supportsPairing() {
        return false;
    }

    @Override
    public boolean supportsReports() {
        return true;
    }

    @Override
    public boolean requiresPin() {
        return false;
    }

    @Override
    public boolean supportsVoid() {
        return true;
    }

    @Override
    public boolean supportsCancel() {
        return true;
    }
}
