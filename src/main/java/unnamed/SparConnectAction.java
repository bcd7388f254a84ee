/*
 * Tests the SPAR loyalty configuration after the user confirms. It reads host, token and client
 * settings from the form's SPAR parameter editors, takes the shop code from the POS database,
 * builds a SparLoyalty over a SPAR work folder and calls testConnection. A passing test installs
 * the new instance application-wide and reports success. An exception shows the fixed failure text
 * plus its message and restores the instance held before the attempt.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pos72db.PosParamKey;

class SparConnectAction implements ActionListener {

    /**
     * These fields are set by short name on each run and are never reset. A parameter absent in a
     * later run therefore keeps the previous run's value.
     */
    String hostname;
    String hostnameToken;
    String tokenName;
    String clientId;
    String secretId;
    String masterDataSourceSystemId;
    String errorMessage;
    final LoyaltySettingsForm owner;

    SparConnectAction(LoyaltySettingsForm owner) {
        this.owner = owner;
        this.hostname = null;
        this.hostnameToken = "";
        this.tokenName = "";
        this.clientId = "";
        this.secretId = "";
        this.masterDataSourceSystemId = "";
        // Prefix of the error dialog shown when the test throws.
        this.errorMessage = "Nie uzyskano po\u0142\u0105czenia z serwisem SPAR.";
    }

    //--------------------------------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent e) {

        final Answer answer = owner.reporter.askQuestion("System lojalno\u015bciowy SPAR", "Czy chcesz dokona\u0107 testu poprawno\u015bci konfiguracji SPAR?");

        if (answer == Answer.NO) {
            return;
        }

        ArrayList<ParamEditor> arrayList = (ArrayList<ParamEditor>) owner.sparParams.getParamEditors();
        // Short names are compared ignoring case, and names not listed below are skipped.
        for (ParamEditor param : arrayList) {
            ISingleParamDef singleParamDef = param.getParamDef();
            if (singleParamDef.getShortName().equalsIgnoreCase("hostname")) {
                hostname = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("hostname_token")) {
                hostnameToken = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("tokenname")) {
                tokenName = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("clientid")) {
                clientId = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("secretid")) {
                secretId = singleParamDef.getValue();
            } else if (singleParamDef.getShortName().equalsIgnoreCase("MasterDataSourceSystemID")) {
                masterDataSourceSystemId = singleParamDef.getValue();
            }
        }

        // utwórz folder jeśli nie istnieje
        File folder = new File(AppLauncher.getPaths().getWorkDir() + "SPAR");
        // No separator is added between the work dir and "SPAR", and mkdir creates only that last
        // level.
        if (!folder.exists()) {
            folder.mkdir();
        }
        final String temporaryFolder = folder.getAbsolutePath();

        final SparLoyalty holdLoyal = AppLauncher.getSparLoyalty();

        try {
            // Read by getParamValue with "_pcm" and the shop-code PosParamKey. A failure here
            // lands in the catch below, like one from the constructor or the test.
            String branchNo = AppLauncher.getStation().getDatabase().getParamValue("_pcm", PosParamKey.SPARKonfiguracjaKodSklepuSAP.toString());

            final SparLoyalty loyal = new SparLoyalty(AppLauncher.getAppContext(),
                    temporaryFolder,
                    hostname,
                    hostnameToken,
                    tokenName,
                    clientId,
                    secretId,
                    null,
                    branchNo,
                    masterDataSourceSystemId);

            // A false result changes nothing and shows no message.
            if (loyal.testConnection()) {
                AppLauncher.setSparLoyalty(loyal);
                owner.reporter.showMessage("Nawi\u0105zano po\u0142\u0105czenie", "Nawi\u0105zano po\u0142\u0105czenie prawid\u0142owo.");
            }
        } catch (Exception ex) {
            owner.reporter.showError("B\u0142\u0105d", errorMessage+"\n" + ex.getMessage());
            AppLauncher.setSparLoyalty(holdLoyal);
        }
    }

}
