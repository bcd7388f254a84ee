package unnamed;

/**
 * Argumenty operacji sprzedaży w obsłudze dokumentu sprzedaży.
 */
public interface TransactionView {

    /**
     * Wskaźnik zakończenia transakcji.
     *
     * @return wskaźnik zakończenia transakcji.
     */
    boolean isFinished();

    /**
     * Ustawia wskaźnik zakończenia transakcji.
     *
     * @param value wskaźnik zakończenia transakcji.
     */
    void setFinished(boolean value);

    /**
     * Wskaźnik powodzenia transakcji.
     *
     * @return wskaźnik powodzenia transakcji.
     */
    boolean isSuccess();

    /**
     * Ustawia wskaźnik powodzenia transakcji.
     *
     * @param value wskaźnik powodzenia transakcji.
     */
    void setSuccess(boolean value);

    /**
     * Ustawia wiadomość o wyniku transakcji.
     *
     * @param message wiadomość.
     */
    void setMessage(String message);

    /**
     * Dane sprzedaży, za którą ma być dokonana płatność.
     *
     * @return dokument sprzedaży.
     */
    SaleData getSale();

    /**
     * Typ floty wybrany przez operatora kasy.
     *
     * @return typ wybranej karty flotowej.
     */
    FleetCard getSelectedFleet();

    /**
     * Ustawia typ floty wybrany przez operatora kasy.
     * 
     * @param aValue typ wybranej karty flotowej.
     */
    void setSelectedFleet(FleetCard aValue);

    /**
     * Typ karty flotowej zwrócony przez terminal.
     * 
     * @return typ karty flotowej obsłużony przez terminal.
     */
    FleetCard getResultFleet();

    /**
     * Ustawia typ karty flotowej zwrócony przez terminal.
     * 
     * @param value typ karty flotowej obsłużony przez terminal.
     */
    void setResultFleet(FleetCard value);

    /**
     * Numer karty.
     * 
     * @return numer obsłużonej karty.
     */
    String getCardNumber();

    /**
     * Ustawia numer karty.
     * 
     * @param value numer karty.
     */
    void setCardNumber(String value);

    /**
     * Ustawia numer autoryzacji transakcji.
     * 
     * @param value numer autoryzacji transakcji.
     */
    void setAuthCode(String value);

    /**
     * Stan licznika pojazdu.
     * 
     * @return stan licznika pojazdu.
     */
    int getOdometer();

    /**
     * Ustawia stan licznika pojazdu.
     * 
     * @param aValue stan licznika pojazdu.
     */
    void setOdometer(int aValue);

    /**
     * Dodatkowy tekst odcinka.
     *
     * @return dodatkowy tekst odcinka.
     */
    String getReceiptText();

    /**
     * Ustawia dodatkowy tekst odcinka.
     *
     * @param value dodatkowy tekst odcinka.
     */
    void setReceiptText(String value);
}
