/*
 * Value source for a sale line that returns a fixed value with multiplier one and type Value.
 * ProductSaleItemSet.getValueSource creates it from the number the sale passes in.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ItemQuantity implements ValueSource {

    final INumber value;
    final ProductSaleItemSet owner;

    ItemQuantity(ProductSaleItemSet owner, INumber value) {
        this.owner = owner;
        this.value = value;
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
        return value;
    }

}
