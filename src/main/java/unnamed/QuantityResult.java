package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Value source with a quantity of one and the given value.
 */
class QuantityResult implements ValueSource {

    final INumber       value;
    final WeightedItemStub owner;

    /**
     * Constructor for class defining received response.
     *
     * @param owner the stub that created this result.
     * @param v represent value of response.
     */
    QuantityResult(WeightedItemStub owner,
                                INumber        v) {
        this.owner = owner;
        this.value = v;
    }

    @Override
    public INumber getMultiplier() {

        // The quantity is always one and the type always Value. Only the value differs between
        // results.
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
