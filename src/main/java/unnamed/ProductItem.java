package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One receipt line sent with AwardPoints, written as a product element of the
 * strReceiptProducts document.
 */
class ProductItem {

    private final String code;
    private final String name;
    private final INumber quantity;
    private final INumber value;

    ProductItem(String code, String name, INumber quantity, INumber value) {
        this.code = code;
        this.name = name;
        this.quantity = quantity;
        this.value = value;
    }

    /** The product element: code, name, quantity (three decimals) and gross value (two decimals). */
    SoapElement toElement() {
        SoapElement product = new SoapElement("product", "");
        product.addChild("code", code);
        product.addChild("name", name);
        product.addChild("quantity", quantity.toStringFormatted("0.000"));
        product.addChild("value", value.toStringFormatted("0.00"));
        return product;
    }
}
