/*
 * Tests login to the PIM REST service after the user confirms. It reads URL, login, password,
 * client id and client secret from the settings panel, builds a PimRestLoyalty over a PimRest work
 * folder and authenticates with the login and password. A response with a non-empty access token
 * installs the new instance application-wide and reports success. An exception shows its message
 * and restores the instance held before the attempt.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTextField;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

class PimRestConnectAction implements ActionListener {

    SettingsPanel panel;
    private String serviceUrl;
    private String login;
    private String password;
    private String clientId;
    private String clientSecret;
    final LoyaltySettingsForm owner;

    public PimRestConnectAction(LoyaltySettingsForm owner, SettingsPanel panel) {
        this.owner = owner;
        this.panel = null;
        this.serviceUrl = null;
        this.login = null;
        this.password = null;
        this.clientId = null;
        this.clientSecret = null;

        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        final Answer answer = owner.reporter.askQuestion("System lojalno\u015bciowy PIM (REST)",
                "Czy chcesz dokona\u0107 testu po\u0142\u0105czenia z serwisem PIM AMADEO REST?");

        if (answer == Answer.NO) {
            return;
        }

        // Values are read from panel components 1, 3, 5, 7 and 9, in that order. Any of them not
        // being a JTextField throws ClassCastException before the try.
        Component[] jc = panel.getComponents();

        // url
        JTextField cfield;
        cfield = (JTextField) jc[1];
        serviceUrl = cfield.getText().toString();
        // login
        cfield = (JTextField) jc[3];
        login = cfield.getText().toString();
        // password
        cfield = (JTextField) jc[5];
        password = cfield.getText().toString();
        // clientId
        cfield = (JTextField) jc[7];
        clientId = cfield.getText().toString();
        // clientSecret
        cfield = (JTextField) jc[9];
        clientSecret = cfield.getText().toString();

        // utwórz folder jeśli nie istnieje
        File folder = new File(AppLauncher.getPaths().getWorkDir() + "PimRest");
        // The work dir string is joined to "PimRest" with no separator, and mkdir creates only
        // that last level.
        if (!folder.exists()) {
            folder.mkdir();
        }
        final String temporaryFolder = folder.getAbsolutePath();

        // Saved so the catch can restore it.
        final PimRestLoyalty holdLoyal = AppLauncher.getPimRestLoyalty();

        try {

            final PimRestLoyalty loyal = new PimRestLoyalty(
                    AppLauncher.getAppContext(),
                    temporaryFolder,
                    serviceUrl,
                    login,
                    password,
                    clientId,
                    clientSecret);

            // The login and password go both to the constructor and, again, into these credentials
            // for authenticate.
            final PimRestCredentials parameters = new PimRestCredentials(
                    login,
                    password);

            final PimRestAuthResponse response = loyal.authenticate(
                    parameters);

            // A null response or an empty token leaves the global instance unchanged and shows no
            // message.
            if (response != null && response.getAccessToken() != null && response.getAccessToken().length() > 0) {
                AppLauncher.setPimRestLoyalty(loyal);

                owner.reporter.showMessage("Nawi\u0105zano po\u0142\u0105czenie",
                        "Nawi\u0105zano po\u0142\u0105czenie prawid\u0142owo.\nDane logowania prawid\u0142owe.");
            }

        } catch (Exception ex) {
            owner.reporter.showError("B\u0142\u0105d",
                    ex.getMessage());
            AppLauncher.setPimRestLoyalty(holdLoyal);
        }
    }

}
