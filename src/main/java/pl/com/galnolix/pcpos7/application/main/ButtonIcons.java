package pl.com.galnolix.pcpos7.application.main;

import unnamed.ScalableIcon;

/**
 * Ikony przycisków paska narzędzi. Obrazków nie ma w programie: każda rysuje się jako pusty
 * kwadrat.
 */
public final class ButtonIcons {

    private static final String PATH = "/pl/com/galnolix/pcpos7/application/main/icons/";

    public static final ScalableIcon fkIcon = new ScalableIcon(PATH + "fk.png");
    public static final ScalableIcon fdIcon = new ScalableIcon(PATH + "fd.png");
    public static final ScalableIcon drIcon = new ScalableIcon(PATH + "dr.png");
    public static final ScalableIcon cIcon = new ScalableIcon(PATH + "c.png");
    public static final ScalableIcon cdIcon = new ScalableIcon(PATH + "cd.png");

    private ButtonIcons() {
    }
}
