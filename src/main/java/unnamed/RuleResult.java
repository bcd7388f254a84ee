/*
 * Holds the outcome of a threshold calculation as values fixed at construction. RuleCalculator
 * fills step with the rounding step (zero when none), base with the reference value and limit with
 * the allocatable amount, which never exceeds the discount.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class RuleResult implements ThresholdResult {

    private INumber step = TNumbersFactory.ZERO;
    private INumber discount = TNumbersFactory.ZERO;
    private INumber base = TNumbersFactory.ZERO;
    private INumber limit = TNumbersFactory.ZERO;
    /**
     * Stores the calculation context passed in by the caller and returns it through getType.
     */
    private DiscountContext type = null;

    public RuleResult(INumber step, INumber discount, INumber base, INumber limit, DiscountContext type) {
        this.step = step;
        this.discount = discount;
        this.base = base;
        this.limit = limit;
        this.type = type;
    }

    @Override
    public INumber getStep() {
        return step;
    }

    @Override
    public INumber getDiscount() {
        return discount;
    }

    @Override
    public INumber getBase() {
        return base;
    }

    @Override
    public INumber getLimit() {
        return limit;
    }

    @Override
    public DiscountContext getType() {
        return type;
    }

}
