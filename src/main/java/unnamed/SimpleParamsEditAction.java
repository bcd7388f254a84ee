/*
 * Opens the configuration dialog for a SimpleParamsPanel over the panel's current ParamConfig.
 * Once showWindow returns, it stores the dialog's config back in the panel, where save later
 * writes it to the store.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// obsluga przycisku edycji parametrow
class SimpleParamsEditAction implements ActionListener {

    final SimpleParamsPanel owner;

    SimpleParamsEditAction(SimpleParamsPanel owner) {
        this.owner = owner;
    }

    //-------------------------------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent e) {
        // utwórz okno dialogowe z wybranymi opcjami parametru
        final ConfigDialog configDlg = new ConfigDialogFactory().createConfigDialog(owner.owner, owner.config);
        owner.owner.showWindow(configDlg, true);
        owner.config = configDlg.getConfig();
    }
}
