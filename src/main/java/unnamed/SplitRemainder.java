/*
 * Holds a quantity, a total and a list of items; the constructor replaces each field's default
 * zero or empty list with the given value.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class SplitRemainder {

    private INumber total = TNumbersFactory.ZERO;
    private INumber quantity = TNumbersFactory.ZERO;
    private ArrayList items = new ArrayList();

    public SplitRemainder(INumber quantity, INumber total, ArrayList items) {
        this.quantity = quantity;
        this.total = total;
        this.items = items;
    }
}
