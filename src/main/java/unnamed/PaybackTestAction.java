/*
 * Tests the connection to the PAYBACK SOAP service using the values currently in the form's
 * PAYBACK parameter editors. It picks the settings out by short name, builds a SoapLoyaltyClient
 * and calls heartbeat. It then shows one message: success when heartbeat returns true, otherwise
 * the last error text or the default failure text. Nothing is stored; the test only reports.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import pl.com.galnolix.configurable.ISingleParamDef;

class PaybackTestAction implements ActionListener {

    final LoyaltySettingsForm owner;

    PaybackTestAction(LoyaltySettingsForm owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String host = null;
        int connectTimeout = 0;
        int readTimeout = 0;
        boolean isConnection = false;
        // Used when no NumberOfPointsOfPLN parameter is present.
        int numberOfPoints = 2;
        String message = "Nie uzyskano po\u0142\u0105czenia z serwisem PAYBACK.";
        String login = "";
        String password = "";
        String branchid = "";
        String partnerShortName = "";

        ArrayList<ParamEditor> arrayList = (ArrayList<ParamEditor>) owner.paybackParams.getParamEditors();
        // Short names match ignoring case, unknown names are skipped, and a later duplicate
        // overwrites an earlier one. The three numeric values go through Integer.valueOf, which
        // throws NumberFormatException out of this method for a non-numeric value.
        for (ParamEditor param : arrayList) {
            ISingleParamDef singleParamDef = param.getParamDef();
            if (singleParamDef.getShortName().equalsIgnoreCase("COM_Host")) {
                host = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("COM_ConnectTimeoutSec")) {
                connectTimeout = Integer.valueOf(singleParamDef.getValue());
            } else if (singleParamDef.getShortName().equalsIgnoreCase("COM_ReadTimeoutSec")) {
                readTimeout = Integer.valueOf(singleParamDef.getValue());
            } else if (singleParamDef.getShortName().equalsIgnoreCase("Login")) {
                login = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("Password")) {
                password = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("BranchId")) {
                branchid = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("PartnerShortName")) {
                partnerShortName = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("NumberOfPointsOfPLN")) {
                numberOfPoints = Integer.valueOf(singleParamDef.getValue());
            }
        }

        try {
            // Timeouts are held in seconds and passed in milliseconds, so 15 becomes 15000; a
            // missing timeout parameter stays 0.
            SoapLoyaltyClient paybackaHeartbeat = new SoapLoyaltyClient(numberOfPoints, connectTimeout * 1000, readTimeout * 1000,
                    host, login, password, branchid, partnerShortName, LoggerFactory.getLogger());
            // A false result takes the same failure-message path as the caught exceptions.
            isConnection = paybackaHeartbeat.heartbeat();
        } catch (SoapFaultException2 ex) {
            // Each of the four catches replaces the default message and prints the stack trace.
            // Runtime exceptions are not caught here.
            message = ex.getMessage();
            ex.printStackTrace();
        } catch (SocketTimeoutException ex) {
            message = "Przekroczono limit czasu oczekiwania na odpowied\u017a z serwisu.";
            ex.printStackTrace();
        } catch (NoSuchFieldException ex) {
            message = "B\u0142\u0105d podczas odczytu danych z serwisu.";
            ex.printStackTrace();
        } catch (ConfigurationException ex) {
            message = "Sprawd\u017a czy dane do po\u0142\u0105czenia z serwisem PAYBACK s\u0105 poprawne. " + ex.getMessage();
            ex.printStackTrace();
        }

        // Wyświetlenie komunikatu
        if (isConnection) {
            owner.reporter.showMessage("PAYBACK", "Uzyskano po\u0142\u0105czenie z serwisem lojalno\u015bciowym PAYBACK");
        } else {
            owner.reporter.showMessage("Nie uzyskano po\u0142\u0105czenia", message);
        }
    }

}
