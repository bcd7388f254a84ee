package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Pozycja paragonu.
 */
public interface SaleItem {

    /**
     * Nazwa.
     * 
     * @return nazwa
     */
    String getName();

    /**
     * Kod produktu.
     * 
     * @return kod produktu
     */
    int getCode();

    /**
     * Rodzaj paliwa
     * 
     * @return rodzaj paliwa
     */
    FuelType getFuelType();

    /**
     * Opis.
     * 
     * @return opis
     */
    String getDescription();

    /**
     * Ilość.
     * 
     * @return ilość
     */
    INumber getQuantity();

    /**
     * Kwota po rabacie
     * 
     * @return kwota po rabacie
     */
    INumber getAmountAfterDiscount();
    
    /**
     * Kwota przed rabatem
     * 
     * @return kwota przed rabatem
     */
    INumber getAmountBeforeDiscount();

    /**
     * Wartość VAT po rabacie
     * 
     * @return wartość VAT po rabacie
     */
    INumber getVatAfterDiscount();
    
    /**
     * Wartość VAT przed rabatem
     * 
     * @return wartość VAT przed rabatem
     */
    INumber getVatBeforeDiscount();
}
