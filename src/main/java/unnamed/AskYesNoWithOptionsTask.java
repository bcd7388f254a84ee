package unnamed;

/**
 * Zadaje na wątku Swing pytanie z własnymi podpisami i ikonami odpowiedzi; odpowiedź trafia do
 * lastAnswer okna.
 */
class AskYesNoWithOptionsTask implements Runnable {

    private final BaseMainAppFrame frame;
    private final String title;
    private final String message;
    private final ScalableIcon noIcon;
    private final ScalableIcon yesIcon;
    private final String yesOption;
    private final String noOption;

    AskYesNoWithOptionsTask(BaseMainAppFrame frame, String title, String message, ScalableIcon noIcon, ScalableIcon yesIcon, String yesOption, String noOption) {
        this.frame = frame;
        this.title = title;
        this.message = message;
        this.noIcon = noIcon;
        this.yesIcon = yesIcon;
        this.yesOption = yesOption;
        this.noOption = noOption;
    }

    @Override
    public void run() {
        MessagePanel panel = new MessagePanel(title, message, null, MessageButtons.YESNO, frame.getMessageFont(),
                noIcon, yesIcon, yesOption, Keys.ESCAPE, noOption, Keys.ENTER, frame, frame.getKeyboard(), false);
        DialogHandle dialog = frame.createPanelDialog(panel, false, true);
        dialog.setVisible(true);
        dialog.dispose();
        frame.lastAnswer = panel.getAnswer();
    }
}
