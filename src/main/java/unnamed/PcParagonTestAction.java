/*
 * Checks the connection to the PC-Paragon module using the values currently in the form's paragon
 * parameter editors. Host, timeouts and token credentials are picked out by short name, then a
 * PcParagonClient is built and checkConnection is called. A response whose module has a non-empty
 * name counts as success and reports that name and version. Any exception or other response shows
 * a failure message, and a non-numeric timeout ends the action early with its own message.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

class PcParagonTestAction implements ActionListener {

    private String shopNumber = null;
    final LoyaltySettingsForm owner;

    public PcParagonTestAction(LoyaltySettingsForm owner) {
        this.owner = owner;
        this.shopNumber = "0";
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        String host = null;
        int connectTimeout = 0;
        int readTimeout = 0;
        // Stays 0 and is passed without conversion, unlike the two timeouts read from parameters.
        int socketTimeout = 0;

        boolean isConnection = false;
        String message = "Nie uzyskano po\u0142\u0105czenia z serwisem PC-Paragon.";
        String shopNumber = this.shopNumber;

        String device_instid = "";
        String device_key = "";

        ArrayList<ParamEditor> arrayList = (ArrayList<ParamEditor>) owner.paragonParams.getParamEditors();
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
            } else if (singleParamDef.getShortName().equalsIgnoreCase("PCLShopNumber")) {
                shopNumber = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("TokenInstId")) {
                device_instid = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("TokenInstKey")) {
                device_key = singleParamDef.getValue();
            }
        }

        if (shopNumber == null) {
            String.valueOf(AppLauncher.getStation().getShopNumber());
        }

        try {

            final String signatureIssuerDN = null;

            // Both timeouts are read in seconds and passed in milliseconds, so 10 becomes 10000; a
            // missing parameter leaves 0.
            PcParagonClient paragon = new PcParagonClient(host, connectTimeout * 1000,
                    readTimeout * 1000, signatureIssuerDN, socketTimeout,
                    device_instid, device_key, AppLauncher.getClientInfo(), new SoapTransportOptions(),
                    LoggerFactory.getLogger());
            PcParagonResponse response = paragon.checkConnection();

            // Each link of the chain is checked, so a response without a module, or a module
            // without a name, is reported as a failure rather than thrown.
            if (response.getModule() != null
                    && response.getModule().getName() != null
                    && response.getModule().getName().length() > 0) {
                isConnection = true;
                message = "Wprowadzone parametry s\u0105 poprawne.\n"
                        + "Uzyskano po\u0142\u0105czenie z modu\u0142em PC-Paragon ["
                        + response.getModule().getName() + "] [" + response.getModule().getVersion() + "].";
            }

        } catch (Exception ex) {
            // Any exception from building the client or from the check replaces the default text
            // with its message and prints the stack trace.
            message = ex.getMessage();
            ex.printStackTrace();
        }

        // Wyświetlenie komunikatu
        if (isConnection) {
            owner.reporter.showMessage("Uzyskano po\u0142\u0105czenie z modu\u0142em PC-Paragon", message);
        } else {
            owner.reporter.showMessage("Nie uzyskano po\u0142\u0105czenia", message);
        }
    }
}
