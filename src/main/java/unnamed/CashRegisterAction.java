/*
 * Registers this cash register with the RAD3 loyalty service after the user confirms. It reads the
 * name and number from the settings panel, builds a Rad3Loyalty over a RAD3 work folder and calls
 * registerCashRegister. A non-empty register id counts as success, and the message asks for a
 * program restart; a null or empty id shows an error. The loyalty instance held beforehand is
 * saved first and set back in the finally block on every path, including after the success branch
 * has set the new one.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTextField;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Rejestracja kasy w systemie loj.
 */
class CashRegisterAction implements ActionListener {
    //--------------------------------------------------------------------------

    SettingsPanel panel;
    private String cashNumber;
    private String cashName;
    private final boolean euroPlatform;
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
    public CashRegisterAction(LoyaltySettingsForm owner, SettingsPanel panel, boolean euroPlatform) {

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

        final Answer answer = owner.reporter.askQuestion("System lojalno\u015bciowy " + platformName(), "Czy chcesz dokona\u0107 rejestracji kasy?");

        if (answer == Answer.NO) {
            return;
        }

        Component[] jc = panel.getComponents();

        JTextField cfield;

        // name
        cfield = (JTextField) jc[1];
        // Component 1 holds the name and component 3 the number. Any other component type at those
        // indices throws ClassCastException before the try.
        cashName = cfield.getText().toString();

        cfield = (JTextField) jc[3];
        cashNumber = cfield.getText().toString();

        // Saved before any change so the finally block can restore it.
        final Rad3Loyalty holdLoyal = AppLauncher.getRad3Loyalty();

        // utwórz folder jeśli nie istnieje
        File folder = new File(AppLauncher.getPaths().getWorkDir() + "RAD3");
        // No separator is added between the work dir and "RAD3", and mkdir creates only that last
        // level.
        if (!folder.exists()) {
            folder.mkdir();
        }
        String temporaryFolder = folder.getAbsolutePath();

        try {

            // The last argument is true unless the runtime is in offline mode. The same cash
            // number is passed again to registerCashRegister, together with the reporter.
            final Rad3Loyalty loyal = new Rad3Loyalty(
                    AppLauncher.getAppContext(),
                    cashNumber,
                    temporaryFolder,
                    cashName,
                    AppLauncher.createLoyaltyContext(AppLauncher.getAppContext(), null),
                    new Rad3Option[]{},
                    !AppLauncher.getRuntimeOptions().isOfflineMode());

            // Rejestracja kasy
            final Rad3RegistrationResponse response = loyal.registerCashRegister(
                    cashNumber,
                    owner.reporter);

            // A null id or an empty id such as "" takes the error branch.
            if (response.getCashRegisterId() != null && response.getCashRegisterId().length() > 0) {
                owner.reporter.showMessage("Rejestracja udana", "Rejestracja kasy przebieg\u0142a pomy\u015blnie.\nW celu prawid\u0142owego dzia\u0142ania systemu loj. uruchom ponownie program.");

                // This assignment lasts only until the finally block below runs.
                AppLauncher.setRad3Loyalty(loyal);
            } else {
                owner.reporter.showError("B\u0142\u0105d",
                        "Rejestracja kasy nie zosta\u0142a zako\u0144czona suksesem.\nSprawd\u017a wprowadzone dane i spr\u00f3buj jeszcze raz.");
            }
        } catch (RegistrationException ex) {
            // Only RegistrationException is caught here, and its dialog is titled with the
            // platform name.
            owner.reporter.showError(platformName(), ex.getMessage());
        } finally {
            AppLauncher.setRad3Loyalty(holdLoyal);
        }
    }

}
