package pl.com.galnolix.pcpos7.application.main;

import unnamed.Messages;

/**
 * Podpisy przycisków paska narzędzi, z pakietu tekstów programu (klucz "ButtonCaptions.<nazwa>").
 */
public final class ButtonCaptions {

    public static final String fkCaption = text("fk");
    public static final String fdCaption = text("fd");
    public static final String dsCaption = text("ds");
    public static final String faCaption = text("fa");
    public static final String feCaption = text("fe");
    public static final String drCaption = text("dr");
    public static final String fbCaption = text("fb");
    public static final String fcCaption = text("fc");
    public static final String cCaption = text("c");
    public static final String bCaption = text("b");
    public static final String ffCaption = text("ff");

    private ButtonCaptions() {
    }

    private static String text(String name) {
        return Messages.getBundle().getString("ButtonCaptions." + name);
    }
}
