/*
 * Runs on its own thread to answer a terminal's cashier-dialog request. It reads the dialog type,
 * card data and timeout from the request, asks the operator for a voice authorisation code only
 * when the type is 0, and builds an accept or reject reply. The reply goes back over the session
 * shared with the transaction loop only if the cancel signal is still clear, and a send failure is
 * ignored.
 */
package unnamed;

/**
 * Obsługa okna dialogowego kasjera zleconego przez terminal. Wynik
 * odsyłany jest do terminala, o ile okno nie zostało anulowane.
 */
public class FleetDialogTask implements Runnable {

    private TerminalScreen terminal;
    private TerminalSession session;
    private PepMessage request;
    private CancelSignal cancelCheck;

    public FleetDialogTask(TerminalScreen terminal, TerminalSession session, PepMessage request, CancelSignal cancelCheck) {
        this.terminal = terminal;
        this.session = session;
        this.request = request;
        this.cancelCheck = cancelCheck;
    }

    @Override
    public void run() {
        int type = FleetPacketUtils.findIntField(request, 0xDF_5A);
        byte[] magCard = FleetPacketUtils.findBytesField(request, 0xDF_5B);
        int timeout = FleetPacketUtils.findIntField(request, 0xDF_5C);

        PepMessage response;
        if (type == 0) { // autoryzacja głosowa

            DialogResult dialogResult;
            // A Reverse answer shows the same prompt again, so the loop ends only on some other
            // button.
            do {
                dialogResult = terminal.showInputDialog(DialogType.OkCancel, "Operacja flotowa",
                        "Wprowadź kod autoryzacji głosowej (STIP)",
                        InputType.Num, 0, timeout, cancelCheck);
            } while (dialogResult.getButton() == ButtonResult.Reverse);
            terminal.showMessage("Przetwarzanie...");
            if (dialogResult.getButton() == ButtonResult.Ok || dialogResult.getButton() == ButtonResult.Yes) {
                // zatwierdź wprowadzonym kodem
                response = FleetPacketUtils.buildCashierDialogResult(true, type, magCard, 
                        ThreadUtils.padLeft(dialogResult.getInput(), 6, ' '));
            } else {
                // odrzuć okienko
                response = FleetPacketUtils.buildCashierDialogResult(false, type, magCard, "000000");
            }

        } else {
            // nieobsługiwane
            response = FleetPacketUtils.buildCashierDialogResult(false, type, magCard, "000000");
        }

        // The signal returns the handler's cashierDialogActive flag, which becomes true once the
        // handler receives any packet other than a new dialog request, so a stale answer is
        // dropped.
        if (!cancelCheck.isCancelled()) {
            // okno nie było anulowane - odsyłamy odpowiedź
            try {
                session.send(response);
            } catch (ProtocolException e) {
                // błąd wysyłki jest pomijany
            }
        }
    }
}
