package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Ustawienia główne okna programu.
 */
public class AppSettings {

    /** Whether printouts carry the shop's BDO number ([Application] BdoEnabled). */
    public boolean isBdoEnabled() {
        PosConfig pos = AppLauncher.getPosConfig();
        return pos != null && pos.isEnabled("BdoEnabled");
    }

    /** Whether dialogs use their compact layout ([Application] CompactMode). */
    public boolean isCompactMode() {
        PosConfig pos = AppLauncher.getPosConfig();
        return pos != null && pos.isEnabled("CompactMode");
    }

    /** Whether the customer display is used ([Application] CvEnabled). */
    public boolean isCvEnabled() {
        PosConfig pos = AppLauncher.getPosConfig();
        return pos != null && pos.isEnabled("CvEnabled");
    }
}
