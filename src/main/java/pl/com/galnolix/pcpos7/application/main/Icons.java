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

    // Ikony okna faktury VAT, którego kod odwołuje się do nich jednoliterowymi nazwami.
    public static final ScalableIcon a = new ScalableIcon(PATH + "a.png");
    public static final ScalableIcon b = new ScalableIcon(PATH + "b.png");
    public static final ScalableIcon d = new ScalableIcon(PATH + "d.png");
    public static final ScalableIcon du = new ScalableIcon(PATH + "du.png");
    public static final ScalableIcon dz = new ScalableIcon(PATH + "dz.png");

    private Icons() {
    }
}
