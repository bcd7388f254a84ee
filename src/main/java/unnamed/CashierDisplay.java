package unnamed;

/**
 * Wyświetlacz obsługi płatności kartą: pokazuje postęp operacji terminala, zadaje pytania
 * kasjerowi lub klientowi i pobiera od nich dane.
 */
public interface CashierDisplay {

    /**
     * Stan oczekiwania na terminal (z możliwością przerwania): na początku operacji i po każdym
     * komunikacie terminala, który zamyka otwarte pytanie.
     */
    void closePrompt();

    /**
     * Koniec operacji: komunikat zostaje na ekranie do zamknięcia okna.
     */
    void finish();

    /**
     * Stan wprowadzania danych (widoczne pole tekstowe).
     */
    void showInputState();

    void disableButtons();

    /**
     * Kasjer przerwał operację.
     */
    void notifyCancelled();

    boolean isCancelled();

    void showMessage(String message);

    /**
     * Komunikat do potwierdzenia przyciskiem OK; czeka na potwierdzenie.
     */
    void showWarning(String message);

    /**
     * Komunikat błędu razem z wyjątkiem.
     */
    void showMessage(String message, Exception ex);

    boolean askYesNo(String message);

    /**
     * Pytanie tak/nie do wskazanej osoby, przerywane przez cancelCheck (może być null).
     */
    boolean askYesNo(String message, CancelCheck cancelCheck, CashierRole role);

    /**
     * Szczegóły operacji (terminale przekazują pusty tekst na początku operacji).
     */
    String showDetails(String details);

    /**
     * Zadaje pytanie tak/nie i zwraca je razem z odpowiedzią.
     */
    Prompt createPrompt(String message);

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
}
