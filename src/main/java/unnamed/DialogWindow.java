package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

/**
 * Okno dialogowe osadzane w oknie programu (DialogHost). Każda grupa metod poniżej to jedna
 * czynność występująca pod kilkoma nazwami; implementacja nadpisuje jedną nazwę z grupy, a
 * pozostałe prowadzą do niej (wywołują się po kolei w kółko, więc implementacja, która nie
 * nadpisze żadnej nazwy grupy, nie może jej używać). Zamknięcie okna nie ma tu metody onClose:
 * okna dziedziczące chronione onClose() po swojej klasie bazowej nie mogłyby jej wtedy mieć.
 */
public interface DialogWindow {

    // --- rozmiar okna
    default Dimension getContentSize() {
        return getPreferredSize();
    }

    default Dimension getPreferredSize() {
        return getDialogSize();
    }

    default Dimension getDialogSize() {
        return getContentSize();
    }

    // --- położenie okna (null - wyśrodkowane)
    default Point getAnchorPoint() {
        return getLocation();
    }

    default Point getLocation() {
        return getDialogLocation();
    }

    default Point getDialogLocation() {
        return getAnchorPoint();
    }

    // --- komponent, który dostaje fokus po otwarciu
    default Component getFocusComponent() {
        return getComponent();
    }

    default Component getComponent() {
        return getFocusComponent();
    }

    // --- dodatkowy komponent nagłówka okna
    default Component getHeaderComponent() {
        return getCustomComponent();
    }

    default Component getCustomComponent() {
        return getExtraPanel();
    }

    default Component getExtraPanel() {
        return getHeaderComponent();
    }

    // --- czy okno można zamknąć / wycofać
    default boolean canGoBack() {
        return isCancelable();
    }

    default boolean isCancelable() {
        return canClose();
    }

    default boolean canClose() {
        return canGoBack();
    }

    // --- czy okno można zatwierdzić
    default boolean canGoNext() {
        return isConfirmable();
    }

    default boolean isConfirmable() {
        return isDirty();
    }

    default boolean isDirty() {
        return canGoNext();
    }

    // --- czy okno zajmuje cały ekran / ma niezapisane zmiany
    default boolean isFinished() {
        return isFullscreen();
    }

    default boolean isFullscreen() {
        return hasChanges();
    }

    default boolean hasChanges() {
        return isFinished();
    }

    // --- okno staje się aktywne: włącza swoje skróty klawiszowe
    default void showKeyboard() {
        applyParams();
    }

    default void applyParams() {
        onOpen();
    }

    default void onOpen() {
        refreshView();
    }

    default void refreshView() {
        showKeyboard();
    }

    // --- okno przestaje być aktywne: zwalnia skróty klawiszowe
    default void hideKeyboard() {
        notifyHost();
    }

    /**
     * Okno, które nie trzyma skrótów, nie ma czego zwalniać.
     */
    default void notifyHost() {
    }

    // --- blokada okna na czas pracy w tle
    default void setBusy(boolean busy) {
        setLocked(busy);
    }

    default void setLocked(boolean locked) {
        setActive(locked);
    }

    default void setActive(boolean active) {
        setBusy(active);
    }

    /**
     * Okno nadrzędne zgłasza, że okno stało się aktywne (true) albo przestało nim być.
     */
    default void onActivated(boolean activated) {
        setActive(activated);
    }

    // --- zakończenie okna (true - zatwierdzone, false - anulowane)
    default void onSubmit(boolean submit) {
        close(submit);
    }

    default void close(boolean confirmed) {
        onFinished(confirmed);
    }

    default void onFinished(boolean withSuccess) {
        onSubmit(withSuccess);
    }

    // --- osadzenie w oknie nadrzędnym, które daje panel treści
    default void initView(DialogHost host) {
        attach(host);
    }

    default void attach(DialogHost host) {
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
