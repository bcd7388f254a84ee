package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Rejestr sprzedaży do przetworzenia.
 */
public interface SaleData {

    /**
     * Pozycje paragonu do przetworzenia.
     * 
     * @return pozycje paragonu.
     */
    List<SaleItem> getItems();

    /**
     * Całkowita kwota paragonu przed rabatem.
     * @return całkowita kwota paragonu przed rabatem.
     */
    INumber getTotalBeforeDiscount();

    /**
     * Całkowita kwota paragonu po rabacie.
     * @return całkowita kwota paragonu po rabacie.
     */
    INumber getTotalAfterDiscount();
}
