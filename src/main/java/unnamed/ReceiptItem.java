package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** A package line of a receipt: its name, quantity and value; the price is value / quantity. */
public class ReceiptItem {

    final String name;
    private final INumber value;
    private final INumber quantity;

    ReceiptItem(String name, INumber value, INumber quantity) {
        this.name = name;
        this.value = value;
        this.quantity = quantity;
    }

    public INumber getQuantity() {
        return quantity;
    }

    public INumber getValue() {
        return value;
    }

    public INumber getPrice() {
        return quantity.isZero() ? value : value.divideStd(quantity, 2);
    }
}
