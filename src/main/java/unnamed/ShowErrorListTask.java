package unnamed;

import java.util.List;

import pl.com.galnolix.pcpos7.application.main.Icons;

/**
 * Pokazuje na wątku Swing okno błędu z listą wiadomości (showErrorList z innego wątku).
 */
class ShowErrorListTask implements Runnable {

    private final BaseMainAppFrame frame;
    private final String title;
    private final String message;
    private final List messageList;

    ShowErrorListTask(BaseMainAppFrame frame, String title, String message, List messageList) {
        this.frame = frame;
        this.title = title;
        this.message = message;
        this.messageList = messageList;
    }

    @Override
    public void run() {
        DialogHandle dialog = frame.createPanelDialog(new MessagePanel(title, message, null, MessageButtons.CANCEL,
                frame.getMessageFont(), Icons.ERROR, Keys.ESCAPE, Keys.ENTER, frame, frame.getKeyboard(),
                frame.isCompactMode(), messageList), false, true);
        dialog.setVisible(true);
        dialog.dispose();
    }
}
