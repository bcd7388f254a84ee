package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Driven by the panel's one-second timer; lays the receipt list out again and repaints it.
 */
class RepaintTimerListener implements ActionListener {

    final FrozenReceiptsPanel panel;

    RepaintTimerListener(FrozenReceiptsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.listPanel.revalidate();
        panel.listPanel.repaint();
    }
}
