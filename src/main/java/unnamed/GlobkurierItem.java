package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Klasa pomocnicza przy tworzeniu nowych towarów w bazie PC-POS.
 *
 */
public class GlobkurierItem {
    final String name;    //nazwa towaru
    final INumber price;   //cena towaru
    final String taxRate;   //stawka VAT
    /**
     * code, productRecord and savedProduct stay null until createProduct saves successfully.
     * savedProduct also decides whether the next save reuses the id.
     */
    String code;
    ProductRecord productRecord;
    DocumentHeader savedProduct;
    final GlobkurierProductCreator owner;

    /**
     * Konstruktor przyjmuje właściciela, nazwę, cenę i stawkę VAT.
     */
    public GlobkurierItem(GlobkurierProductCreator owner, final String name, final INumber price, final String taxRate) {
        this.owner = owner;
        this.productRecord = null;
        this.savedProduct = null;
        this.name = name;
        this.price = price;
        this.taxRate = taxRate;
    }

    @Override
    public String toString() {
        // Prints "-" in place of the product reference while the item is unsaved.
        return String.format("%s, %s, %s %s", name, price.toStringFormatted("0.00"), taxRate,
                savedProduct == null ? "-" : savedProduct.toString());
    }

    /**
     * Zwróć kod towaru.
     */
    public String getCode() {
        return code;
    }
}
