package unnamed;

/**
 * Answer of a card terminal dialog shown by TerminalStatusReporter: the button and the text.
 */
class PinCancelResult implements DialogResult2 {

    final TerminalStatusReporter reporter;
    private final ButtonResult2 button;
    private final String text;

    PinCancelResult(TerminalStatusReporter reporter, ButtonResult2 button, String text) {
        this.reporter = reporter;
        this.button = button;
        this.text = text;
    }

    @Override
    public ButtonResult2 getButton() {
        return button;
    }

    @Override
    public String getText() {
        return text;
    }
}
