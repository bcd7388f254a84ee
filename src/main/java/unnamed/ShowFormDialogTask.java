package unnamed;

import java.awt.Font;

/**
 * Pokazuje na wątku Swing okno formularza z definicji.
 */
class ShowFormDialogTask implements Runnable {

    private final BaseMainAppFrame frame;
    private final FormDefinition form;
    private final String title;
    private final Font font;
    private final ScalableIcon okIcon;
    private final ScalableIcon cancelIcon;

    ShowFormDialogTask(BaseMainAppFrame frame, FormDefinition form, String title, Font font, ScalableIcon okIcon, ScalableIcon cancelIcon) {
        this.frame = frame;
        this.form = form;
        this.title = title;
        this.font = font;
        this.okIcon = okIcon;
        this.cancelIcon = cancelIcon;
    }

    @Override
    public void run() {
        FormDialogPanel panel = new FormDialogPanel(form, title, font, Keys.ESCAPE, Keys.ENTER, Keys.NEXT_FIELD,
                Keys.PREVIOUS_FIELD, okIcon, cancelIcon, frame, frame.getKeyboard());
        DialogHandle dialog = frame.createPanelDialog(panel, false, true);
        dialog.setVisible(true);
        dialog.dispose();
    }
}
