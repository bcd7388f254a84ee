/*
 * Reloads the rule list whenever either type checkbox toggles, because loadRules filters
 * categories by their states.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TypeChangeListener
  implements ItemListener
{
  final LoyaltyCouponGenerator owner;

  TypeChangeListener(LoyaltyCouponGenerator owner)
  {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent event)
  {
    owner.reloadRules();
  }
}
