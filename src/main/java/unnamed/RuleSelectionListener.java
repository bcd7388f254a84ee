/*
 * Keeps the generator's selectedRule in step with the combo and refreshes the fields; an emptied
 * combo gives a null selection.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RuleSelectionListener
  implements ItemListener
{
  final LoyaltyCouponGenerator owner;

  RuleSelectionListener(LoyaltyCouponGenerator owner)
  {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent event)
  {
    owner.selectedRule = ((LoyaltyRule)owner.ruleCombo.getSelectedItem());

    owner.refreshFields();
  }
}
