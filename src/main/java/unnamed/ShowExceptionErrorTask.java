package unnamed;

import pl.com.galnolix.pcpos7.application.main.Icons;

/**
 * Pokazuje na wątku Swing okno błędu z przyciskiem szczegółów wyjątku.
 */
class ShowExceptionErrorTask implements Runnable {

    private final BaseMainAppFrame frame;
    private final String title;
    private final String message;
    private final Exception error;

    ShowExceptionErrorTask(BaseMainAppFrame frame, String title, String message, Exception error) {
        this.frame = frame;
        this.title = title;
        this.message = message;
        this.error = error;
    }

    @Override
    public void run() {
        DialogHandle dialog = frame.createPanelDialog(new MessagePanel(title, message, error, MessageButtons.CANCEL,
                frame.getMessageFont(), Icons.ERROR, Keys.ESCAPE, Keys.ENTER, frame, frame.getKeyboard(),
                frame.isCompactMode(), MessageButtons.DETAILS), false, true);
        dialog.setVisible(true);
        dialog.dispose();
    }
}
