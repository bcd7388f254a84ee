/*
 * Checks the connection to the PC-Loyalty service using the values currently in the form's
 * PC-Loyalty parameter editors. It collects host, timeouts, key store password, shop number and
 * token credentials by short name, then resolves the shop number and key store path. It builds a
 * PcLoyaltyClient and calls checkConnection with the station's brand and POS number. A result code
 * of OK gives a success message naming the service and its version; every other outcome shows a
 * failure message. A non-numeric timeout ends the action early with its own message.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Map;

import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

class PcLoyaltyTestAction implements ActionListener {

    /**
     * Default shop number given to the constructor; a PCLShopNumber parameter takes precedence
     * over it.
     */
    private String shopNumber = null;
    final LoyaltySettingsForm owner;

    public PcLoyaltyTestAction(LoyaltySettingsForm owner, String shopNumber) {
        this.owner = owner;
        this.shopNumber = shopNumber;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        String host = null;
        int connectTimeout = 0;
        int readTimeout = 0;

        String KeyStoragePassword = null;

        boolean isConnection = false;
        String message = "Nie uzyskano po\u0142\u0105czenia z serwisem PC-Loyalty.";
        // This local copy shadows the field, so a parameter value applies to this run only and the
        // field keeps its constructor value.
        String shopNumber = this.shopNumber;

        String device_instid = "";
        String device_key = "";

        ArrayList<ParamEditor> arrayList = (ArrayList<ParamEditor>) owner.pcLoyaltyParams.getParamEditors();
        // Short names are compared ignoring case, and names not listed below are skipped.
        for (ParamEditor param : arrayList) {
            ISingleParamDef singleParamDef = param.getParamDef();
            if (singleParamDef.getShortName().equalsIgnoreCase("COM_Host")) {
                host = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("COM_ConnectTimeoutSec")) {
                // Integer.valueOf throws NumberFormatException on an empty or non-numeric value.
                // It is caught here, reported in a dialog, and the check is not run.
                try {
                    connectTimeout = Integer.valueOf(singleParamDef.getValue());
                } catch (NumberFormatException ex) {
                    owner.reporter.showMessage("Nie uzyskano po\u0142\u0105czenia", "Nieprawid\u0142owa warto\u015b\u0107 limitu czasu po\u0142\u0105czenia.");
                    return;
                }
            } else if (singleParamDef.getShortName().equalsIgnoreCase("COM_ReadTimeoutSec")) {
                try {
                    readTimeout = Integer.valueOf(singleParamDef.getValue());
                } catch (NumberFormatException ex) {
                    owner.reporter.showMessage("Nie uzyskano po\u0142\u0105czenia", "Nieprawid\u0142owa warto\u015b\u0107 limitu czasu odczytu.");
                    return;
                }
            } else if (singleParamDef.getShortName().equalsIgnoreCase("COM_SSLKeyStoragePassword")) {
                KeyStoragePassword = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("PCLShopNumber")) {
                shopNumber = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("TokenInstId")) {
                device_instid = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("TokenInstKey")) {
                device_key = singleParamDef.getValue();
            }
        }

        // Reached when the value is still null after the loop, for example a null constructor
        // argument and no PCLShopNumber parameter; the station's shop number is then turned into
        // text.
        if (shopNumber == null) {
            shopNumber = String.valueOf(AppLauncher.getStation().getShopNumber());
        }

        try {

            // Certificate validation is passed as false, and no HTTP request properties or
            // signature issuer are given to the client or the check.
            boolean isEnabledCertificateValidation = false;

            Map<String, String> httpRequestPropertyMap = null;

            final String signatureIssuerDN = null;

            // The key store path is derived from the work dir by ThreadUtils.
            String keystoragepath = ThreadUtils.getKeyStorePath(AppLauncher.getPaths().getWorkDir());

            // Timeouts are converted from seconds to milliseconds, so 20 becomes 20000; an unset
            // timeout stays 0.
            PcLoyaltyClient pcloyalty = new PcLoyaltyClient(host, keystoragepath, KeyStoragePassword, connectTimeout * 1000,
                    readTimeout * 1000, signatureIssuerDN,
                    null,
                    device_instid, device_key, AppLauncher.getClientInfo(), new SoapTransportOptions(),
                    LoggerFactory.getLogger());
            String brandName = AppLauncher.getStation().getBrandName();
            PcLoyaltyResponse response = pcloyalty.checkConnection(brandName, shopNumber,
                    AppLauncher.getStation().getDatabase().getPosNumber(), isEnabledCertificateValidation,
                    httpRequestPropertyMap);

            // Any other result code throws nothing here and keeps isConnection false with the
            // default failure message.
            if (response.getResult().getCode() == PcLoyaltyResultCode.OK) {
                isConnection = true;
                message = "Wprowadzone parametry s\u0105 poprawne. "
                        + "Uzyskano po\u0142\u0105czenie z serwisem lojalno\u015bciowym PC-Loyalty ["
                        + response.getServiceInfo().getName() + "] [" + response.getServiceInfo().getVersion() + "].";
            }

        } catch (PcLoyaltyException ex) {
            // Each listed exception swaps in its own message and prints the stack trace. Runtime
            // exceptions are not caught.
            message = ex.getMessage();
            ex.printStackTrace();
        } catch (SocketTimeoutException ex) {
            message = "Przekroczono limit czasu oczekiwania na odpowied\u017a z serwisu.";
            ex.printStackTrace();
        } catch (NoSuchFieldException ex) {
            message = "B\u0142\u0105d podczas odczytu danych z serwisu.";
            ex.printStackTrace();
        } catch (ConfigurationException ex) {
            message = "Sprawd\u017a czy dane do po\u0142\u0105czenia z serwisem PC-Loyalty s\u0105 poprawne. " + ex.getMessage();
            ex.printStackTrace();
        } catch (DataException ex) {
            message = "B\u0142\u0105d tworzenia numeru \u017c\u0105dania.";
            ex.printStackTrace();
        }

        // Wyświetlenie komunikatu
        if (isConnection) {
            owner.reporter.showMessage("Uzyskano po\u0142\u0105czenie z serwisem lojalno\u015bciowym PC-Loyalty", message);
        } else {
            owner.reporter.showMessage("Nie uzyskano po\u0142\u0105czenia", message);
        }
    }
}
