package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Pozycja dokumentu widziana przez wydruk faktury i przez sprzedaż zestawów: towar, ilość,
 * kwoty, stawka VAT i rabat.
 */
public interface ItemOption {

    Product getProduct();

    INumber getQuantity();

    INumber getPrice();

    /**
     * Cena przed rabatem.
     */
    INumber getBasePrice();

    INumber getGrossAmount();

    INumber getNetAmount();

    INumber getVatAmount();

    PriceRounder getVat();

    DiscountValue2 getDiscount();

    INumber getDiscountAmount();

    /**
     * Krótki opis rabatu dopisywany do nazwy na wydruku; pusty, gdy pozycja nie ma rabatu.
     */
    String getDiscountInfo();

    /**
     * Pozycja anulowana (nie drukuje się).
     */
    boolean isVoided();

    /**
     * Pozycja zwrotu (np. przyjęte opakowanie).
     */
    boolean isReturned();
}
