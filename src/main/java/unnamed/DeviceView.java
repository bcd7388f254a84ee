package unnamed;

/**
 * Sesja urządzenia przedpłaconego na dokumencie sprzedaży: dokument sprawdza jej stan, akceptuje
 * ją po zapłacie, drukuje potwierdzenia albo ją anuluje.
 */
public interface DeviceView {

    SessionState getState();

    /**
     * Akceptuje (aktywuje) pozycje sesji po zapłacie dokumentu.
     *
     * @param documentId identyfikator dokumentu sprzedaży
     * @param payments formy zapłaty dokumentu
     */
    void acceptSession(ConfirmRequest context, String documentId, SessionOption[] payments) throws DeviceException;

    /**
     * Drukuje potwierdzenia zaakceptowanej sesji.
     */
    void printPrepaids(ConfirmRequest context) throws DeviceException;

    void cancelSession() throws DeviceException;

    // Te same czynności pod nazwami, których używa okno faktury VAT.
    default SessionState getSessionState() {
        return getState();
    }

    default void accept(ConfirmRequest context, String documentId, SessionOption[] payments) throws DeviceException {
        acceptSession(context, documentId, payments);
    }

    default void printConfirmations(ConfirmRequest context) throws DeviceException {
        printPrepaids(context);
    }
}
