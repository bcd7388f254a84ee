package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Listener myszy panelu listy; klikniecie nie wywoluje zadnej akcji.
 */
class PanelMouseAdapter extends MouseInputAdapter {

    final FrozenReceiptsPanel panel;

    PanelMouseAdapter(FrozenReceiptsPanel panel) {
        this.panel = panel;
    }

    /**
     * A click on the list panel itself triggers nothing.
     */
    @Override
    public void mouseClicked(MouseEvent evt) {
    }
}
