package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Discount available on one basket line and how much of it the targets have taken. What remains is
 * discount minus applied.
 */
class DiscountLine {
    private int index = 0;
    //Ile rabatu w pozycji zostało już wykorzystane
    private INumber applied = TNumbersFactory.ZERO;
    //wartość rabatu do wykorzystania
    private INumber discount = TNumbersFactory.ZERO;
    //wartość łączna dla wszystkich dostępnych ilości w pozycji
    private INumber total = TNumbersFactory.ZERO;


    public DiscountLine(int index, INumber discount, INumber total) {
        this.index = index;
        this.discount = discount;
        this.total = total;
    }

    public INumber getDiscount() {
        return discount;
    }

    public int getIndex() {
        return index;
    }

    public INumber getApplied() {
        return applied;
    }

    public void setApplied(INumber applied) {
        this.applied = applied;
    }
}
