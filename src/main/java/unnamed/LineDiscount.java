package unnamed;

import java.math.BigDecimal;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** A line discount given as a plain decimal, as a fiscal printer driver builds it for a sale line. */
public class LineDiscount extends DiscountInfo {

    public LineDiscount(DiscountType2 kind, BigDecimal value) {
        super(kind, TNumbersFactory.createNumber(value));
    }

    /** The kind a discount of this type has on a sale line; none stays none. */
    public static DiscountType2 kindOf(DiscountType2 type) {
        return type == null ? DiscountType2.NONE : type;
    }
}
