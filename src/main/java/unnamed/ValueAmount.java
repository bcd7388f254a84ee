/*
 * Hands back the value given to SaleItem2.getValueSource as a plain Value type with a fixed
 * multiplier of one.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ValueAmount implements ValueSource
{
	final INumber amount;
	final SaleItem2 owner;
	ValueAmount(final SaleItem2 owner, final INumber amount) {
		this.owner = owner;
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
