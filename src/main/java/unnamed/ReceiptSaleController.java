package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Kontroler realizujący sprzedaż.
 * Klasa ta realizuje obsługe dokumentu sprzedaży, a w szczególności
 * odpowiada za wypełnienie dokumentu towarami oraz
 * powiadamianie zdefiniowanych wcześniej odbiorców o jego zakończeniu.
 */
public class ReceiptSaleController extends BaseController implements ReceiptSale {

    /**
     * Holds ReceiptListener objects, and addListener keeps each one only once.
     */
    private ArrayList listeners = new ArrayList(); // lista odbiorców

    private INumber amount = null; // suma wydruku
    private int documentNumber = -1; // numer wydruku
    private AppLogger logger = null; // używany logger

    private Receipt2 document = null; // dokument
    private String itemCode = null; // kod towaru
    /**
     * These are package-visible, unlike the codes. SearchCallback gets this controller with index
     * 0 for the item and 1 for the addon.
     */
    INumber quantity = null; // ilość towaru
    INumber price = null; // jednostkowa cena sztuki towaru
    private String addonCode = null; // kod przypisanej usługi, np kwoty pobrania
    INumber addonQuantity = null; // ilość przypisanej usługi
    INumber addonPrice = null;  // jednostkowa cena usługi, np kwota pobrania
    private boolean directSale = false; // tryb sprzedaży w trybie bez komunikacji z serwerem

    /**
     * Zakończenie wprowadzania dokumentu sprzedaży
     * @param processor moduł przenoszący dane do serwera
     */
    @Override
    public void sell(DocumentProcessor processor) {
        try {

            // All three item values are checked before any line is added, so a missing one leaves
            // the document untouched.
            if (itemCode == null)
                throw new Exception("Towar musi być przypisany do paragonu");
            if (quantity == null)
                throw new Exception("Ilość musi być ustalona");
            if (price == null)
                throw new Exception("Cena musi być ustalona");


            PositionList body = document.getPositions();

            ReceiptPosition item = body.addPosition(false); // dodanie do dokumentu

            // wyszukaj i dodaj wybrany z listy towar
            item.getLineEditor().find(itemCode, new SearchCallback(this, 0), SearchMode.NO, false);

            item.confirm();

            // The addon line is added only when an addon code was set, and always after the item
            // line.
            if (addonCode != null) {
                // dodaj drugi towar - przypisany do paragonu
                item = body.addPosition(false); // dodanie do dokumentu

                // wyszukaj i dodaj wybrany z listy towar i zakończ
                item.getLineEditor().find(addonCode, new SearchCallback(this, 1), SearchMode.NO, false);

                item.confirm();
            }

            // Without the server, the number is fixed at 0 and listeners are always notified.
            if (directSale) {
                // w trybie bez komunikacji z serwerem dokument zawsze jest zakończony
                // uzupełnij informacje o wystawionym dokumencie
                documentNumber = 0;
                amount = document.getTotal();
                document.startNew();
                notifyListeners();
            } else {
                // wyślij dokument do serwera
                processor.process(document);

                // Listeners hear only of completed documents. Otherwise the number and total keep
                // their previous values, which are -1 and null before the first sale.
                if (document.isCompleted()) {
                    // uzupełnij informacje o wystawionym dokumencie
                    documentNumber = document.getNumber();
                    amount = document.getTotal();
                    notifyListeners(); // powiadom listenerów podłączonych z zewnątrz
                }
            }
        } catch (Throwable t) {
            // Checked exceptions, including the validation ones above, leave unchanged without a
            // throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Podłączenie odbiorcy powiadomienia
     * @param listener odbiorca
     */
    @Override
    public void addListener(ReceiptListener listener) {

        // Duplicates are found with equals and ignored.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
    /**
     * Odłączenie odbiorcy powiadomienia
     * @param listener odbiorca
     */
    @Override
    public void removeListener(ReceiptListener listener) {
        listeners.remove(listener);
    }

    /**
     * Uruchomienie wszystkich odbiorców powiadomienia
     */
    private void notifyListeners() {
        // Listeners are called in the order they were added.
        for (int i=0; i<listeners.size(); i++) {
            ((ReceiptListener)listeners.get(i)).onChanged(documentNumber, amount);
        }
    }

    /**
     * Ustalenie towaru
     * @param code kod towaru
     * @param quantity ilość do sprzedaży
     * @param price cena jednostkowa
     */
    public void setItem(String code, INumber quantity, INumber price) {
        this.itemCode = code;
        this.quantity = quantity;
        this.price = price;
    }

    /**
     * Ustalenie usługi przypisanej
     * @param code kod usługi
     * @param quantity ilość do sprzedaży
     * @param price cena jednostkowa
     */
    public void setAddon(String code, INumber quantity, INumber price) {
        this.addonCode = code;
        this.addonQuantity = quantity;
        this.addonPrice = price;
    }

    /**
     * Konstruktor
     * @param document dokument
     * @param directSale tryb sprzedaży bez komunikacji z serwerem
     * @param logger wykorzystywany logger
     */
    public ReceiptSaleController(Receipt2 document, boolean directSale, AppLogger logger) {

        this.logger = logger;
        this.document = document;
        this.directSale = directSale;
    }

    // przekazanie wyjątku dalej bez deklarowania go w sygnaturze
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The unchecked cast passes the original throwable through unwrapped. Callers write "throw
        // sneakyThrow(t)" so the compiler sees the method end.
        throw (T) t;
    }

}
