package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Driven by the panel's one-second timer; forces relayout and repaint of the receipt list.
 */
class RepaintTimerListener implements ActionListener {

    final FrozenReceiptsPanel panel;

    RepaintTimerListener(FrozenReceiptsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.listPanel.invalidate();
        panel.listPanel.repaint();
    }
}
