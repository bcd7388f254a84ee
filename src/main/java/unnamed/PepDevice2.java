/*
 * Payment device backed by a native eVoucher library and a protocol client for the remote service.
 * The constructor resolves each setting first through readString or readInt and, if that throws,
 * through a prefixed key with a default. It then loads the native client from the given path and
 * builds the protocol client, failing with DeviceException if either cannot start. Two service
 * actions use both clients together: one downloads a decryption key for the terminal id and stores
 * it natively, the other fetches a test code and decrypts it. Most other interface members return
 * fixed answers or do nothing.
 */
package unnamed;

import java.awt.Image;
import java.util.logging.Level;

import javax.swing.ImageIcon;

import pl.pep.evoucher.TEVCliNative;

class PepDevice2 implements PaymentDevice {
    final AppLogger logger;
    final TerminalConfig config;
    private Image logo = null;
    final DeviceSettings settings;
    final Customer posContext;
    final TEVCliNative eVoucherClient;
    final PepProtocolClient protocolClient;
    /**
     * Resolved once in the constructor. It is used as the id when fetching and storing keys and
     * test codes, and it appears in the first service action label.
     */
    String terminalId;
    boolean busy = false;
    String statusText = "";
    int progress = 0;

    PepDevice2(TerminalConfig config, String file, DeviceSettings settings, Customer customer, AppLogger logger, String username, String password) throws DeviceException {
        // The parameter named logger shadows this field. The protocol client's logger further down
        // is derived from the raw parameter, not from this wrapped PVS logger.
        this.logger = LoggerFactory.getLogger("PVS", logger);
        this.config = config;
        this.settings = settings;
        this.posContext = customer;
        
        // Each setting follows the same pattern: the primary key first, then, if readString throws
        // for any reason, the prefixed key with a default (empty here).
        try {
            this.terminalId = this.config.readString("PosId");
        } catch (Exception ex) {
            this.terminalId = this.config.getString("BillBird_PosId", "");
        }

        try {   
            // The native library's own exception is converted to DeviceException, so construction
            // aborts before the protocol client is built.
            this.eVoucherClient = new TEVCliNative(file);
        } catch (pl.pep.evoucher.a ex) {
            throw new DeviceException("Polskie ePłatności (eVoucher): nie można załadować biblioteki evcli.", ex);
        }

        String address;
        try {
            address = this.config.readString("Address");
        } catch (Exception ex) {
            address = this.config.getString("BillBird_Address", "https://webservicesdev.pep.pl/eVoucherWS/");
        }

        int connectionTimeout;
        try {
            // The setting is in seconds and is converted to milliseconds here, e.g. the default 15
            // becomes 15000.
            connectionTimeout = this.config.readInt("ConnectionTimeout") * 1000;
        } catch (Exception ex) {
            connectionTimeout = this.config.getInt("BillBird_ConnectionTimeout", 15) * 1000;
        }

        int readTimeout;
        try {
            readTimeout = this.config.readInt("ReadTimeout") * 1000;
        } catch (Exception ex) {
            // Two fallbacks: the prefixed key, then ReadTimeoutSec, then 45 seconds. The default
            // therefore gives 45 * 1000 = 45000 ms.
            readTimeout = this.config.getInt("BillBird_ReadTimeout", this.config.getInt("ReadTimeoutSec", 45)) * 1000;
        }

        // The keystore file is looked up next to the native library file. Its directory string
        // from ThreadUtils.getDirectory is concatenated directly with the file name.
        String keyPath = ThreadUtils.getDirectory(file) + "pepClient.jks";
        String keyAlias = "pepclient";
        String keyPassword;
        try {
        	keyPassword = this.config.readString("SSLKeyStoragePassword");
        } catch (Exception e) {
        	keyPassword = this.config.getString("BillBird_SSLKeyStoragePassword", "");
        }
        if(keyPassword.isEmpty())
        	keyPassword = "CHANGE_ME";
        AppLogger logger2 = LoggerFactory.getLogger("PVC", logger);
        try {
            // Built last, once address, timeouts and keystore settings are all resolved. A
            // PepException here becomes a DeviceException.
            this.protocolClient = new PepProtocolClient(address, connectionTimeout, readTimeout, keyPath, keyPassword, keyAlias, logger2, username, password);
        } catch (PepException ex) {
            throw new DeviceException("Polskie ePłatności (eVoucher): nie można zainicjować komunikacji z serwerem.", ex);
        }
    }

    @Override
    public String getShortName() {
        return "PeP";
    }

    @Override
    public synchronized void updateStatus(String text1, int counter, String text2, String text3, int progress) {
        this.statusText = text1;
        this.progress = progress;
    }

    @Override
    public synchronized void stop() {
    }

    @Override
    public DeviceView createView() {
        return new PepDeviceView(this);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean hasServiceActions() {
        return true;
    }

    @Override
    public String[] getServiceActions() {
        // The order of these labels must match the indices in runServiceAction: 0 downloads the
        // key and 1 tests decryption.
        return new String[]{"Pobierz klucz kryptograficzny (TID: " + this.terminalId + ')', "Sprawdź działanie klucza kryptograficznego"};
    }

    @Override
    public String runServiceAction(int i) throws DeviceException {
        // An index outside 0..1 returns an empty string rather than throwing.
        switch(i) {
            case 0:
                return this.downloadDecryptionKey();
            case 1:
                return this.testDecryption();
            default:
                return "";
        }
    }

    @Override
    public DownloadResult downloadProducts() throws DeviceException {
        // Both failure kinds are logged at SEVERE and rethrown as DeviceException. For a server
        // rejection, the server's message is appended on a new line.
        try {
            return this.protocolClient.downloadProducts();
        } catch (PepException ex) {
            this.logger.log(Level.SEVERE, "Błąd komunikacji.", ex);
            throw new DeviceException("Błąd komunikacji z serwerem. Rozwiąż problem (np. zły adres, zły plik pcpclient.jks, problem z siecią Internet) i spróbuj ponownie.", ex);
        } catch (ServerRejectedException ex) {
            this.logger.log(Level.SEVERE, "Błąd przysłany przez serwer.", ex);
            throw new DeviceException("Serwer odrzucił prośbę o listę doładowań.\n" + ex.getMessage(), ex);
        }
    }

    private String downloadDecryptionKey() throws DeviceException {
        try {
            if (false) {
                throw (pl.pep.evoucher.a ) null;
            }

            // The server string is decoded with ThreadUtils.decode before storeKey, so the native
            // client receives the decoded form. It is stored under the same terminal id it was
            // requested for.
            String encryptedKey = this.protocolClient.downloadKey(this.terminalId);
            this.eVoucherClient.storeKey(this.terminalId, ThreadUtils.decode(encryptedKey));
            return "Klucz deszyfrujący dla tego stanowiska został pobrany i zapamiętany.";
        } catch (PepException ex) {
            this.logger.log(Level.SEVERE, "Błąd komunikacji.", ex);
            throw new DeviceException("Błąd komunikacji z serwerem. Rozwiąż problem (np. zły adres, zły plik pcpclient.jks, problem z siecią Internet) i spróbuj ponownie.", ex);
        } catch (ServerRejectedException ex) {
            this.logger.log(Level.SEVERE, "Błąd przysłany przez serwer.", ex);
            throw new DeviceException("Serwer odrzucił prośbę o klucz kryptograficzny.\n" + ex.getMessage(), ex);
        } catch (pl.pep.evoucher.a ex) {
            this.logger.log(Level.SEVERE, "Błąd zapisu klucza ściągniętego z serwera.", ex);
            throw new DeviceException("Błąd zapisu klucza kryptograficznego ściągniętego z serwera.", ex);
        }
    }

    private String testDecryption() throws DeviceException {
        try {
            if (false) {
                throw (pl.pep.evoucher.a ) null;
            }

            // Round-trip check: the server supplies an encrypted test code for this terminal,
            // which is decoded and then decrypted by the native client. The plain result is
            // returned so the user can compare it with the value quoted in the message.
            String encryptedTelekod = this.protocolClient.downloadTestCode(this.terminalId);
            return "Pobrano i zdeszyfrowano bez błędów.\nZdeszyfrowany TELEKOD (powinien być 1234567890): " + this.eVoucherClient.decryptPrepaid(ThreadUtils.decode(encryptedTelekod));
        } catch (PepException ex) {
            this.logger.log(Level.SEVERE, "Błąd komunikacji.", ex);
            throw new DeviceException("Błąd komunikacji z serwerem. Rozwiąż problem (np. zły adres, zły plik pcpclient.jks, problem z siecią Internet) i spróbuj ponownie.", ex);
        } catch (ServerRejectedException ex) {
            this.logger.log(Level.SEVERE, "Błąd przysłany przez serwer.", ex);
            throw new DeviceException("Serwer odrzucił prośbę o zaszyfrowany TELEKOD.\n" + ex.getMessage(), ex);
        } catch (pl.pep.evoucher.a ex) {
            this.logger.log(Level.SEVERE, "Błąd deszyfracji.", ex);
            throw new DeviceException("Błąd deszyfracji.", ex);
        }
    }

    @Override
    public Image getLogo() {
        // Loaded from the classpath on first call and cached in the field for later calls.
        if (this.logo == null) {
            this.logo = new ImageIcon(PepDevice2.class.getResource("/pl/com/galnolix/prepaid/pep/via_moje_prn_pep.png")).getImage();
        }

        return this.logo;
    }

    @Override
    public String getServiceName() {
        return "PRPPePService";
    }

    @Override
    public String getDisplayName() {
        return "PeP";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public boolean hasCustomerAction() {
        return false;
    }

    @Override
    public void runCustomerAction(Dialog dialog) {
    }

    @Override
    public boolean hasStatusAction() {
        return false;
    }

    @Override
    public void runStatusAction(Dialog dialog) {
    }

    @Override
    public boolean hasButtons() {
        return false;
    }

    @Override
    public Button getButton(int i) {
        return null;
    }
}
