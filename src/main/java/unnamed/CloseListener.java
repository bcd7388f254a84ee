/*
 * Button listener that asks its owning dialog to close, passing false; a CheckOutException thrown
 * by close is only printed to standard error.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener
  implements ActionListener
{
  final DialogWindow owner;

  CloseListener(DialogWindow owner)
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      owner.close(false);
    }
    catch (CheckOutException checkOutException)
    {
      checkOutException.printStackTrace();
    }
  }
}
