package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * What a threshold rule works out for a basket: rounding step, discount, reference value,
 * allocatable limit and the discount context.
 */
interface ThresholdResult {

    INumber getStep();

    INumber getDiscount();

    INumber getBase();

    INumber getLimit();

    DiscountContext getType();
}
