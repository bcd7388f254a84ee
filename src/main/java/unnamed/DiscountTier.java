/*
 * Holds one target's discount value, step size and optional cap, with null meaning uncapped, for
 * buildDiscount's per-code lookup.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DiscountTier {
  INumber value = TNumbersFactory.ZERO;
  INumber step = TNumbersFactory.ZERO;
  INumber cap = null;
  DiscountTier(INumber value, INumber step, INumber cap) {
    this.value = value;
    this.step = step;
    this.cap = cap;
    }
}
