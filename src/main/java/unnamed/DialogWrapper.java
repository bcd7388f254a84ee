package unnamed;

import javax.swing.JDialog;

/**
 * Uchwyt okna dialogowego Swing.
 */
class DialogWrapper implements DialogHandle {

    private final JDialog dialog;

    DialogWrapper(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void setVisible(boolean visible) {
        dialog.setVisible(visible);
    }

    @Override
    public void dispose() {
        dialog.dispose();
    }
}
