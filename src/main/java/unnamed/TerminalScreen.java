package unnamed;

/**
 * Ekran wyświetlany operatorowi kasy podczas obsługi transakcji flotowej.
 */
public interface TerminalScreen {

    void startBusy();
    
    /**
     * The transaction path closes with this after a TransactionException and with close after
     * success. Client assignment uses close in both cases.
     */
    void closeWithError();
    
    /**
     * Called repeatedly during a transaction to show the terminal's progress descriptions.
     */
    void showMessage(String message);

    /**
     * Wyświetla pytanie i oczekuje na potwierdzenie operatora kasy.
     * 
     * @param text tekst wiadomości.
     * @return czy operator potwierdził
     */
    boolean askConfirmation(String text);

    /**
     * Generuje okno z wyborem odpowiedzi i oczekuje na reakcję operatora kasy
     * 
     * @param button typ generowanego okna dialogowego.
     * @param caption treść nazwy w pasku okna dialogowego.
     * @param message treść wyświetlonej wiadomości.
     * @param inputType rodzaj pola do wpisania tekstu
     * @param minLen minimalna długość wpisanego tekstu
     * @param timeout czas oczekiwania na reakcję operatora
     * @param cancelCheck sygnał anulowania okna
     * @return odpowiedź użytkownika
     */
    DialogResult showInputDialog(DialogType button, String caption, String message, 
            InputType inputType, int minLen, int timeout, CancelSignal cancelCheck);


    void close();

}
