/*
 * When its action fires, disables input on the AmountPanel it was built with; it does not change
 * the field contents itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener
    implements ActionListener
{
    final AmountPanel panel;

    ResetActionListener(final AmountPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        panel.setInputEnabled(false);
    }
}
