package unnamed;

import pl.com.galnolix.pcpos7.application.main.Icons;

/**
 * Pokazuje na wątku Swing komunikat z przyciskiem OK, zamykany po podanej liczbie sekund (gdy
 * większej od zera).
 */
class ShowTimedMessageTask implements Runnable {

    private final BaseMainAppFrame frame;
    private final String title;
    private final String message;
    private final int seconds;

    ShowTimedMessageTask(BaseMainAppFrame frame, String title, String message, int seconds) {
        this.frame = frame;
        this.title = title;
        this.message = message;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        MessagePanel panel = new MessagePanel(title, message, null, MessageButtons.OK, frame.getMessageFont(),
                Icons.INFO, Keys.ENTER, Keys.ENTER, frame, frame.getKeyboard(), false);
        if (seconds > 0) {
            panel.setTimeout(seconds);
        }
        DialogHandle dialog = frame.createPanelDialog(panel, false, true);
        dialog.setVisible(true);
        dialog.dispose();
    }
}
