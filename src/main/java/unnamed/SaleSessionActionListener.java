/*
 * An ActionListener given to the invoice builder; it keeps its owning session and ignores every
 * event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaleSessionActionListener implements ActionListener {

    final SaleSession owner;

    SaleSessionActionListener(SaleSession app) {
        super();
        this.owner = app;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
