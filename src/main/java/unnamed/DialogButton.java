package unnamed;

/**
 * Przycisk okna dialogowego, któremu można przypisać akcję lub podpis.
 */
public enum DialogButton {

    BTN_CLOSE;
}
