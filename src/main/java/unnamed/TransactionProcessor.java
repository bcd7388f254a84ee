/*
 * Drives a card payment terminal by polling its status to run sales, refunds, end-of-day reports
 * and reprints of the last transaction, and prints the matching receipts. execute picks a path by
 * operation type; sales and refunds go through waitForResult, which starts the operation when the
 * terminal is idle, relays terminal prompts to cashier dialogs through handleTerminalPrompt, and
 * returns an accepted response or throws. The outcome is written back into the PaymentRequest and
 * the display is finished, and the terminal connection is finished on every path through execute.
 * A daily report waiting on the terminal is read and its batch closed by printDailyReport before a
 * new sale can start.
 */
package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Handler for one terminal; all work runs on the calling thread except the prompt dialog, which
 * handleTerminalPrompt runs on its own thread while it keeps polling the terminal.
 */
final class TransactionProcessor implements TerminalHandler {

    /**
     * Cashier-side UI used for status messages, yes/no questions, input dialogs and warnings, and
     * finished at the end of each operation.
     */
    final CashierDisplay display;
    /**
     * Terminal context holding the connection, the receipt and report printers, the log, the
     * session and the cashback and report-prompt flags read by every method here.
     */
    final TerminalContext2 terminal;

    public TransactionProcessor(CashierDisplay display, TerminalContext2 terminal) {
        this.display = display;
        this.terminal = terminal;
    }

    /**
     * Runs one request to completion and records its outcome on the request itself instead of
     * throwing; any Exception from the sale, refund or report paths lands in the catch below, and
     * the finally block always finishes the terminal connection.
     */
    @Override
    public void execute(PaymentRequest request) {

        display.closePrompt();
        display.showMessage("Łączenie z terminalem...");
        
        // Stays null only if waitForResult throws, and then the catch handles it, so the code
        // after printing always sees a response.
        TerminalResponse response = null;
        try {
            switch (request.getOperationType()) {
                case CPD_Sale:
                case CPD_Refund:
                    terminal.log.log(Level.FINE, String.format("-> Rozpoczęcie transakcji na kwotę %sz\u0142", request.getAmount().toStringFormatted("0.00")));
                    // Blocks until the terminal reports an accepted result; a declined or
                    // cancelled result arrives here as a TerminalException and goes straight to
                    // the outer catch, skipping the receipt printing below.
                    response = waitForResult(request);
                    
                    try {
                        display.showMessage("Trwa wydruk...");
                        terminal.printer.startDocument(true, true, response.text);
                        
                        // The receipt type is chosen from the response: a non-approval result
                        // prints as NON_APPROVAL, otherwise PIN, signature or, for any other auth
                        // method, NON_APPROVAL again.
                        if (response.isNonApproval()){
                            CardPaymentTools.printByResult(terminal.session, PrintType.NON_APPROVAL, terminal.printer, terminal.secondaryPrinter, response.buildReceipt(request), display);
                        } else {
                            switch (response.getAuthMethod()) {
                                case am_PIN:
                                    CardPaymentTools.printByResult(terminal.session, PrintType.PIN, terminal.printer, terminal.secondaryPrinter, response.buildReceipt(request), display);
                                    break;
                                case am_Signature:
                                    // Signature slips go through printSlip on the main printer
                                    // only, whereas the other cases use printByResult, which also
                                    // gets the session, the secondary printer and the display.
                                    CardPaymentTools.printSlip(PrintType.SIGNATURE, terminal.printer, response.buildReceipt(request), true);
                                    break;
                                default:
                                    CardPaymentTools.printByResult(terminal.session, PrintType.NON_APPROVAL, terminal.printer, terminal.secondaryPrinter, response.buildReceipt(request), display);
                                    break;
                            } 
                        } 
                        
                        
                    } catch (Throwable ex) {
                        
                        // Printing failures are caught as Throwable so they can never turn a
                        // completed payment into a failure; the cashier is warned that the money
                        // was taken and only the printout is missing.
                        terminal.log.log(Level.WARNING, "Błąd podczas wydruku potwiedzenia/paragonu", ex);
                        display.showWarning("Transakcja UDANA! Pieniądze z konta pobrane. Nie udało się tylko wydruk potwierdzenia z powodu problemu z drukarką lub akceptacją paragonu.");
                        
                    }

                    // Reached after successful printing and after a caught printing failure alike,
                    // so the request is always marked successful once waitForResult has returned.
                    request.setSuccess(true);
                    request.setCompleted(true);
                    request.setErrorMessage("");
                    request.setResponseText(response != null ? response.text : "");
                    
                    // Cashback reported by the terminal is stored only for a sale, with the
                    // cashback flag on, when the request has no cashback of its own; in every
                    // other case it is logged and shown as a warning and not saved.
                    if (response.cashBack != null && response.cashBack.isPositive())
                    {
                        if (terminal.cashBackEnabled && request.getOperationType() == CardOperationType.CPD_Sale && !request.hasCashBack()) {
                            request.setCashBackAmount(response.cashBack);
                        } else {
                            
                            terminal.log.log(Level.WARNING, "Uwaga! Terminal przysyła Cashback na kwotę " + response.cashBack.toStringFormatted("0.00") + ", ale moduł nie został zakupiony lub niewłaściwy tryb operacji. Cashback nie będzie zapisany w programie.");
                            display.showWarning("Uwaga!\n" 
                                    + "Terminal przysyła Cashback na kwotę " + response.cashBack.toStringFormatted("0.00") 
                                    + ", ale moduł nie został zakupiony lub niewłaściwy tryb operacji.\n"
                                    + "Cashback nie będzie zapisany w programie.");
                            
                        }
                    }
                    
                    // The 1500 ms pause keeps the acceptance message on screen before the display
                    // is finished.
                    display.showMessage("Transakcja zaakceptowana.");
                    ThreadUtils.sleep(1500);
                    display.finish();

                    break;
                    
                // Reports and reprints handle their own errors and set the request outcome
                // themselves, so they normally do not reach the outer catch.
                case CPD_DayReport:
                    
                    terminal.log.log(Level.FINE, "-> Rozpoczęcie raportu zamknięcie dnia");
                    runDayReport(request);                
                    break;
                    
                case CPD_LastTransaction:
                    
                    terminal.log.log(Level.FINE, "-> Rozpoczęcie raportu ostatniej transakcji");
                    runLastTransaction(request);                
                    break;
                    
                default:
                    // The assert only fires when assertions are enabled; otherwise an unknown type
                    // does nothing, leaves the request untouched and still finishes the
                    // connection.
                    assert false : "Nieznany kierunek transakcji";
                    break;
            }
        } catch (Exception ex) {

            // Failure path for sales and refunds: prints a receipt for the failure, then marks the
            // request completed but unsuccessful with the exception message.
            terminal.log.log(Level.WARNING, "<- " + ex.getMessage());
            
            try {
                terminal.printer.startDocument(true, false, "");
                    
                // A TerminalException carries the terminal result, so the receipt is built from
                // it: a user interruption prints a CANCEL slip and any other result prints a
                // DECLINE slip.
                if (ex instanceof TerminalException) {
                    TerminalException te = (TerminalException) ex;
                    ResultReceiptData receipt = te.getResult().buildReceipt(request);
                    
                    if (te.getResult().resultCode == ResultCode2.tr07_TransactionInterruptedByUser) {
                        CardPaymentTools.printByResult(terminal.session, PrintType.CANCEL, terminal.printer, terminal.secondaryPrinter, receipt, display);
                    } else {
                        CardPaymentTools.printByResult(terminal.session, PrintType.DECLINE, terminal.printer, terminal.secondaryPrinter, receipt, display);
                    }
                    
                } else {
                    // Connection, timeout or status errors carry no terminal result, so an
                    // ErrorReceipt built from the request alone is printed.
                    ErrorReceipt receipt = new ErrorReceipt(request);
                    CardPaymentTools.printByResult(terminal.session, PrintType.ERROR, terminal.printer, terminal.secondaryPrinter, receipt, display);
                }
                
            } catch (PrinterException e1) {
                // If the failure receipt cannot be printed the original exception is shown with
                // the message, and the request is still marked failed below.
                display.showMessage("Transakcja nieudana. ODMOWA. Nie udało się też wydruk pokwitowania odmowy. ", ex);
            }
            
            request.setSuccess(false);
            request.setCompleted(true);
            request.setErrorMessage(ex.getMessage());
            request.setResponseText("");
            
            display.showMessage(ex.getMessage());
            display.finish();
            
        } finally {
            // Runs after both success and failure, including exceptions from the report paths.
            terminal.connection.finish();
        }
    }

    /**
     * Prints the end-of-day report: first clears any batch the terminal already holds, then asks
     * for a new report and polls for up to three minutes until the batch is ready, printed and
     * closed.
     */
    private void runDayReport(PaymentRequest request) {
        try {
           

            // A batch already completed on the terminal is printed first; code 8 from
            // printDailyReport is swallowed and the status is read again, so the loop ends only
            // when the terminal leaves the batch-completed state.
            while (terminal.connection.getStatus().getStatusCode() == TerminalStatusCode.ts0D_BatchCompleted) {
                try {
                    printDailyReport();
                } catch (ResponseException ex) {
                    if (ex.getCode() != 8) {
                        throw ex;
                    }
                }
            }

            // The new report is requested only after any pending batch has been cleared.
            terminal.connection.startDayReport();

            
            // Budget of 60 * 3 * 1000 = 180000 ms; each pass subtracts the time since the previous
            // pass, so with the 600 ms sleep it runs out after roughly 300 passes.
            long remainingTotal = 60 * 3 * 1000;
            long started = System.currentTimeMillis();
            
            loop:
            while (true) {
                
                TerminalStatus status = terminal.connection.getStatus();
                
                switch (status.getStatusCode()) {
                    // The batch being ready ends the wait: the report is read, closed and printed,
                    // and code 8 is again treated as non-fatal.
                    case ts0D_BatchCompleted:
                        try {
                            printDailyReport();
                        } catch (ResponseException ex) {
                            if (ex.getCode() != 8) {
                                throw ex;
                            }
                        }
                        
                        break loop;

                    // Idle means the report has not reached the terminal yet, so polling simply
                    // continues.
                    case ts00_Idle:
                        break;

                    // A pending transaction result is read; anything other than accepted aborts
                    // the report with a TerminalException.
                    case ts06_WaitTrEnd:
                        TerminalResponse response = terminal.connection.getResult();
                        if (response.resultCode != ResultCode2.tr00_Accepted) {
                            throw new TerminalException(response);
                        }
                        break;

                    // Error state and wrong modes abort the report with the status description,
                    // which the catch below shows to the cashier.
                    case ts80_AppInErrorState:
                        throw new TransactionException3(status.getStatusCode().getDescription());
                        
                    case ts81_ReconciliationNeeded:
                    case Unknown:
                        
                        throw new TransactionException3("Terminal jest w niewłaściwym trybie: \"" + status.getStatusCode().getDescription() + "\"");

                    default:
                }

                // Elapsed time is measured between passes rather than from a fixed start, and
                // started is reset each time so no interval is counted twice.
                remainingTotal -= System.currentTimeMillis() - started;
                started = System.currentTimeMillis();
                if (remainingTotal <= 0) {
                    throw new TransactionException3("Upłynął maksymalny czas trwania transakcji. Coś się musiało zacięć... Zobacz, co się dzieje z terminalem i uruchom płatność kartą jeszcze raz...");
                }

                ThreadUtils.sleep(600);
            }

            request.setSuccess(true);
            request.setCompleted(true);
            request.setErrorMessage("");
            request.setResponseText("");
            display.showMessage("Raport wydrukowany.");
            ThreadUtils.sleep(1500);
            display.finish();

        } catch (Exception ex) {

            // Any exception from the report shows its message on the display and finishes it; the
            // request is marked completed here as well.
            request.setSuccess(true);
            request.setCompleted(true);
            request.setErrorMessage("");
            request.setResponseText("");
            display.showMessage(ex.getMessage());
            
            display.finish();
        }
    }
    
    /**
     * Reprints the slip of the last terminal transaction: polls until the terminal is idle,
     * clearing pending batches, results and prompts on the way, then prints the slip that matches
     * the stored result.
     */
    private void runLastTransaction(PaymentRequest request) {
        try {
            

            loop:
            while (true) {
                
                TerminalStatus status = terminal.connection.getStatus();
                
                switch (status.getStatusCode()) {
                    
                    // A ready batch blocks other operations, so it is read and printed here and
                    // the loop polls again.
                    case ts0D_BatchCompleted:
                        try {
                            printDailyReport();
                        } catch (ResponseException ex) {
                            if (ex.getCode() != 8) {
                                throw ex;
                            }
                        }
                        break;
                    // Error state and reconciliation cannot be cleared from here, so the reprint
                    // is abandoned with a message.
                    case ts80_AppInErrorState:
                        throw new TransactionException3("Terminal nie może wykonać żadnej operacji - zgłasza, że jest w trybie błędu.");
                        
                    case ts81_ReconciliationNeeded:
                        
                        throw new TransactionException3("Terminal nie może wykonać żadnej operacji - zgłasza, że konieczne jest wykonanie uzgodnienie (ang.: reconciliation).");

                    // Only an idle terminal is asked for its last result, and this is the one
                    // branch that leaves the loop.
                    case ts00_Idle:
                        
                        display.showMessage("Pobieranie ostatniej transakcji...");
                        TerminalResponse response = terminal.connection.getLastResult();

                        try {
                            // Preparing the printer must succeed before any slip is printed; a
                            // failure is logged and reported to the cashier as an exception.
                            terminal.printer.startDocument(false, false, response.text);
                        } catch (PrinterException ex) {
                            terminal.log.log(Level.SEVERE, "Nie udało się zwolnienie drukarki.", ex);
                            throw new TransactionException3("Nie udało się zwolnienie drukarki.");
                        }

                        display.showMessage("Drukowanie potwierdzenia...");
                        try {
                            // The slip type follows the stored result: accepted results choose by
                            // auth method as in a live sale, a user interruption prints CANCEL and
                            // any other code prints DECLINE.
                            if (response.resultCode == ResultCode2.tr00_Accepted)
                            {
                                if (response.isNonApproval()) {
                                    CardPaymentTools.printSlip(PrintType.NON_APPROVAL, terminal.printer, response.buildReceipt(request), false);
                                } else {
                                    switch (response.getAuthMethod()) {
                                        case am_PIN:
                                            CardPaymentTools.printSlip(PrintType.PIN, terminal.printer, response.buildReceipt(request), false);
                                            break;
                                        case am_Signature:
                                            CardPaymentTools.printSlip(PrintType.SIGNATURE, terminal.printer, response.buildReceipt(request), false);
                                            break;
                                        default:
                                            CardPaymentTools.printSlip(PrintType.NON_APPROVAL, terminal.printer, response.buildReceipt(request), false);
                                            break;
                                    } 
                                } 
                            } else if (response.resultCode == ResultCode2.tr07_TransactionInterruptedByUser) {
                                CardPaymentTools.printSlip(PrintType.CANCEL, terminal.printer, response.buildReceipt(request), false);
                            } else {
                                CardPaymentTools.printSlip(PrintType.DECLINE, terminal.printer, response.buildReceipt(request), false);
                            }
                            
                        } catch (PrinterException ex) {
                            terminal.log.log(Level.SEVERE, "Nie udał się wydruk ostatniej transakcji.", ex);
                            throw new TransactionException3("Nie udał się wydruk ostatniej transakcji.");
                        }
                        
                        break loop;

                    // A pending result is fetched and discarded so the terminal can move on
                    // towards idle.
                    case ts06_WaitTrEnd:
                        terminal.connection.getResult();
                        break;


                    // Any other status is treated as a prompt in the way; it is cancelled and the
                    // loop waits one extra second before polling again.
                    default:
                        cancelPendingInput();
                        ThreadUtils.sleep(1000);
                        
                        break;
                }

                ThreadUtils.sleep(600);
            }

            request.setSuccess(true);
            request.setCompleted(true);
            request.setErrorMessage("");
            request.setResponseText("");
            display.showMessage("Operacja zakończona.");
            ThreadUtils.sleep(1500);
            display.finish();

        } catch (Exception ex) {

            request.setSuccess(true);
            request.setCompleted(true);
            request.setErrorMessage("");
            request.setResponseText("");
            display.showMessage(ex.getMessage());
            
            display.finish();
        }
    }

    /**
     * Polls the terminal until the current sale or refund ends; returns only an accepted response
     * and throws for declines, wrong modes, a refused report download or the 15-minute timeout
     * after the start command.
     */
    private TerminalResponse waitForResult(PaymentRequest request) throws TransactionException3, TerminalException, ResponseException, ConnectionException {
        TerminalResponse response = null;
        // Set once the cashier agreed to download a report, so later ready batches in the same
        // call are downloaded without asking again.
        boolean reportAsked = false;

        // Budget of 60 * 15 * 1000 = 900000 ms; it is only consumed inside the inner loop and is
        // reset when the operation is started.
        long remainingTotal = 60 * 15 * 1000;
        long started = System.currentTimeMillis();

        while (true) {
            TerminalStatus status = terminal.connection.getStatus();

            switch (status.getStatusCode()) {
                // Idle is the only state in which the sale or refund is started; everything before
                // that clears the terminal into this state.
                case ts00_Idle:
                    if (request.getOperationType() == CardOperationType.CPD_Sale) {
                        String advanced = "";
                        
                        // When BLIK is required the customer is asked for the code; a cancelled or
                        // empty dialog leaves the extra data empty and the sale starts without it.
                        if (request.isBlikRequired()) {
                            String blikCode = readBlikCode(display);
                            if (blikCode != null) {
                                // BLIK code is passed to the terminal as TLV tag DF 02
                                TlvElement e = TlvElement.ofText((byte)0xDF, (byte)0x02, blikCode, CharsetId.UTF8);
                                advanced += ThreadUtils.toText(e.getValue());
                            }
                        }
                        
                        // A sale is started with an empty second argument, while a refund passes
                        // the request reference.
                        terminal.connection.startTransaction(request.getAmount(), "",  advanced);
                        
                    } else if (request.getOperationType() == CardOperationType.CPD_Refund) {
                        display.showMessage("Rozpoczęcie zwrotu na terminalu");
                        terminal.connection.startRefund(request.getAmount(), request.getReference());
                    } else {
                        throw new TransactionException3("Błąd programisty - nieprawidłowy typ operacji");
                    }

                    // The 15-minute budget restarts here, so time spent clearing the terminal or
                    // answering report questions does not count against the transaction.
                    remainingTotal =  60 * 15 * 1000;
                    started = System.currentTimeMillis();

                    // The inner loop leaves only by returning or throwing, so control never falls
                    // through into the reconciliation case below it.
                    while (true) {

                        status = terminal.connection.getStatus();

                        switch (status.getStatusCode()) {

                            // Once started, the terminal must stay in transaction states; dropping
                            // back to idle, reconciliation, batch-completed or an unknown state
                            // means the operation was lost and it is aborted.
                            case ts80_AppInErrorState:
                                throw new TransactionException3(status.getStatusCode().getDescription());
                                
                            case ts81_ReconciliationNeeded:
                            case ts00_Idle:
                            case ts0D_BatchCompleted:
                            case Unknown:

                                throw new TransactionException3("Terminal jest w niewłaściwym trybie: \"" + status.getStatusCode().getDescription() + "\"");

                            // The transaction ended: an accepted result is returned, any other
                            // result is thrown as a TerminalException so execute prints a decline
                            // or cancel slip.
                            case ts06_WaitTrEnd:
                                response = terminal.connection.getResult();
                                if (response.resultCode != ResultCode2.tr00_Accepted) {
                                    throw new TerminalException(response);
                                }
                                return response;
                            case ts01_WaitCard:
                                // The prompt text is preferred and the status description is used
                                // only when the prompt is empty.
                                display.showMessage(status.getPrompt().isEmpty() ? status.getStatusCode().getDescription() : status.getPrompt());
                                ThreadUtils.sleep(600);
                                // continue skips the input check, the timeout check and the
                                // trailing sleep, but the wait still counts because started is not
                                // reset until the next full pass.
                                continue;

                            default:
                                switch (status.getStatusCode()) {
                                    case ts05_WaitSign:
                                        // A signature request prints the signature slip at once,
                                        // before the terminal waits for the cashier's
                                        // confirmation.
                                        handleSignature(request);
                                        break;
                                        
                                    case ts0E_DCCCurrency:
                                        display.showMessage("Wybór waluty");
                                        break;
                                        
                                    case ts02_WaitPIN:
                                    case ts03_WaitEMVApp:
                                    case ts04_WaitHost:
                                    case ts07_WaitNoCard:
                                    case ts08_WaitBusy:
                                    case ts09_InProgress:
                                    case ts0A_WaitCopy:
                                    case ts0B_WaitAuthCode:
                                    case ts0C_WaitAction:
                                    case ts0F_CashBackAmount:
                                    case ts10_CheckCardCompleted:
                                    case ts12_TransactionAccepted:
                                        display.showMessage(status.getPrompt().isEmpty() ? status.getStatusCode().getDescription() : status.getPrompt());
                                        break;

                                    default:
                                        break;
                                }

                                break;
                        }

                        // Any status that asks for input is answered through a dialog, regardless
                        // of which case above handled it.
                        if (status.requiresInput()) {
                            handleTerminalPrompt(status, request);
                        }

                        // Same between-pass accounting as the day report: after about 1500 passes
                        // of 600 ms the operation is abandoned.
                        remainingTotal -= System.currentTimeMillis() - started;
                        started = System.currentTimeMillis();
                        if (remainingTotal <= 0) {
                            throw new TransactionException3("Upłynął maksymalny czas trwania transakcji. Coś się musiało zacięć... Zobacz, co się dzieje z terminalem i uruchom płatność kartą jeszcze raz...");
                        }

                        ThreadUtils.sleep(600);
                    }

                case ts81_ReconciliationNeeded:
                    
                    throw new TransactionException3("Terminal nie może wykonać żadnej operacji - zgłasza, że konieczne jest wykonanie uzgodnienie (ang.: reconciliation).");
                    
                case ts80_AppInErrorState:
                    throw new TransactionException3("Terminal nie może wykonać żadnej operacji - zgłasza, że jest w trybie błędu.");
                    
                // A completed batch must be cleared before a sale can start; unless the context
                // disables the question, the cashier is asked once, and refusing aborts the
                // transaction.
                case ts0D_BatchCompleted:

                    try {

                        if (terminal.noReportPrompt || reportAsked) {
                            printDailyReport();
                        } else {
                            if (display.askYesNo("Terminal zgłasza gotowy raport. Czy ściągnąć raport z terminala?", null, CashierRole.CASHIER)) {
                                printDailyReport();
                                reportAsked = true;
                            } else {
                                // Thrown inside the try, but only ResponseException is caught
                                // there, so this refusal leaves the method.
                                throw new TransactionException3("Transakcja odrzucona - koniecznie pobranie raportu z terminala.");
                            }
                        }
                    } catch (ResponseException ex) {
                        if (ex.getCode() != 8) {
                            throw ex;
                        }
                    }

                    break;

                // A result left over from an earlier payment can be accepted as the current one,
                // but only if it is an accepted purchase or cashback with a positive amount and
                // the cashier agrees.
                case ts06_WaitTrEnd:
                    response = terminal.connection.getResult();

                    // When the leftover result does not qualify or is rejected, the loop polls
                    // again for an idle terminal.
                    if (response.resultCode == ResultCode2.tr00_Accepted && response.getAmount().isPositive() && (response.getTransactionType() == TransactionType.tt01_Purchase || response.getTransactionType() == TransactionType.tt03_Cashback))  {
                        
                        terminal.log.log(Level.FINE, "OKNO \"Terminala zgłasza zakończoną płatność\" ");
                        
                        String message = String.format("Terminal zgłasza zakończenie wcześniejszej płatności na kwotę %s.\nCzy akceptować płatność jak bieżącą?", response.getAmount().toStringFormatted("0.00"));
                        
                        if (display.askYesNo(message, null, CashierRole.CASHIER)) {
                            return response;
                        }
                    }
                    break;

                // Any other status is a prompt or operation in progress; it is cancelled and the
                // next poll comes after 1000 + 600 ms.
                default:
                    cancelPendingInput();
                    ThreadUtils.sleep(1000);
                    break;
            }

            ThreadUtils.sleep(600);
        }
    }

    /**
     * Returns the BLIK code typed by the customer, or null unless the dialog was confirmed with Ok
     * or Yes and returned non-empty text.
     */
    private String readBlikCode(CashierDisplay display) {
        DialogResult2 dlg = display.showDialog(DialogButtons.OkCancel, ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Platnosc_karta"), "Podaj kod BLIK", null, InputType2.Num, 9, 0, DialogTarget.CUSTOMER, null);
        if (dlg != null && (dlg.getButton() == ButtonResult2.Ok || dlg.getButton() == ButtonResult2.Yes) && dlg.getText() != null && !(dlg.getText().length() == 0)) {
            return dlg.getText();
        } else {
            return null;
        }
    }

    /**
     * Prints the slip the customer signs; printing problems are logged and never propagate, while
     * terminal errors from fetching the result do.
     */
    private void handleSignature(PaymentRequest request) throws ResponseException, ConnectionException {
        TerminalResponse response = terminal.connection.getResult();

        try {
            terminal.printer.startDocument(false, false, response.text);
        } catch (PrinterException ex) {
            terminal.log.log(Level.SEVERE, "Nie udało się zwolnienie drukarki (wydruk potwierdzenia do podpisu).", ex);

            // If the printer cannot be prepared the pending terminal input is cancelled, yet
            // printing the slip is still attempted below.
            cancelPendingInput();
        }

        try {
            CardPaymentTools.printSlip(PrintType.SIGNATURE, terminal.printer, response.buildReceipt(request), false);
        } catch (PrinterException ex) {
            terminal.log.log(Level.SEVERE, "Nie udał się wydruk pokwitowania do podpisu.", ex);
        }
    }

    /**
     * Declines whatever the terminal is waiting for by sending the escape answer tagged with the
     * sequence of the status read just before.
     */
    private void cancelPendingInput() throws ResponseException, ConnectionException {
        TerminalStatus status = terminal.connection.getStatus();
        terminal.connection.sendInput(status.getSequence(), "\\e");
    }

    /**
     * Turns a terminal input request into a cashier dialog and sends the answer back tagged with
     * the status sequence; some prompts are answered or skipped automatically, and the dialog is
     * abandoned if the terminal rejects or finishes the transaction meanwhile.
     */
    private void handleTerminalPrompt(TerminalStatus status, PaymentRequest request) throws TransactionException3, ResponseException, ConnectionException {
        DialogButtons buttons;

        // Display type picks the buttons: 1 never opens a dialog, 0 and 2 open one only with
        // non-empty text, 3 asks yes or no, and any other value shows Ok.
        switch (status.getDisplayType()) {
            case 0: {
                if (status.getText().length() == 0) {
                    return;
                }
                buttons = DialogButtons.Ok;
                break;
            }
            case 1: {
                return;
            }
            case 2: {
                if (status.getText().length() == 0) {
                    return;
                }
                buttons = DialogButtons.Ok;
                break;
            }
            case 3: {
                buttons = DialogButtons.YesNo;
                break;
            }
            default: {
                buttons = DialogButtons.Ok;
                break;
            }
        }

        // A DCC currency choice is always shown as a menu, whatever the display type said.
        if (status.getStatusCode() == TerminalStatusCode.ts0E_DCCCurrency) {
            buttons = DialogButtons.Menu;
        }

        InputType2 inputType;
        // The first character of the text picks the input kind; for example N with a maximum
        // length of 6 asks for an amount, while N with a maximum length of 2 asks for a plain
        // number.
        if (status.getText().length() == 0) {
            inputType = InputType2.None;
        } else {
            switch (status.getText().charAt(0)) {
                case 'A':
                case 'a': {
                    inputType = InputType2.Capital;
                    break;
                }
                case 'N':
                case 'n': {
                    if (status.getMaxLength() > 2) {
                        inputType = InputType2.Amount;
                    } else {
                        inputType = InputType2.Num;
                    }
                    break;
                }
                case 'S':
                case 's': {
                    inputType = InputType2.AlphaNum;
                    break;
                }
                default: {
                    inputType = InputType2.AlphaNum;
                    break;
                }
            }
        }

        // A press-any-key prompt needs no answer from here, so nothing is sent.
        if (status.getPrompt().contains("naciśnij dowolny klawisz")) {
            return;
        }

        // Cashback prompts are declined with the escape answer unless cashback is enabled, the
        // request is a sale and it carries no cashback yet, matching the rule execute uses when
        // storing cashback.
        if ((status.getPrompt().toLowerCase().contains("cashback") || status.getPrompt().toLowerCase().contains("wypłatą gotówki")) && (!terminal.cashBackEnabled || request.getOperationType() != CardOperationType.CPD_Sale || request.hasCashBack())) {
            terminal.connection.sendInput(status.getSequence(), "\\e");
            return;
        }
        
        // Refunds decline a currency change prompt automatically.
        if (request.getOperationType() == CardOperationType.CPD_Refund && status.getPrompt().toLowerCase().contains("zmiana waluty?")) {
            terminal.connection.sendInput(status.getSequence(), "\\e");
            return;
        }      

        DialogThread dt;
        String aditional = null;

        // The dialog runs on its own thread so this thread can keep polling the terminal while the
        // cashier decides.
        dt = new DialogThread(this, buttons, status.getPrompt(), inputType, status.getMaxLength());
        Thread dialogThread = new Thread(dt, "TESV2TransactionDialogTread");
        dialogThread.start();

        // poll the terminal while the dialog is open; it may abort or finish the transaction on its own
        while (!dt.isFinished()) {

            // Polls every 2000 ms; a rejection message aborts the transaction and a finished
            // transaction returns without sending any answer.
            String prompt = terminal.connection.getStatus().getPrompt();
             
            if (prompt.toLowerCase().contains("transakcja odrzucona")) {
               display.showMessage("Transakcja odrzucona");
               throw new TransactionException3("Transakcja odrzucona naciśnij dowolny klawisz");
            }
            
            TerminalStatus status1 = terminal.connection.getStatus();
            if (status1.getStatusCode() == TerminalStatusCode.ts06_WaitTrEnd) {
                return;
            }

            ThreadUtils.sleep(2000);
        }

        String prefix;
        // The button becomes a suffix to the typed text: No, Cancel and any unlisted button give
        // the escape answer, Yes gives a newline answer and Ok adds nothing.
        ButtonResult2 result = dt.getResult().getButton();
        switch (result) {
            case No:
            case Cancel:
                prefix = "\\e";
                break;
            case Yes:
                prefix = "\\n";
                break;
            case Ok:
                prefix = "";
                break;
            default:
                prefix = "\\e";
        }

        aditional = dt.getResult().getText();

        // Amounts are sent without a decimal point: the text is parsed, formatted with the 0.00
        // pattern and every dot removed, so 12.50 is sent as 1250.
        if (inputType == InputType2.Amount) {
            aditional = TNumbersFactory.createNumber(aditional).toStringFormatted("0.00").replaceAll("\\.", "");
        }

        // Menu answers are sent as the 1-based position of the chosen item in the
        // semicolon-separated prompt, for example choosing EUR from PLN;EUR sends 2; a choice not
        // in the list sends 0.
        if (buttons == DialogButtons.Menu) {
            String[] items = ThreadUtils.split(status.getPrompt(), ";");
            int selected = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals(dt.getResult().getText())) {
                    selected = i + 1;
                    break;
                }
            }
            aditional = Integer.toString(selected);
        }

        // For example Yes on a yes or no question sends the dialog text followed by the newline
        // answer.
        String answer = aditional + prefix;
        terminal.connection.sendInput(status.getSequence(), answer);
    }

    /**
     * Reads every stored receipt from the terminal starting at number 1, closes the batch, prints
     * the balance report on the report printer and then the day report on the receipt printer.
     */
    private void printDailyReport() throws ResponseException, ConnectionException {
        ArrayList<TerminalResponse> transactions = new ArrayList<>();

        int sequence = 1;

        // receipts are read until the terminal answers with error code 8
        try {
            while (true) {
                display.showMessage(String.format("Odczyt raportu dziennego z terminala [%d] ...", sequence));
                transactions.add(terminal.connection.readDailyReceipt(sequence++));
            }
        } catch (ResponseException ex) {
            if (ex.getCode() != 8) {
                throw ex;
            }
        }

        display.showMessage("Kasowanie raportu na terminalu...");
        // The batch is closed only after all receipts were read; any ResponseException other than
        // code 8 leaves the method before this point and the batch stays open.
        BatchResult batchResult = terminal.connection.closeBatch();

        display.showMessage("Wydruk raportu dziennego...");
        BalanceReport file = new BalanceReport(terminal.reportSettings);
        file.setReportNumber(batchResult.batchNumber);
        
        // Date, time and the first and last sequence numbers come from the first and last receipts
        // read; with no receipts these stay unset and only the batch number is filled in.
        if (transactions.size() > 0) {
            TerminalResponse firstTransaction = transactions.get(0);
            file.setDate(firstTransaction.terminalDate);
            file.setTime(firstTransaction.time);
            file.setFirstTransactionNumber(String.valueOf(transactions.get(0).sequenceNumber));
            file.setLastTransactionNumber(String.valueOf(transactions.get(transactions.size() - 1).sequenceNumber));
        }

        for (TerminalResponse response : transactions) {
            file.addLine(response.getReportLine());
        }

        // Failure on the report printer is only logged, so closing the batch still counts and the
        // receipt printer copy is still attempted.
        try {
            file.print(terminal.reportPrinter);
        } catch (Exception ex) {
            terminal.log.log(Level.SEVERE, "Wystapił błąd podczas wydruku raportu zakmnięcia dnia: " + ex.toString());
        }

        // The receipt printer copy is printed only when the built report has entries.
        if (file.build().getEntries().size() > 0) {
            printReport(file.build());
        }
    }
    
    /**
     * Prints the day report on the receipt printer; printer errors are logged and not rethrown.
     */
    private void printReport(DayReportData reportData) {
        try {
            terminal.printer.startDocument(false, false, "");
            terminal.printer.printReport(reportData, ReportKind.UNKNOWN);
        } catch (PrinterException ex) {
            terminal.log.log(Level.SEVERE, "Wystapił błąd podczas wydruku raportu zakmnięcia dnia: " + ex.toString());
        }
    }
    
    /**
     * Available exactly when the terminal context reports itself ready.
     */
    @Override
    public boolean isAvailable() {
        return this.terminal.isReady();
    }

}
