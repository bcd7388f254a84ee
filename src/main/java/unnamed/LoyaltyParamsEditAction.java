/*
 * Handles the options button of a LoyaltyParamsPanel. It builds an options dialog over the panel's
 * params map, whose editors hold the values, and shows it through the panel's reporter; the values
 * reach the store only when the panel's save runs.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoyaltyParamsEditAction implements ActionListener {

    final LoyaltyParamsPanel owner;

    //--------------------------------------------------------------------------
    LoyaltyParamsEditAction(LoyaltyParamsPanel owner) {
        this.owner = owner;
    }

    //--------------------------------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent e) {

        // wywolaj okno dialogowe z dostepnymi opcjami
        final OptionsDialog configDlg = new ConfigDialogFactory().createOptionsDialog(owner.owner, owner.params);
        owner.owner.showWindow(configDlg, true);
    }

}
