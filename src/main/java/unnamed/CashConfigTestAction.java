/*
 * Runs a connection test for the RAD3 loyalty setup of this cash register after the user confirms.
 * It reads the register name and number from the settings panel, builds a Rad3Loyalty over a RAD3
 * work folder and calls testConnection. A passing test installs the new instance application-wide
 * through AppLauncher. An exception shows the error and restores the instance held before the
 * attempt.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTextField;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Test konfiguracji kasy w systemie loj.
 */
class CashConfigTestAction implements ActionListener {
    //--------------------------------------------------------------------------

    SettingsPanel panel;
    private String cashNumber;
    private String cashName;
    private boolean euroPlatform;
    final LoyaltySettingsForm owner;

    //--------------------------------------------------------------------------
    private String platformName() {
        if (euroPlatform) {
            return "EuroPlatform";
        } else {
            return "M/platform RAD3";
        }
    }

    //--------------------------------------------------------------------------
    public CashConfigTestAction(LoyaltySettingsForm owner, SettingsPanel panel, boolean euroPlatform) {
        this.owner = owner;
        this.panel = null;
        this.cashNumber = null;
        this.cashName = null;

        this.panel = panel;
        this.euroPlatform = euroPlatform;
    }

    //--------------------------------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent e) {

        final Answer answer = owner.reporter.askQuestion("System lojalno\u015bciowy " + platformName(), "Czy chcesz dokona\u0107 testu poprawno\u015bci konfiguracji " + platformName() + "?");

        // Answer.NO ends the action before anything is read or changed.
        if (answer == Answer.NO) {
            return;
        }

        Component[] jc = panel.getComponents();

        JTextField cfield;

        // name
        cfield = (JTextField) jc[1];
        // The name comes from panel component 1 and the number from component 3. A component of
        // any other type at either index throws ClassCastException, before the try below.
        cashName = cfield.getText().toString();

        cfield = (JTextField) jc[3];
        cashNumber = cfield.getText().toString();

        // utwórz folder jeśli nie istnieje
        File folder = new File(AppLauncher.getPaths().getWorkDir() + "RAD3");
        // The work dir string is joined to "RAD3" with no separator added, and mkdir creates only
        // that last level.
        if (!folder.exists()) {
            folder.mkdir();
        }

        String temporaryFolder = folder.getAbsolutePath();

        // Kept so the catch can put back the instance that was active before this test.
        final Rad3Loyalty holdLoyal = AppLauncher.getRad3Loyalty();
        try {

            final Rad3Loyalty loyal = new Rad3Loyalty(
                    AppLauncher.getAppContext(),
                    cashNumber,
                    temporaryFolder,
                    cashName,
                    AppLauncher.createLoyaltyContext(AppLauncher.getAppContext(), null),
                    new Rad3Option[]{},
                    !AppLauncher.getRuntimeOptions().isOfflineMode());

            // A false result leaves the global instance unchanged and shows no message.
            if (loyal.testConnection()) {
                AppLauncher.setRad3Loyalty(loyal);
                owner.reporter.showMessage("Nawi\u0105zano po\u0142\u0105czenie", "Nawi\u0105zano po\u0142\u0105czenie prawid\u0142owo.");
            }
        } catch (Exception ex) {
            owner.reporter.showError("B\u0142\u0105d", ex.getMessage());
            AppLauncher.setRad3Loyalty(holdLoyal);
        }
    }

}
