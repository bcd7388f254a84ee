package unnamed;

import pl.com.galnolix.keyboard.KeyBinding;
import pl.com.galnolix.pcpos7.application.main.Icons;

/**
 * Zadaje na wątku Swing pytanie TAK/NIE z trzecią odpowiedzią; odpowiedź trafia do lastAnswer
 * okna.
 */
class AskChoiceTask implements Runnable {

    private final BaseMainAppFrame frame;
    private final String title;
    private final String message;
    private final KeyBinding optionKeys;
    private final ScalableIcon optionIcon;
    private final String optionText;

    AskChoiceTask(BaseMainAppFrame frame, String title, String message, KeyBinding optionKeys, ScalableIcon optionIcon, String optionText) {
        this.frame = frame;
        this.title = title;
        this.message = message;
        this.optionKeys = optionKeys;
        this.optionIcon = optionIcon;
        this.optionText = optionText;
    }

    @Override
    public void run() {
        MessagePanel panel = new MessagePanel(title, message, null, MessageButtons.YESNO, frame.getMessageFont(),
                Icons.QUESTION, Keys.ESCAPE, Keys.ENTER, frame, frame.getKeyboard(), optionKeys, optionIcon, optionText, false);
        DialogHandle dialog = frame.createPanelDialog(panel, false, true);
        dialog.setVisible(true);
        dialog.dispose();
        frame.lastAnswer = panel.getAnswer();
    }
}
