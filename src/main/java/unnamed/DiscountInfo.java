package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The discount of a receipt line: its kind and value (an amount, or a percentage for RATE; a
 * negative value is a surcharge).
 */
public class DiscountInfo {

    private final DiscountType2 type;
    private final INumber value;

    public DiscountInfo(DiscountType2 type, INumber value) {
        this.type = type == null ? DiscountType2.NONE : type;
        this.value = value == null ? TNumbersFactory.ZERO : value;
    }

    public DiscountType2 getType() {
        return type;
    }

    public INumber getValue() {
        return value;
    }

    /**
     * The value of qty at price after this discount, to two places. In DISCOUNT_IN_PRICE a rate
     * lowers the unit price (rounded) before it is multiplied; otherwise it lowers the line value.
     */
    INumber applyTo(INumber qty, INumber price, PriceFlag mode) {
        if (type == DiscountType2.RATE && mode == PriceFlag.DISCOUNT_IN_PRICE) {
            return price.subtract(price.multiply(value).divideStd(TNumbersFactory.HUNDRED, 2)).multiply(qty).round(2);
        }
        INumber gross = qty.multiply(price).round(2);
        if (type == DiscountType2.RATE) {
            return gross.subtract(gross.multiply(value).divideStd(TNumbersFactory.HUNDRED, 2));
        }
        return type == DiscountType2.VALUE ? gross.subtract(value) : gross;
    }
}
