package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

/**
 * Okno dialogowe osadzane w oknie programu (DialogHost).
 * <p>
 * Trzy czynności mają jeszcze po dwie nazwy (komponent z fokusem, zamknięcie, osadzenie),
 * bo tak nazywają je okna pisane teraz równolegle; metody tych grup prowadzą do siebie nawzajem,
 * więc okno musi nadpisać jedną nazwę z każdej z nich.
 */
public interface DialogWindow {

    /** Rozmiar okna; null - rozmiar wynikający z treści. */
    default Dimension getDialogSize() {
        return null;
    }

    /** Położenie okna; null - wyśrodkowane. */
    default Point getDialogLocation() {
        return null;
    }

    // --- komponent, który dostaje fokus po otwarciu
    default Component getFocusComponent() {
        return getComponent();
    }

    default Component getComponent() {
        return getFocusComponent();
    }

    /** Czy okno można zamknąć (wycofać). */
    default boolean canClose() {
        return true;
    }

    default boolean isDirty() {
        return false;
    }

    default boolean hasChanges() {
        return false;
    }

    /** Dodatkowy komponent nagłówka okna; null - brak. */
    default Component getExtraPanel() {
        return null;
    }

    /** Okno staje się aktywne: włącza swoje skróty klawiszowe. */
    default void applyParams() {
    }

    /** Okno przestaje być aktywne: zwalnia swoje skróty klawiszowe. */
    default void notifyHost() {
    }

    /** Okno nadrzędne zgłasza, że okno stało się aktywne (true) albo przestało nim być. */
    default void setLocked(boolean active) {
    }

    // --- zakończenie okna (true - zatwierdzone, false - anulowane)
    default void close(boolean confirmed) {
        onFinished(confirmed);
    }

    default void onFinished(boolean confirmed) {
        close(confirmed);
    }

    // --- osadzenie w oknie nadrzędnym, które daje panel treści
    default void initView(DialogHost host) {
        bindOwner(host);
    }

    default void bindOwner(DialogHost host) {
        initView(host);
    }

    /**
     * Odświeża treść okna.
     *
     * @param reload true - wczytuje dane ponownie
     */
    default void refresh(boolean reload) throws DialogException {
    }
}
