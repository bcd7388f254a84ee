/*
 * Refreshes a cashier check-out dialog when an action fires, passing false to refresh, and shows
 * any CheckOutException message in an error box with no parent window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;

class CashierActionListener implements ActionListener {

    final CashierCheckOutDialog dialog;

    CashierActionListener(CashierCheckOutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        try {
            dialog.refresh(false);
        } catch (CheckOutException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
