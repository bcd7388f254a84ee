package unnamed;

import pl.com.galnolix.keyboard.KeyBinding;
import pl.com.galnolix.pcpos7.application.main.Icons;

/**
 * Zadaje pytanie TAK/NIE na wątku Swing; odpowiedź trafia do lastAnswer okna.
 */
class AskYesNoTask implements Runnable {

    private final BaseMainAppFrame frame;
    private final String title;
    private final String message;
    private final KeyBinding keys;

    AskYesNoTask(BaseMainAppFrame frame, String title, String message, KeyBinding keys) {
        this.frame = frame;
        this.title = title;
        this.message = message;
        this.keys = keys;
    }

    @Override
    public void run() {
        MessagePanel panel = new MessagePanel(title, message, null, MessageButtons.YESNO, frame.getMessageFont(),
                Icons.QUESTION, Keys.ESCAPE, keys, frame, frame.getKeyboard(), false);
        DialogHandle dialog = frame.createPanelDialog(panel, false, true);
        dialog.setVisible(true);
        dialog.dispose();
        frame.lastAnswer = panel.getAnswer();
    }
}
