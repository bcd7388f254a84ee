package unnamed;

import pl.com.galnolix.pcpos7.application.main.Icons;

/**
 * Pokazuje na wątku Swing okno informacji.
 */
class ShowInfoMessageTask implements Runnable {

    private final BaseMainAppFrame frame;
    private final String title;
    private final String message;

    ShowInfoMessageTask(BaseMainAppFrame frame, String title, String message) {
        this.frame = frame;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        DialogHandle dialog = frame.createPanelDialog(new MessagePanel(title, message, null, MessageButtons.CANCEL,
                frame.getMessageFont(), Icons.INFO, Keys.ESCAPE, Keys.ENTER, frame, frame.getKeyboard(), false),
                false, true);
        dialog.setVisible(true);
        dialog.dispose();
    }
}
