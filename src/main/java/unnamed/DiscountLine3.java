/*
 * Holds one basket line's share of a rule discount: its index, quantity, starting value, rule id,
 * points value and unit discount. The line value is the starting value minus the unit discount
 * until setLineValue stores an explicit figure, which then takes precedence. Line value and unit
 * discount are returned rounded to two decimals.
 */
package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Linia rabatu reguły rabatowej.
 */
class DiscountLine3 {

    private int pointsDiscount; // indeks linii dokumentu
    private INumber quantity = null;
    private INumber grossValue = null;
    private INumber unitDiscount = TNumbersFactory.ZERO;
    /**
     * Null means no explicit line value has been set yet.
     */
    private INumber totalDiscount = null;
    UUID ruleId = null;
    private INumber pointsValue = TNumbersFactory.createNumber(0);
    /**
     * @param pointsDiscount numer pozycji
     * @param quantity liczba sztuk
     * @param grossValue wartość linii
     */
    public DiscountLine3(int pointsDiscount,
            INumber quantity, INumber grossValue, UUID id, INumber pointsValue) {
        this.pointsDiscount = pointsDiscount;
        this.quantity = quantity;
        this.grossValue = grossValue;
        this.ruleId = id;
        this.pointsValue = pointsValue;
    }

    public INumber getPointsValue() {
        return pointsValue;
    }

    public void setPointsValue(INumber value) {
        this.pointsValue = value;
    }

    public int getLineIndex() {
        return pointsDiscount;
    }

    public INumber getQuantity() {
        return quantity;
    }

    public INumber getLineValue() {
        if (totalDiscount == null) {
            // Example: a starting value of 10.00 with a unit discount of 1.50 gives 8.50.
            return grossValue.subtract(unitDiscount).round(2);
        } else {
            return totalDiscount.round(2);
        }
    }

    public void setLineValue(INumber totalDiscountAmount) {
        // The value is stored already rounded to two decimals, so later arithmetic on getLineValue
        // starts from whole cents.
        totalDiscount = totalDiscountAmount.round(2);
    }

    public INumber getUnitDiscount() {
        return unitDiscount.round(2);
    }

    public void setUnitDiscount(INumber unitDiscountAmount) {
        unitDiscount = unitDiscountAmount.round(2);
    }
}
