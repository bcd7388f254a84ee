package pl.com.galnolix.pcpos7.application.main;

import unnamed.ScalableIcon;

/**
 * Ikony przycisków i okien komunikatów. Obrazki nie są dołączone do programu, więc każda ikona
 * rysuje się jako pusty kwadrat żądanego rozmiaru.
 */
public final class Icons {

    private static final String PATH = "/pl/com/galnolix/pcpos7/application/main/icons/";

    public static final ScalableIcon OK = new ScalableIcon(PATH + "ok.png");
    public static final ScalableIcon CLOSE = new ScalableIcon(PATH + "close.png");
    public static final ScalableIcon CARD = new ScalableIcon(PATH + "card.png");
    public static final ScalableIcon ERROR = new ScalableIcon(PATH + "error.png");
    public static final ScalableIcon INFO = new ScalableIcon(PATH + "info.png");
    public static final ScalableIcon QUESTION = new ScalableIcon(PATH + "question.png");
    public static final ScalableIcon ACTION = new ScalableIcon(PATH + "action.png");

    // Ikony okna faktury VAT.
    public static final ScalableIcon DIALOG_OK = new ScalableIcon(PATH + "a.png");
    public static final ScalableIcon DIALOG_CANCEL = new ScalableIcon(PATH + "b.png");
    public static final ScalableIcon BUTTON = new ScalableIcon(PATH + "d.png");
    public static final ScalableIcon CORRECTION = new ScalableIcon(PATH + "du.png");
    public static final ScalableIcon PLANT_PASSPORTS = new ScalableIcon(PATH + "dz.png");

    private Icons() {
    }
}
