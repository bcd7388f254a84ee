/*
 * Value source whose value is the amount passed in, with type Value and multiplier ONE. The item
 * reference is kept but is not read in this class.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class FuelItemQuantity implements ValueSource {
    final FuelItemInfo item;
    final INumber amount;

    FuelItemQuantity(FuelItemInfo item, INumber amount) {
        this.item = item;
        this.amount = amount;
    }

    @Override
    public INumber getMultiplier() {
        return TNumbersFactory.ONE;
    }

    @Override
    public ValueType getType() {
        return ValueType.Value;
    }

    @Override
    public INumber getValue() {
        return amount;
    }
}
