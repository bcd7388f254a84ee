/*
 * Forwards an OK button press to the generator's generate method, which confirms, issues and
 * closes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GenerateListener
  implements ActionListener
{
  final LoyaltyCouponGenerator owner;

  GenerateListener(LoyaltyCouponGenerator owner)
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    owner.generate();
  }
}
