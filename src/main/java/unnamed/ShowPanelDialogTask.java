package unnamed;

import javax.swing.JPanel;

/**
 * Pokazuje na wątku Swing okno z panelem formularza.
 */
class ShowPanelDialogTask implements Runnable {

    private final BaseMainAppFrame frame;
    private final String title;
    private final JPanel form;

    ShowPanelDialogTask(BaseMainAppFrame frame, String title, JPanel form) {
        this.frame = frame;
        this.title = title;
        this.form = form;
    }

    @Override
    public void run() {
        FormPanel panel = new FormPanel(title, form, FormPanelButtons.CANCEL, Keys.ESCAPE, Keys.ENTER, frame, frame.getKeyboard());
        DialogHandle dialog = frame.createPanelDialog(panel, false, true);
        dialog.setVisible(true);
        dialog.dispose();
    }
}
