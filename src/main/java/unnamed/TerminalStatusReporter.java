/*
 * Sends payment progress and errors to a socket client as transaction-response JSON under a fixed
 * title, and answers cashier prompts with no person present. Progress messages are throttled: a
 * repeat of the last text is sent again only once the 15-second window has passed. Warnings and
 * errors are sent at once with Error status. Only the card signature and number question is
 * answered yes, and only with autoConfirm set. Dialogs return Cancel, and notifyCancelled is
 * recorded for isOnline.
 */
package unnamed;

public class TerminalStatusReporter
        implements PaymentListener, CashierDisplay {

    final int timeoutMillis = 15 * 1000;    //  po upływie 15 sekund odśwież ostatnią wiadomość na ekranie
    private ScdSocketClient terminal;
    private String lastMessage = "";
    private boolean cancelled = false;
    /**
     * Zero until the first progress message is sent; warnings and errors do not update it.
     */
    private long lastUpdateMillis;
    private String title;
    private boolean autoConfirm;

    public TerminalStatusReporter(ScdSocketClient terminal, String title, boolean autoConfirm) {
        super();
        this.terminal = terminal;
        this.title = title;
        this.autoConfirm = autoConfirm;
    }

    @Override
    public void showMessage(String string, String string1, String string2, String string3) {
    }

    @Override
    public void closePrompt() {
    }

    @Override
    public void finish() {
    }

    /**
     * Example: "Paying" sent at t=0, the same text at t=10s is skipped, and at t=16s it is sent
     * again. A different text is always sent.
     */
    @Override
    public void showMessage(String message) {
        /*
            Jeżeli ostatnia wiadomość się nie zmieniła, i minęło 15 sekund od czasu ostatniego odświeżenia, to wyślij jeszcze raz ostatnią wiadomość (aby komunikat nie zniknął przed zakończeniem transakcji)
         */
        if (lastMessage.equals(message) && (System.currentTimeMillis() - lastUpdateMillis <= timeoutMillis)) {
            return;
        }

        lastMessage = message;
        lastUpdateMillis = System.currentTimeMillis();

        JsonObject transactionResponse = ReceiptJsonMapper.buildTransactionResponse(title, ResponseStatus.Progress, 0, 0L, lastMessage, lastMessage);
        terminal.sendPaymentStatus(transactionResponse);
    }

    @Override
    public void notifyCancelled() {
        cancelled = true;
    }

    /**
     * The prompt must match this exact text, so any other wording, or autoConfirm false, gives
     * false.
     */
    @Override
    public boolean askYesNo(String prompt) {
        if ("Czy zgadza się podpis, płeć właściciela i numer karty?".equals(prompt) && autoConfirm) {
            return true;
        }

        return false;
    }

    @Override
    public boolean askYesNo(String prompt, CancelCheck cc, CashierRole cr) {
        if ("Czy zgadza się podpis, płeć właściciela i numer karty?".equals(prompt) && autoConfirm) {
            return true;
        }

        return false;
    }

    /**
     * It updates lastMessage but not the timestamp. A progress message with the same text shortly
     * after the last progress send is therefore skipped.
     */
    @Override
    public void showWarning(String string) {
        lastMessage = string;

        JsonObject transactionResponse = ReceiptJsonMapper.buildTransactionResponse(title, ResponseStatus.Error, 0, 0L, lastMessage, lastMessage);
        terminal.sendPaymentStatus(transactionResponse);
    }

    @Override
    public void showMessage(String string, Exception excptn) {
        lastMessage = string;

        JsonObject transactionResponse = ReceiptJsonMapper.buildTransactionResponse(title, ResponseStatus.Error, 0, 0L, lastMessage, lastMessage);
        terminal.sendPaymentStatus(transactionResponse);
    }

    @Override
    public String showDetails(String string) {
        return "";
    }

    @Override
    public Prompt createPrompt(String string) {
        return null;
    }

    /** Whether the terminal side cancelled the payment (notifyCancelled). */
    public boolean isOnline() {
        return cancelled;
    }

    /**
     * Always false, as is isCancelled, whatever notifyCancelled recorded.
     */
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void disableButtons() {
    }

    @Override
    public void showInputState() {
    }

    /**
     * Every dialog is answered Cancel with empty input, regardless of buttons or input limits.
     */
    @Override
    public DialogResult2 showDialog(DialogButtons buttons, String string, String string1, String string2, InputType2 inputType, int minLength, int maxLength, DialogTarget target,
            CancelCheck cc) {
        return new PinCancelResult(this, ButtonResult2.Cancel, "");
    }
}
