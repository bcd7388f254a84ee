/*
 * Forwards the card button press to readCard, which reads a card and reloads rules on a type
 * change.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReadCardListener
  implements ActionListener
{
  final LoyaltyCouponGenerator owner;

  ReadCardListener(LoyaltyCouponGenerator owner)
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    owner.readCard();
  }
}
