package unnamed;

/**
 * Wyświetlacz obsługi płatności kartą: pokazuje postęp operacji terminala, zadaje pytania
 * kasjerowi lub klientowi i pobiera od nich dane.
 * <p>
 * Wiele czynności występuje tu pod kilkoma nazwami (tak wołają je różne sterowniki terminali).
 * Pary metod oznaczone jako grupa prowadzą do siebie nawzajem - implementacja nadpisuje jedną
 * z nich; pozostałe nazwy prowadzą do grupy.
 */
public interface CashierDisplay {

    // ------------------------------------------------------------------ obowiązkowe

    /**
     * Pokazuje komunikat błędu razem z wyjątkiem.
     */
    void showException(String message, Exception ex);

    /**
     * Prosi o wpisanie tekstu.
     *
     * @return wpisany tekst
     */
    String readInput(String message);

    /**
     * Pokazuje okno z przyciskami i (zależnie od rodzaju danych) polem do wpisania tekstu i czeka na
     * odpowiedź.
     *
     * @param buttons zestaw przycisków; w trybie menu wiadomość to podpisy rozdzielone ";"
     * @param defVal tekst początkowy pola
     * @param maxChars największa liczba znaków
     * @param timeout czas oczekiwania w sekundach, 0 - bez limitu
     * @param target kto odpowiada: kasjer czy klient
     * @param cancelCheck sprawdzane w trakcie oczekiwania; może być null
     */
    DialogResult2 showDialog(DialogButtons buttons, String title, String message, String defVal,
            InputType2 inputType, int maxChars, int timeout, DialogTarget target, CancelCheck cancelCheck);

    // ------------------------------------------------------------------ grupa: bieżący komunikat

    default void setMessage(String message) {
        showProgress(message);
    }

    default void showProgress(String message) {
        setMessage(message);
    }

    default void showMessage(String message) {
        showProgress(message);
    }

    default void showText(String message) {
        showProgress(message);
    }

    /**
     * Szczegóły operacji; pusty tekst niczego nie zmienia.
     */
    default void showDetails(String details) {
        if (details != null && !details.isEmpty()) {
            showProgress(details);
        }
    }

    /**
     * Tytuł wyświetlacza; okno Swing ma go już jako setTitle.
     */
    default void setTitle(String title) {
    }

    default void showTitle(String title) {
        setTitle(title);
    }

    // ------------------------------------------------------------------ grupa: błąd do potwierdzenia

    default void showOkMessage(String message) {
        showError(message);
    }

    default void showError(String message) {
        showOkMessage(message);
    }

    default void showWarning(String message) {
        showOkMessage(message);
    }

    default void showError(String message, Exception ex) {
        showException(message, ex);
    }

    default void showMessage(String message, Exception ex) {
        showException(message, ex);
    }

    // ------------------------------------------------------------------ grupa: pytanie tak/nie

    default boolean askYesNo(String message) {
        return confirm(message);
    }

    default boolean confirm(String message) {
        return askYesNo(message);
    }

    default boolean askQuestion(String message) {
        return askYesNo(message);
    }

    default Prompt createPrompt(String message) {
        final boolean accepted = askYesNo(message);
        return () -> accepted;
    }

    // ------------------------------------------------------------------ grupa: pytanie tak/nie do wskazanej osoby, przerywane przez cancelCheck

    default boolean askYesNoWithCheck(String message, CancelCheck cancelCheck, CashierRole role) {
        return confirmByCashier(message, cancelCheck, role);
    }

    default boolean confirmByCashier(String message, CancelCheck cancelCheck, CashierRole role) {
        return askYesNoWithCheck(message, cancelCheck, role);
    }

    default boolean askYesNo(String message, CancelCheck cancelCheck, CashierRole role) {
        return confirmByCashier(message, cancelCheck, role);
    }

    default boolean confirm(String message, CancelCheck cancelCheck, CashierRole role) {
        return confirmByCashier(message, cancelCheck, role);
    }

    default boolean ask(String message, CancelCheck cancelCheck, CashierRole role) {
        return confirmByCashier(message, cancelCheck, role);
    }

    default boolean askConfirm(String message, CancelCheck cancelCheck, CashierRole role) {
        return confirmByCashier(message, cancelCheck, role);
    }

    // ------------------------------------------------------------------ okno z danymi

    default DialogResult2 requestInput(DialogButtons buttons, String title, String message, String defVal,
            InputType2 inputType, int maxChars, int timeout, DialogTarget target, CancelCheck cancelCheck) {
        return showDialog(buttons, title, message, defVal, inputType, maxChars, timeout, target, cancelCheck);
    }

    default DialogResult2 showInputDialog(DialogButtons buttons, String title, String message, String defVal,
            InputType2 inputType, int maxChars, int timeout, DialogTarget target, CancelCheck cancelCheck) {
        return showDialog(buttons, title, message, defVal, inputType, maxChars, timeout, target, cancelCheck);
    }

    /**
     * Odczytuje kartę przez czytnik wyświetlacza.
     *
     * @return null - wyświetlacz nie ma czytnika kart
     */
    default CardInfo readCard(String message) {
        return null;
    }

    // ------------------------------------------------------------------ grupa: początek operacji (oczekiwanie na terminal)

    default void showWaitingState() {
        onTransactionStart();
    }

    default void onTransactionStart() {
        showWaitingState();
    }

    default void begin() {
        onTransactionStart();
    }

    default void clear() {
        onTransactionStart();
    }

    default void reset() {
        onTransactionStart();
    }

    default void showVerifying() {
        showWaitingState();
    }

    // ------------------------------------------------------------------ grupa: koniec operacji (komunikat zostaje do zamknięcia)

    default void showMessageState() {
        onTransactionEnd();
    }

    default void onTransactionEnd() {
        showMessageState();
    }

    default void finish() {
        onTransactionEnd();
    }

    default void finishAccepted() {
        onTransactionEnd();
    }

    default void finishSuccess() {
        onTransactionEnd();
    }

    default void showSuccess() {
        onTransactionEnd();
    }

    default void showAccepted() {
        onTransactionEnd();
    }

    default void showIdle() {
        onTransactionEnd();
    }

    default void showFinished() {
        onTransactionEnd();
    }

    default void waitForConfirmation() {
        onTransactionEnd();
    }

    /**
     * Koniec oczekiwania (np. weryfikacji statusu) - wyświetlacz wraca do pokazywania komunikatu.
     */
    default void clearWaiting() {
        showMessageState();
    }

    /**
     * Zamyka otwarte pytanie, bo terminal przysłał nowy komunikat.
     */
    default void closePrompt() {
        showMessageState();
    }

    default void setVisible(boolean visible) {
    }

    default void close() {
        onTransactionEnd();
        setVisible(false);
    }

    default void hide() {
        close();
    }

    // ------------------------------------------------------------------ wprowadzanie danych

    default void showInputState() {
    }

    default void disableButtons() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    // ------------------------------------------------------------------ grupa: anulowanie

    default boolean isCancelled() {
        return isInterrupted();
    }

    default boolean isInterrupted() {
        return isCancelled();
    }

    default boolean isAbortRequested() {
        return isCancelled();
    }

    default void notifyCancelled() {
        cancel();
    }

    default void cancel() {
        notifyCancelled();
    }
}
