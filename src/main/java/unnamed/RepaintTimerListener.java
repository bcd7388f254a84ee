package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Driven by the panel's one-second timer; lays the receipt list out again and repaints it. The
 * timer stops when the panel leaves the screen or its dialog closes, and starts again when it is
 * shown.
 */
class RepaintTimerListener implements ActionListener, HierarchyListener {

    final FrozenReceiptsPanel panel;

    RepaintTimerListener(FrozenReceiptsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.listPanel.revalidate();
        panel.listPanel.repaint();
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
            if (panel.getPanel().isDisplayable()) {
                panel.repaintTimer.start();
            } else {
                panel.repaintTimer.stop();
            }
        }
    }
}
