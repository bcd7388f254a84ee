/*
 * Recomputes the generator's displayed fields whenever the quantity spinner changes, so the shown
 * total follows the count.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class QuantityChangeListener
  implements ChangeListener
{
  final LoyaltyCouponGenerator owner;

  QuantityChangeListener(LoyaltyCouponGenerator owner)
  {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent event)
  {
    owner.refreshFields();
  }
}
