/*
 * Button handler that runs a card payment on the panel's payment terminal, with a PaymentCallback
 * to print the fiscal receipt, then shows the result description and amount in the status line,
 * changes the icon and refreshes the panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

class SubmitActionListener implements ActionListener {

    final CashRegisterPanel panel;

    SubmitActionListener(CashRegisterPanel panel) {
        super();
        this.panel= panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Any exception is logged and its message shown in the status line; the icon stays unchanged.
        try {
            this.panel.paymentTerminal.startPayment(new PaymentCallback(this.panel));

            // The result is read after startPayment returns; a null result or amount fails here
            // and ends in the catch below, so the refresh is skipped.
            PaymentResult result= this.panel.paymentTerminal.getResult();

            this.panel.statusLabel.setText(result.getDescription() + ", dopłata: " + result.getAmount().toStringFormatted("0.00"));
            this.panel.iconLabel.setIcon(this.panel.iconFactory.create(100, false));

            this.panel.refresher.refresh();

        } catch (Exception x) {
            LoggerFactory.getRootLogger().log(Level.WARNING, "Płatność kartą", x);
            this.panel.statusLabel.setText(x.getLocalizedMessage());
        }
    }

}
