package unnamed;

/**
 * Lista dokumentów do wyboru pokazywana przez okno główne: tytuł, opis i dane wierszy. Okno listy
 * wywołuje onSelect z numerem wybranego wiersza; domyślnie otwiera to dokument tego wiersza
 * (openDocument).
 */
public abstract class ListPickerBase {

    /**
     * Dane wierszy listy.
     */
    protected final ListDataContext data;

    /**
     * Te same dane pod nazwą używaną przez część list.
     */
    protected final ListDataContext listData;

    protected ListPickerBase(ListDataContext context) {
        this.data = context;
        this.listData = context;
    }

    public abstract String getTitle();

    public abstract String getDescription();

    /**
     * Użytkownik wybrał wiersz listy.
     */
    public void onSelect(int selectedRow) {
        openDocument(selectedRow);
    }

    /**
     * Otwiera dokument wybranego wiersza; lista, która obsługuje wybór inaczej, nadpisuje
     * onSelect.
     */
    public void openDocument(int selectedRow) {
    }
}
