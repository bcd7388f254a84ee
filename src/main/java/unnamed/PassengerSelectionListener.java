/*
 * On a combo box action, sets the owner's firstOptionSelected to whether index 0 is chosen, then
 * refreshes the owner's view, so the refresh sees the new flag.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PassengerSelectionListener implements ActionListener {

    final Database owner;    


    PassengerSelectionListener(Database owner) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        owner.firstOptionSelected = owner.optionCombo.getSelectedIndex() == 0;
        owner.refreshView();
    }


}
