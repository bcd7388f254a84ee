/*
 * Runs one card-terminal request per execute call and records the outcome on the PaymentRequest.
 * execute shows progress and calls runCardPayment, then turns a normal return into success and a
 * TransactionException3 into a failure. runCardPayment opens a MessageChannel from the context's
 * port settings and hands day-report and last-transaction requests to their own methods. Otherwise
 * it sends a start message built from TlvElements and reads terminal messages until an
 * end-transaction code either prints a receipt or prints a decline slip and throws. The cash-back
 * amount reaches execute through the additionalAmount field, and cashier dialogs run on a separate
 * thread.
 */
package unnamed;

import java.util.Date;
import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The class implements TerminalHandler. execute and runCardPayment share the cash-back amount
 * through the additionalAmount field rather than through a return value, so that field holds the
 * value from the most recent runCardPayment that set it. showCashierDialog is the only
 * synchronized method. The channel is not a field: each runCardPayment call creates, opens and
 * closes its own.
 */
class CardPaymentProcessor implements TerminalHandler {
    
    // ---------------[deklaracje zależności]-------------------------:
    // ---------------------------------------------------------------:
    
    private final CashierDisplay display;
    /**
     * The context supplies every external resource used below: the port settings for the
     * MessageChannel, the general and report loggers, the printer with its printer, receipt,
     * decline and report settings, the report output, the cash-back limit, the two merchant lines
     * and the connection state read by isAvailable.
     */
    private final CardTerminalContext context;
    /**
     * This is joined with the context's two merchant lines by CardPaymentHelper.joinFields into
     * the UTF-8 text element with tag bytes 0xDF, 0x11. That element appears in all three
     * start-message layouts built in runCardPayment.
     */
    public final String vendorName = "Example Systems";
    /**
     * A null value means no cash-back. runCardPayment assigns it from askCashBackAmount before the
     * operation code is chosen. A non-null value selects the cash-back sale codes, adds the 0xDF,
     * 0x0C amount element to the start message, and is passed to the receipt builder and to
     * printReceipt. execute copies it into the request after a successful run.
     */
    private INumber additionalAmount = null;
    
    // parametr oznacza czy zakończył się dialog z kasjerem w trakcie płatności kartą:
    boolean cashierDialogDone;

    // ---------------[konstruktor]--------------------------------:
    // ------------------------------------------------------------:
    
    CardPaymentProcessor(CashierDisplay display, CardTerminalContext context) {
       // The constructor only stores the two dependencies and does no I/O. The port is opened
       // later, inside runCardPayment, for each request.
       this.display = display;
       this.context = context;
    }
    
    // ---------------[pozostałe implementacje]--------------------:
    // ------------------------------------------------------------:
    
    @Override
    public void execute(PaymentRequest request) {

        display.closePrompt();
        display.showMessage("Komunikacja z terminalem...");

        try {

            // The start log line depends on the operation type. Day-report and last-transaction
            // requests log no amount. Reversal and refund requests log their amount with the
            // pattern "0.00", and every other type, sale included, falls into the last branch,
            // which logs the amount the same way.
            if (request.getOperationType() == CardOperationType.CPD_DayReport) {
                context.logger.log(Level.FINE,
                        "-> Rozpocz\u0119cie operacji pobrania raportu zamkni\u0119cia dnia"
                );
            } else if (request.getOperationType() == CardOperationType.CPD_LastTransaction) {
                context.logger.log(Level.FINE,
                        "-> Rozpocz\u0119cie raportu ostatniej transakcji"
                );
            } else if (request.getOperationType() == CardOperationType.CPD_Reversal) {
                context.logger.log(Level.FINE,
                        String.format("-> Rozpocz\u0119cie transakcji uniewa\u017cnienia na kwot\u0119 %sz\u0142",
                        request.getAmount().toStringFormatted("0.00")));
            } else if (request.getOperationType() == CardOperationType.CPD_Refund) {
                context.logger.log(Level.FINE,
                        String.format("-> Rozpocz\u0119cie transakcji zwrotu na kwot\u0119 %sz\u0142",
                        request.getAmount().toStringFormatted("0.00")));
            } else {
                context.logger.log(Level.FINE,
                        String.format("-> Rozpocz\u0119cie transakcji na kwot\u0119 %sz\u0142",
                        request.getAmount().toStringFormatted("0.00")));
            }
            
            // The receipt builder created next goes through runCardPayment to each handler that
            // adds messages to a receipt or prints one. runCardPayment returns normally in four
            // cases: a completed day report, a last-transaction query, an operation type with no
            // start-message code, or a payment whose printReceipt call returned true. Every other
            // outcome that ends the call throws TransactionException3, which the catch at the
            // bottom of this method handles.
            display.showDetails("");
            
            // budujemy receipt dla danego requesta: 
            ReceiptBuilder2 receiptBuilder = new ReceiptBuilder2(request);
            
            // właściwy przebieg wykonania płatności kartą:
            runCardPayment(request.getAmount(), request.getForcePositive(), request.getOperationType(),
                    request.getTimeoutSeconds(), request.getCardReaderStartDelay(), receiptBuilder, request);
            
            // Day reports and last-transaction queries log an end of operation. All other types
            // log an end of transaction, matching the split used for the start log lines above.
            if ((request.getOperationType() == CardOperationType.CPD_DayReport)
                    || (request.getOperationType() == CardOperationType.CPD_LastTransaction)) {
                context.logger.log(Level.FINE,
                        String.format("<- Zako\u0144czono operacj\u0119"));
            } else { 
                context.logger.log(Level.FINE,
                        String.format("<- Zako\u0144czono transakcj\u0119"));
            }

            // Success, completion and an empty error message are set together. The catch branch
            // also sets completed to true, so completed marks any handled outcome and only success
            // tells the two apart.
            request.setSuccess(true);
            request.setCompleted(true);
            request.setErrorMessage("");

            // umożliwienie wypłaty gotówki w żądaniu płatności
            if (additionalAmount != null) {
                request.setCashBackAmount(additionalAmount);
            }

            // Day reports and last-transaction queries finish the display at once. Transactions
            // keep the acceptance message on screen for 1500 ms before finish is called.
            if ((request.getOperationType() == CardOperationType.CPD_DayReport)
                    || (request.getOperationType() == CardOperationType.CPD_LastTransaction)) {
                display.finish();
            } else {
                display.showMessage("Transakcja zaakceptowana.");
                ThreadUtils.sleep(1500);
                display.finish();
            }

        } catch (TransactionException3 ex) {
            // Only TransactionException3 is caught here. runCardPayment wraps any other Throwable
            // into that type, so terminal and port failures reach this branch with a readable
            // message. That message is logged, stored as the error, and shown, and the response
            // text is cleared.
            context.logger.log(Level.WARNING, "<- " + ex.getMessage());

            request.setSuccess(false);
            request.setCompleted(true);
            request.setErrorMessage(ex.getMessage());
            request.setResponseText("");

            display.showMessage(ex.getMessage());
            display.finish();
        }
    }    

    /**
     * Procesor wykonujący właściwe operacje płatności kartą.
     */
    private void runCardPayment(
            INumber paymentAmount, 
            int forcePositive, 
            CardOperationType operationType, 
            int timeoutSeconds, 
            int cardReaderStartDelay,
            ReceiptBuilder2 receiptBuilder,
            PaymentRequest request
            ) throws TransactionException3 {

        // These elements are filled only on the payment path. The day-report and last-transaction
        // branches return before any of them is built, and an unsupported operation type returns
        // before the amount element is built.
        TlvElement tlvOperationType = null;
        TlvElement tlvOperationAmount = null;
        TlvElement tlvPosNumber = null;
        TlvElement tlvMarchand = null;
        TlvElement tlvTransactionUuid = null;
        
        // The channel is built from the context's port number, logger, baud rate, data bits,
        // parity, stop bits, buffer length and read timeout. Nothing is sent until open succeeds.
        // The finally block at the end of this method closes it on every exit, including the early
        // returns and any thrown exception.
        MessageChannel channel = new MessageChannel(
                context.portNumber,
                context.logger,
                context.baudRate,
                context.dataBits,
                context.parity,
                context.stopBits,
                context.ioBufLength,
                context.readTimeoutMillis);

        try {

            // Opening inside the try means an open failure is caught by the Throwable handler and
            // reported as a serious communication error, while finally still calls close.
            channel.open();

            // dla operacji pobrania raportu zamknięcia dnia:
            if (operationType == CardOperationType.CPD_DayReport) {

                // Day-report and last-transaction requests reuse the channel that was just opened
                // and return here. They skip the cash-back prompt, the transaction UUID and the
                // start message built below.
                runDayReport(channel);
                return;
            }

            // dla operacji pobrania ostatniej transakcji:
            if (operationType == CardOperationType.CPD_LastTransaction) {

                runLastTransaction(channel, receiptBuilder);
                return;
            }

            int zvtConfiguration = 0x00;

            // identyfikator transakcji:
            UUID transactionUid = UUID.randomUUID();
            // guid ostatniej transakcji zwrócony przez terminal:
            UUID lastTransactionUid = null;
            // true jeśli po błędzie komunikacji weryfikujemy wynik ostatniej transakcji:
            boolean verifyTransactionUid = false;

            // The cashier is asked about cash-back before the operation code is chosen, because
            // the sale code depends on the answer. The context's maximum is passed along, and null
            // means no cash-back. The prompt runs for refunds and reversals too. A reversal's
            // start message never includes the cash-back element, because the reversal layout is
            // checked first, while a refund with a non-null amount uses the cash-back layout.
            this.additionalAmount = 
                    CardPaymentTools.askCashBackAmount(
                        display,
                        request,
                        context.maxCashBackAmount
                    );
            
            display.showMessage("Przetwarzanie...");
                        
            // The second code byte is chosen as follows. A sale without cash-back uses 0x01, or
            // 0x09 when the request is value added. A sale with cash-back uses 0x08, or 0x10 when
            // value added. A refund uses 0x03 and a reversal uses 0x02. For example, a sale of a
            // request that is not value added, with a cash-back amount entered, gets 0x00, 0x08.
            if (operationType == CardOperationType.CPD_Sale) {

                if (this.additionalAmount == null) {

                    // sprzedaż bez wypłaty gotówki:
                    if (request.isValueAdded()) {
                        tlvOperationType = TlvElement.ofCode(
                                (byte) 0x00,
                                (byte) 0x09);
                    } else {
                        tlvOperationType = TlvElement.ofCode(
                                (byte) 0x00,
                                (byte) 0x01);
                    }
                }else{

                    // sprzedaż z wypłatą gotówki:
                    if (request.isValueAdded()) {
                        tlvOperationType = TlvElement.ofCode(
                                (byte) 0x00,
                                (byte) 0x10);
                    } else {
                        tlvOperationType = TlvElement.ofCode(
                                (byte) 0x00,
                                (byte) 0x08);
                    }
                }

            } else if (operationType == CardOperationType.CPD_Refund) {

                tlvOperationType = TlvElement.ofCode(
                        (byte) 0x00,
                        (byte) 0x03);

            } else if (operationType == CardOperationType.CPD_Reversal) {

                tlvOperationType = TlvElement.ofCode(
                        (byte) 0x00,
                        (byte) 0x02);

            } else {

                // Any other operation type returns here without sending a start message. The
                // finally block still closes the port, and execute then records the request as
                // completed successfully.
                return;

            }

            // The amount element with tag bytes 0xDF, 0x02 is built from the request amount and is
            // the same in all three layouts. The cash-back element below is built with the same
            // two trailing arguments, 4 and true.
            tlvOperationAmount = TlvElement.ofAmount(
                        (byte) 0xDF, (byte) 0x02, paymentAmount, 4, true
                    );   

            // The POS number element with tag bytes 0xDF, 0x0B is built from fixed integer
            // arguments, so it is identical on every request.
            tlvPosNumber = TlvElement.ofInt(
                    (byte) 0xDF, (byte) 0x0B,
                    2, 2
            );
            
            // The merchant text is UTF-8 and is rebuilt on each call, so changes to the context's
            // merchant lines take effect on the next payment.
            tlvMarchand = TlvElement.ofText(
                    (byte) 0xDF, (byte) 0x11,
                    CardPaymentHelper.joinFields(vendorName, context.merchantLine1, context.merchantLine2),
                    CharsetId.UTF8  
            );
            
            // numer transakcji pozwalający zweryfikować jej wynik: 
            tlvTransactionUuid = TlvElement.ofText(
                    (byte) 0xDF, (byte) 0xA1,
                    CardPaymentHelper.uuidToString(transactionUid),
                    CharsetId.UTF8  
            );

            // The start message has three layouts that differ by one extra element. The reversal
            // layout inserts the transaction number after the amount. The cash-back layout inserts
            // the cash-back amount after the POS number. The basic layout has neither. Operation
            // type, amount, POS number, merchant text and transaction UUID appear in all three, in
            // that relative order.
            byte[] data;

            // unieważnienie transakcji:
            if (operationType == CardOperationType.CPD_Reversal) {
                                        
                // Only reversals ask the cashier for the number of the transaction to reverse. It
                // is sent as a digits element with tag bytes 0xDF, 0x03 and a length argument of
                // 6.
                TlvElement tlvTransactionNumber = TlvElement.ofDigits(
                        (byte) 0xDF, (byte) 0x03,
                        CardPaymentHelper.askTransactionNumber(display, request),
                        6  
                );  
                
                // Every layout uses the same header: direction toward the terminal, card-payment
                // message type, start-application operation and an empty string argument. Because
                // the reversal test comes first, a reversal never gets the cash-back layout, even
                // when a cash-back amount was entered.
                data = channel.buildMessage(
                        ProtocolDirection.UP0_toTerminal,
                        TerminalMessageType.tt_01CardPayment,
                        OperationCode.op_01StartApplication,
                        "",
                        tlvOperationType,
                        tlvOperationAmount,
                        tlvTransactionNumber, 
                        tlvPosNumber,
                        tlvMarchand,
                        tlvTransactionUuid
                );
    
            } else if (this.additionalAmount != null) {
                
                // płatność kartą z wypłatą gotówki (cash-back):
                TlvElement tlvCashBackAmount = TlvElement.ofAmount(
                        (byte) 0xDF, (byte) 0x0C,
                        this.additionalAmount,
                        4,
                        true
                );  
                
                // This layout is used for any non-reversal with a non-null cash-back amount. That
                // covers sales and also refunds when the cashier entered an amount.
                data = channel.buildMessage(
                        ProtocolDirection.UP0_toTerminal,
                        TerminalMessageType.tt_01CardPayment,
                        OperationCode.op_01StartApplication,                            
                        "", 
                        tlvOperationType,
                        tlvOperationAmount,
                        tlvPosNumber,
                        tlvCashBackAmount,
                        tlvMarchand,
                        tlvTransactionUuid                    
                 ); 

            } else {
                                
                // podstawowy wariant płatności kartą bez cash-back:
                data = channel.buildMessage(
                        ProtocolDirection.UP0_toTerminal,
                        TerminalMessageType.tt_01CardPayment,
                        OperationCode.op_01StartApplication,
                        "", 
                        tlvOperationType,
                        tlvOperationAmount,
                        tlvPosNumber,
                        tlvMarchand,
                        tlvTransactionUuid
                ); 
            }
        
            // wysłanie paczki danych:
            channel.send(data);

            // isPinCheckOk starts false. It turns true only when an additional-data message
            // carries tag 0xDFFC with a non-zero integer, and it is later passed to printReceipt.
            // paymentInfoMessage holds the latest additional-data message and is handed to every
            // printDecline call. It stays null if no such message arrived.
            boolean isPinCheckOk = false;
            TlvMessage paymentInfoMessage = null;

            // The loop ends only by return, after printReceipt reports success, or by a thrown
            // exception. Messages that are not from the terminal to the PC, or are not of the
            // card-payment type, fail the test below and are skipped without any action.
            while (true) {
                
                byte[] received;

                try {
                    
                    // This is the plain receive with no argument. The 500 ms form is used only for
                    // the single retry read after a failure.
                    received = channel.receive();

                } catch (Exception e) {
                                        
                    // A failed read starts recovery. The error is logged and the cashier is asked
                    // whether to verify the last transaction. Declining rethrows the original
                    // exception, which the outer Throwable handler wraps as a serious
                    // communication error, so execute reports failure.
                    context.logger.log(Level.WARNING, "Wystapi\u0142 b\u0142\u0105d podczas przetwarzania operacji: " + e.getLocalizedMessage());

                    // pytanie o weryfikację transakcji:
                    boolean verifyLastOperation = display.askYesNo(
                            "Wystapi\u0142 b\u0142\u0105d podczas przetwarzania operacji. Zweryfikuj stan terminala, poczekaj je\u017celi transakcja jeszcze trwa na terminalu.\n"
                                    + "Czy wykona\u0107 weryfikacje ostatniej transakcji teraz?",
                            null,
                            CashierRole.CASHIER
                    );

                    display.showMessage("Przetwarzanie...");

                    if (!verifyLastOperation) {
                        context.logger.log(Level.WARNING, "Zlecenie weryfikacji ostatniej transakcji odrzucone");
                        throw e;
                    }

                    context.logger.log(Level.WARNING, "Zlecenie weryfikacji ostatniej transakcji");

                    try {
                        // One more short read of 500 ms comes first. If the terminal's reply was
                        // only late, it is processed below as usual, with no reconnect and no UUID
                        // check.
                        received = channel.receive(500);
                    } catch (Exception ex1) {
                        // If the short read also fails, the port is closed and reopened and a
                        // query with code 0x00, 0x73 is sent. The flag then makes the next
                        // end-transaction message be checked against this request's UUID before
                        // its result is used. If reconnecting or sending throws, the loop simply
                        // reads again without setting the flag, and a further read failure brings
                        // back the cashier prompt.
                        try {
                            // ponowne połączenie i zapytanie o wynik ostatniej transakcji:
                            channel.close();
                            channel.open();

                            TlvElement tlvTransactionQuery = TlvElement.ofCode(
                                    (byte) 0x00,
                                    (byte) 0x73);

                            channel.send(channel.buildMessage(
                                    ProtocolDirection.UP0_toTerminal,
                                    TerminalMessageType.tt_01CardPayment,
                                    OperationCode.op_01StartApplication,
                                    "",
                                    tlvTransactionQuery));

                            // Once set, the flag stays true for the rest of this call. Every later
                            // end-transaction message is therefore UUID-checked.
                            verifyTransactionUid = true;
                            continue;

                        } catch (Exception e2) {
                            continue;
                        }
                    }
                }

                // The raw bytes are parsed with the channel passed in. The direction, message
                // type, operation, data and elements fields read below all come from this object.
                TlvMessage responseMessage = new TlvMessage(channel, received);

                // tylko komunikaty aplikacji płatniczej:
                if (responseMessage.direction == ProtocolDirection.UP1_toPC
                        && responseMessage.messageType == TerminalMessageType.tt_01CardPayment) {

                    // Each case ends in continue, return or throw. Reading the next message is
                    // therefore the default, and only the end-transaction case can finish the
                    // exchange.
                    switch (responseMessage.operation) {

                        case op_52Progress: {
                            
                            // The progress status is parsed from the message data, with 9999 as
                            // the second argument, which matches no named case. Codes 10 to 19
                            // show a connection attempt number equal to the code minus ten; for
                            // example, 13 gives "Łączenie... (3 próba).". Any other unlisted code
                            // leaves statusMessage as an empty string, and that empty string is
                            // shown.
                            int zvtStatusCode = ThreadUtils.parseInt(responseMessage.data, 9999);
                            
                            String statusMessage = "";
                            
                            switch (zvtStatusCode) {
                                
                            case 0:
                                statusMessage = "Inicjacja terminala.";
                                break;
                                
                            case 1:
                                statusMessage = "Oczekiwanie na odczyt karty.";
                                break;    
                                
                            case 2:
                                statusMessage = "Weryfikacja PIN, podpisu, dowodu, itp...";
                                break;
                                
                            case 3:
                                statusMessage = "Trwa drukowanie.";
                                break;
                                
                            case 4:
                                statusMessage = "G\u0142osowa autoryzacja transakcji.";
                                break;
                                
                            case 5:
                                statusMessage = "Oczekiwanie na usuni\u0119cie karty procesorowej z czytnika.";
                                break;
                                
                            case 6:
                                statusMessage = "Oczekiwanie na wprowadzenie dodatkowych danych przez klienta.";
                                break;
                                    
                            case 9:
                                statusMessage = "Ostateczne zako\u0144czenie przetwarzania transakcji.";
                                break;
                                
                            case 31:
                                statusMessage = "Wprowadzanie kodu BLIK.";
                                break;
                                                                    
                            default:
                                if (zvtStatusCode >= 10 && zvtStatusCode <= 19) {
                                    statusMessage = "\u0141\u0105czenie... (" 
                                                    + (zvtStatusCode - 10)
                                                    + " pr\u00f3ba).";
                                }
                                break;
                            }
                                                           
                            display.showMessage(statusMessage);
                            continue;
                        }

                        // Batch-info messages only update the display. Nothing is stored.
                        case op_53BatchInfo:
                            display.showMessage("Zapisu rekordu do bazy danych transakcji aplikacji p\u0142atniczej.");
                            continue;

                        // All elements are scanned for tag 0xDFFC. A getInt failure is swallowed,
                        // leaving isPinCheckOk as it was. The parsed message goes to the receipt
                        // builder with false and the cash-back amount. A second TlvMessage is then
                        // built from the same received bytes and kept as paymentInfoMessage for a
                        // possible decline slip.
                        case op_54AdditionalData: {

                            for (TlvElement el : responseMessage.elements) {
                                switch (el.getTag()) {
                                case 0xDFFC: // status weryfikacji PIN
                                    try {
                                        if (el.getInt() != 0) {
                                            isPinCheckOk = true;
                                        }
                                    } catch (Exception e) {
                                    }
                                    break;
                                default:
                                    break;
                                }
                            }

                            receiptBuilder.addMessage(
                                  responseMessage,
                                  false,
                                  this.additionalAmount 
                            );

                            // zapamiętujemy komunikat z danymi płatności:
                            paymentInfoMessage = new TlvMessage(channel, received);
                            continue;
                        }

                        // A report-data message during a payment only records the transaction UUID
                        // it carries, which may be null. That value matters only if verification
                        // was requested, when it serves as the fallback for an end message that
                        // carries no UUID.
                        case op_56RaportData:
                            lastTransactionUid = 
                                CardPaymentHelper.readUuid(responseMessage);
                            continue;

                        // This call blocks the receive loop until showCashierDialog returns. That
                        // happens when the terminal reports the dialog result, when the dialog
                        // task has an answer, or when the timeout passes.
                        case op_70CashierDialog:
                            showCashierDialog(channel, responseMessage);
                            continue;
                        
                        case op_51EndTransaction: {

                            // A UUID in the end message overrides one taken from earlier report
                            // data. With neither, the call fails for lack of a GUID. With a UUID
                            // that differs from this call's, it fails as unconfirmed. For example,
                            // if this request generated A and the terminal reports B, the call
                            // fails even if the end code is 0. Both failures throw before any
                            // decline slip is printed.
                            if (verifyTransactionUid) {
                                UUID currentUuid = CardPaymentHelper.readUuid(responseMessage);
                                if (currentUuid != null) {
                                    lastTransactionUid = 
                                            CardPaymentHelper.readUuid(responseMessage);
                                }

                                if (lastTransactionUid == null) {
                                    throw new TransactionException3("Wyst\u0105pi\u0142 b\u0142\u0105d podczas transakcji. Brak mo\u017cliwo\u015bci zweryfikowania wyniku ostatniej transakcji (brak GUID).");
                                }

                                if (lastTransactionUid.compareTo(transactionUid) != 0) {
                                    throw new TransactionException3("Wyst\u0105pi\u0142 b\u0142\u0105d podczas transakcji. Wynik ostatniej transakcji zwraca inne GUID. Transakcja niepotwierdzona na terminalu.");
                                }
                            }

                            // The end code decides the outcome, with 9999 passed as the second
                            // argument of the parse, which falls into the default case. Code 0 is
                            // the only path that can return normally. Each other named code, and
                            // the default case, prints a decline slip and throws. For example,
                            // code 42 reaches the default case with the text "Transakcja
                            // przerwana. Kod błędu: 42".
                            int endTransactioncode = ThreadUtils.parseInt(responseMessage.data, 9999);

                            switch (endTransactioncode) {

                                case 0: {
                                    // Receipt tags from the end message are applied to the request
                                    // before printing. If printReceipt returns true, the method
                                    // returns and execute reports success. If it returns false, a
                                    // decline slip with the signature-mismatch text is printed and
                                    // the call fails with that same text.
                                    CardPaymentHelper.applyReceiptTags(request, responseMessage);    
                                
                                    if (CardPaymentHelper.printReceipt(
                                          display,
                                          context.logger,
                                          context.printer,
                                          context.printerSettings,
                                          context.receiptSettings,
                                          responseMessage,
                                          channel,
                                          paymentAmount,
                                          receiptBuilder,
                                          isPinCheckOk,
                                          request,
                                          additionalAmount 
                                    )) {
                                        return;
                                    }

                                    String refMessageText = "Transakcja odrzucona. Niezgodno\u015b\u0107 podpisu.";
                                    CardPaymentHelper.printDecline(
                                                  display,
                                                  context.reportLogger,
                                                  context.logger,
                                                  context.printer,
                                                  context.printerSettings,
                                                  context.declineSettings,
                                                  context.receiptSettings,
                                                  responseMessage,
                                                  paymentInfoMessage, 
                                                  receiptBuilder, 
                                                  refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                // Each decline case builds its text once, passes it to
                                // printDecline together with the end message and
                                // paymentInfoMessage, and throws TransactionException3 with the
                                // same text. The printed slip and the error shown by execute
                                // therefore match. Case 2 is the exception: it appends an extra
                                // clause to the thrown message only.
                                case 1: {
                                    String refMessageText = "Transakcja odrzucona. Przez centrum autoryzacyjne.";
                                    CardPaymentHelper.printDecline(
                                                  display,
                                                  context.reportLogger,
                                                  context.logger,
                                                  context.printer,
                                                  context.printerSettings,
                                                  context.declineSettings,
                                                  context.receiptSettings,
                                                  responseMessage,
                                                  paymentInfoMessage, 
                                                  receiptBuilder, 
                                                  refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                case 2: {
                                    String refMessageText = "Transakcja odrzucona - inna przyczyna";
                                    CardPaymentHelper.printDecline(
                                                  display,
                                                  context.reportLogger,
                                                  context.logger,
                                                  context.printer,
                                                  context.printerSettings,
                                                  context.declineSettings,
                                                  context.receiptSettings,
                                                  responseMessage,
                                                  paymentInfoMessage, 
                                                  receiptBuilder, 
                                                  refMessageText);
                                    throw new TransactionException3(refMessageText
                                            + " (np. u\u017cytkownik nie jest zalogowany lub niepoprawny odczyt karty).");
                                }

                                case 3: {
                                    String refMessageText = "Transakcja odrzucona prawdopodobnie z powodu braku obs\u0142ugi sprzeda\u017cy z wyp\u0142at\u0105 got\u00f3wki dla danej karty. "
                                                   + "Spr\u00f3buj powt\u00f3rzy\u0107 zap\u0142at\u0119 bez wyp\u0142aty got\u00f3wki.";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                case 4: {
                                    String refMessageText = "Transakcja odrzucona \u2013 dane karty przekazano do innej aplikacji (flota).";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                // Code 5 prints a decline slip and then offers to run the day
                                // report on the same open channel. Both answers end by throwing,
                                // with a message that says whether the report was taken, so this
                                // payment always fails. If runDayReport itself throws, its own
                                // exception propagates instead.
                                case 5:
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                "Transakcja odrzucona z powodu braku pobrania raportu zamkni\u0119cia dnia.");
                                    if (display.askYesNo("Nie pobrano raportu zamkni\u0119cia dnia. Czy pobra\u0107 raport teraz?",
                                            null, CashierRole.CASHIER)) {
                                        runDayReport(channel);
                                        throw new TransactionException3("Transakcja odrzucona z powodu braku pobrania raportu zamkni\u0119cia dnia.\nRaport zosta\u0142 pobrany, mo\u017cna powt\u00f3rzy\u0107 p\u0142atno\u015b\u0107.");
                                    }
                                    throw new TransactionException3("Transakcja odrzucona z powodu braku pobrania raportu zamkni\u0119cia dnia.\nRaport nie zosta\u0142 pobrany, p\u0142atno\u015b\u0107 niemo\u017cliwa do czasu pobrania raportu.");

                                case 6: {
                                    String refMessageText = "Transakcja odrzucona przez host autoryzacyjny z powodu wpisania niepoprawnego PIN karty.";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                case 7: {
                                    String refMessageText = "Transakcja odrzucona \u2013 u\u017cyto karty FleetCor.";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                case 20: {
                                    String refMessageText = "Pr\u00f3ba uniewa\u017cnienia transakcji ju\u017c uniewa\u017cnionej.";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                // Code 30 prints the decline slip with an empty text, but the
                                // exception, and therefore the message execute shows, carries
                                // "Kasjer niezalogowany.".
                                case 30:
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                "");
                                    throw new TransactionException3("Kasjer niezalogowany.");

                                case 80: {
                                    String refMessageText = "Niedozwolone uniewa\u017cnienie transakcji offline (dla kart VISA, nale\u017cy wykona\u0107 zwrot).";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                case 81: {
                                    String refMessageText = "Pr\u00f3ba uniewa\u017cnienia transakcji, kt\u00f3ra jest uniewa\u017cnieniem.";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                case 82: {
                                    String refMessageText = "Brak uniewa\u017cnianej transakcji (nieprawid\u0142owy STAN).";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                case 83: {
                                    String refMessageText = "Niezgodna kwota uniewa\u017cnienia (inna ni\u017c kwota uniewa\u017cnianej transakcji)";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                case 94: {
                                    String refMessageText = "Niedozwolony typ transakcji (np. wy\u0142\u0105czony w konfiguracji).";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                case 95: {
                                    String refMessageText = "Brak nr uniewa\u017cnianej transakcji w komunikacie";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                case 96: {
                                    String refMessageText = "Nieprawid\u0142owa kwota transakcji.";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                case 97: {
                                    String refMessageText = "Nieprawid\u0142owy typ transakcji.";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                case 98: {
                                    String refMessageText = "Nieprawid\u0142owy format tag\u00f3w danych komunikatu.";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                case 99: {
                                    String refMessageText = "Niepoprawny komunikat z systemu kasowego.";
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }

                                // Any end code not listed above lands here. The numeric code is
                                // included in both the slip text and the exception message.
                                default: {
                                    String refMessageText = "Transakcja przerwana. Kod b\u0142\u0119du: " + endTransactioncode;
                                    CardPaymentHelper.printDecline(
                                                display,
                                                context.reportLogger,
                                                context.logger,
                                                context.printer,
                                                context.printerSettings,
                                                context.declineSettings,
                                                context.receiptSettings,
                                                responseMessage,
                                                paymentInfoMessage, 
                                                receiptBuilder, 
                                                refMessageText);
                                    throw new TransactionException3(refMessageText);
                                }
                            }
                        }

                        // Other card-payment operations are ignored, and reading resumes.
                        default:
                            continue;
                    }
                }
            }
            
        } catch (TransactionException3 ex) {
            // TransactionException3 is rethrown unchanged so that its specific message reaches
            // execute. The next handler catches everything else, runtime errors included. It logs
            // the Throwable at SEVERE and wraps it with a generic message, keeping the original as
            // the cause.
            throw ex;
        } catch (Throwable e) {
            context.logger.log(Level.SEVERE, "Wystapi\u0142 b\u0142\u0105d typu \"Throwable\"", e);
            throw new TransactionException3("Powa\u017cny b\u0142\u0105d podczas komunikacji z terminalem.", e);
        } finally {
            // zawsze zamykaj port, nie tylko po udanej komunikacji:
            channel.close();
        } 
    }

    // ---------------[pobieranie raportu zamkniecia dnia]--------------------:
    // -----------------------------------------------------------------------:
    
    private void runDayReport(MessageChannel channel) throws TransactionException3 {
        
        // This method works in three phases on a channel that is already open. First it sends
        // command 0x00, 0x72 and waits for an end code. Next it drains management-module messages
        // until reading stops. Finally it requests the report records, checks their count against
        // the headline, then saves and prints the report. The third phase can be retried after an
        // error if the cashier agrees.
        try {
            display.showMessage("Wykonanie raportu zamkni\u0119cia dnia...");                        
            
            // This flag ends the first phase. It is cleared only by an accepted end code.
            boolean report = true;
                        
            TlvElement tlvCommand = TlvElement.ofCode(
                    (byte) 0x00, (byte) 0x72                
            );
    
            channel.send(channel.buildMessage(
                ProtocolDirection.UP0_toTerminal,
                TerminalMessageType.tt_01CardPayment,
                OperationCode.op_01StartApplication,
                "", 
                tlvCommand
            ));
            
            // A break here leaves only the inner switch, so the loop keeps reading until report
            // turns false. End codes 0, 5 and 99 are accepted as completion. Any other code throws
            // with the code in the message; for example, 3 gives "...niepowodzeniem - kod błędu
            // (3).".
            do {
                
                byte[] data = channel.receive();
                TlvMessage responseMessage = new TlvMessage(channel, data);
                
                if (responseMessage.direction == ProtocolDirection.UP1_toPC
                        && responseMessage.messageType == TerminalMessageType.tt_01CardPayment) {                    

                    switch (responseMessage.operation) {

                        case op_52Progress: {

                            // This status table covers codes 0 to 5 and the 10 to 19 connection
                            // attempts. Codes such as 6, 9 or 31 named in the payment loop show an
                            // empty message here.
                            int zvtStatusCode = ThreadUtils.parseInt(responseMessage.data, 9999);

                            String statusMessage = "";

                            switch (zvtStatusCode) {

                                case 0:
                                    statusMessage = "Inicjacja terminala.";
                                    break;

                                case 1:
                                    statusMessage = "Oczekiwanie na odczyt karty.";
                                    break;

                                case 2:
                                    statusMessage = "Weryfikacja PIN, podpisu, dowodu, itp...";
                                    break;

                                case 3:
                                    statusMessage = "Trwa drukowanie.";
                                    break;

                                case 4:
                                    statusMessage = "G\u0142osowa autoryzacja transakcji.";
                                    break;

                                case 5:
                                    statusMessage = "Oczekiwanie na usuni\u0119cie karty procesorowej z czytnika.";
                                    break;

                                default:
                                    if (zvtStatusCode >= 10 && zvtStatusCode <= 19) {
                                        statusMessage = "\u0141\u0105czenie... ("
                                                + (zvtStatusCode - 10)
                                                + " pr\u00f3ba).";
                                    }
                                    break;
                            }                                                               

                            display.showMessage(statusMessage);
                            break;
                        }

                        // The same end-code parse is used as in the payment loop, but only three
                        // codes count as completion. The throw in the default case is not caught
                        // by any inner handler, so it leaves the method through the outer
                        // TransactionException3 rethrow.
                        case op_51EndTransaction: {

                            int zvtStatusCode = ThreadUtils.parseInt(responseMessage.data, 9999);

                            switch (zvtStatusCode) {

                                case 0:
                                case 5:  
                                case 99: 
                                    display.showMessage("Wykonanie raportu zamkni\u0119cia dnia zako\u0144czone");                                           
                                    report = false;
                                    break;

                                default:                                            
                                    throw new TransactionException3("Wykonanie raportu zamkni\u0119cia dnia zako\u0144czone niepowodzeniem - kod b\u0142\u0119du ("
                                                + zvtStatusCode + ").");                                          
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }                                    
                              
            } while (report);                   

            // The second phase reads with a 2500 ms timeout until a read or parse throws. That
            // exception is the normal way this loop ends. Only management-module messages are
            // logged and shown, and anything else read during this phase is discarded.
            display.showMessage("Weryfikacja stanu terminala...");
            
            // odbieramy komunikaty terminala aż przestanie nadawać (timeout):
            boolean terminalBusy = true;
            do {

                try {
                    
                    byte[] fetchedData = channel.receive(2500); 
                    TlvMessage message = new TlvMessage(channel, fetchedData);                        

                    if (message.direction == ProtocolDirection.UP1_toPC
                            && message.messageType == TerminalMessageType.tt_00TerminalManagementModule) {                        

                        context.logger.log(Level.WARNING,
                            "Terminal przysy\u0142a pakiet z modu\u0142u zarz\u0105dzania");

                        switch (message.operation) {
                            case op_52Progress: {
                                // Management progress codes 0, 1 and 2 have fixed texts. Any other
                                // code is shown as "Nieznany kod (n)." with its number.
                                int zvtStatusCode = ThreadUtils.parseInt(message.data, 9999);

                                String progressMessage;
                                switch (zvtStatusCode) {
                                    case 0:
                                        progressMessage = "Analiza pakietu, wyb\u00f3r aplikacji do uruchomienia.";
                                        break;
                                       
                                    case 1:
                                        progressMessage = "Rozpocz\u0119cie okna \u201cserwisowego\u201d.";
                                        break; 
                                       
                                    case 2:
                                        progressMessage = "Zako\u0144czenie okna \u201cserwisowego\u201d.";
                                        break; 
                                       
                                    default:
                                        progressMessage = "Nieznany kod (" + zvtStatusCode + ").";
                                        break;
                                }
                              
                                display.showMessage(progressMessage);
                                break;
                            }
                            default:
                                break;
                        }                                                        
                    }
                } catch (Exception e) {
                    terminalBusy = false;
                }

            } while (terminalBusy);

            // This flag ends the record-reading loop. It is cleared only together with
            // retryReport, when an end-transaction message arrives without a count mismatch.
            boolean receiving = true;

            // A blank line and a header with the current time, formatted as "dd.MM.yyyy HH:mm:ss",
            // are written to the report logger before any record. A retry writes no new header.
            context.reportLogger.log(Level.INFO, "");
            context.reportLogger.log(Level.INFO, String.format("RAPORT ZAMKNIECIA DNIA Z: {%s}",
                    DateFormatter.getInstance().format("dd.MM.yyyy HH:mm:ss")));

            // The balance report collects the headline and the records. It is replaced by a fresh
            // instance before each retry, so records from a failed attempt are not carried into
            // the saved and printed report.
            BalanceReport balanceReport = new BalanceReport(context.reportSettings);   

            boolean retryReport = true;
            boolean recordCountMismatch = false;
            
            do {

                try {
                    // The mismatch flag is reset at the start of each attempt, so the prompt in
                    // the catch block matches the current failure rather than an earlier one.
                    recordCountMismatch = false;

                    // opróżnienie bufora z zaległych komunikatów:
                    try {
                        // Pending messages are drained with a 500 ms read, and its exception is
                        // ignored. At most one stale message is consumed before the report command
                        // is sent.
                        channel.receive(500);
                    } catch (Exception e) {
                    }

                    display.showMessage("Pobieranie raportu zamkni\u0119cia dnia...");

                    // The report command 0x00, 0x70 is sent together with a bytes element, tag
                    // 0xDF, 0x0B, holding 0x00, 0x08. Both are resent on every retry.
                    TlvElement tlvReportCommand = TlvElement.ofCode(
                        (byte) 0x00, (byte) 0x70
                    );
                    TlvElement tlvContainerSize = TlvElement.ofBytes(
                        (byte) 0xDF, (byte) 0x0B,
                        new byte[]{ 0x00, 0x08 }
                    );  

                    channel.send(channel.buildMessage(
                        ProtocolDirection.UP0_toTerminal,
                        TerminalMessageType.tt_01CardPayment,
                        OperationCode.op_01StartApplication,
                        "", 
                        tlvReportCommand,
                        tlvContainerSize
                    ));

                    // Both counters start at zero on each attempt. expected comes from the
                    // headline message, and proceed counts the report-data messages received.
                    int proceedZvtPackageCount = 0;
                    int expectedZvtPackageCount = 0;
                    
                    do {
                        
                        byte[] received = channel.receive();                    
                        TlvMessage responseMessage = new TlvMessage(channel, received); 

                        if (responseMessage.direction == ProtocolDirection.UP1_toPC
                                && responseMessage.messageType == TerminalMessageType.tt_01CardPayment) {

                            switch (responseMessage.operation) {

                                // Each record message increments the counter. The display shows
                                // the record number parsed from the data, with 0 as the second
                                // argument, and printTransactionLine writes the record to the
                                // report logger and the balance report.
                                case op_56RaportData:
                                    proceedZvtPackageCount++;
                                    display.showMessage("Pobieranie transakcji raportu [" + ThreadUtils.parseDigits(responseMessage.data, 0) + "] ...");
                                    CardPaymentHelper.printTransactionLine(context.reportLogger, responseMessage, balanceReport);
                                    break;

                                case op_51EndTransaction: {

                                    // The count is checked before the end status. For example, a
                                    // headline announcing 12 records followed by 11 record
                                    // messages sets the mismatch flag and throws, and the cashier
                                    // is then asked whether to repeat the read. If no headline
                                    // arrives, expected stays 0, so receiving any record at all
                                    // causes a mismatch.
                                    if (expectedZvtPackageCount != proceedZvtPackageCount) {  
                                        recordCountMismatch = true;
                                        throw new TransactionException3("Wydruk "
                                            + "raportu odrzucony. Nie zgadza si\u0119 liczba odebranych rekod\u00f3w raportu!");
                                    }                                         

                                    display.showMessage("Ko\u0144czenie raportu...");

                                    int zvtStatusCode = ThreadUtils.parseInt(responseMessage.data, 9999);

                                    // Status 0 saves the report to the context's output. A save
                                    // failure is only logged, and printing is still attempted. A
                                    // non-zero status only shows its code. Both paths end the
                                    // loops without an exception, so runDayReport returns normally
                                    // either way.
                                    switch (zvtStatusCode) {                                        
                                        case 0:
                                            try {
                                                balanceReport.save(context.reportOutput);
                                            } catch (Exception ex) {                                                                        
                                                context.logger.log(Level.SEVERE, "Wystapi\u0142 b\u0142\u0105d podczas wydruku raportu zakmni\u0119cia dnia: " + ex.toString());
                                            }                                 
                                            
                                            printDayReport(display, balanceReport.getReport());
                                            display.showMessage("Pobieranie raportu zamkni\u0119cia dnia zako\u0144czone.");
                                            break;

                                        default:
                                            display.showMessage("Pobieranie raportu zamkni\u0119cia dnia zako\u0144czone niepowodzeniem - kod b\u0142\u0119du ("
                                                    + zvtStatusCode + ").");
                                            break;
                                    }                                        

                                    receiving = false;
                                    retryReport = false;
                                    break;
                                }

                                // The headline sets the expected record count, parsed from the
                                // data with 0 as the second argument, and its content goes to the
                                // report logger and the balance report.
                                case op_55RaportHeadline:
                                    // liczba rekordów raportu zapowiedziana w nagłówku:
                                    expectedZvtPackageCount = ThreadUtils.parseDigits(responseMessage.data, 0);
                                    CardPaymentHelper.printBalanceReport(context.reportLogger, responseMessage, balanceReport);
                                    break;

                                default:
                                    break;
                            } 
                        }
                    
                    } while (receiving);

                } catch (Exception e) {
                                                                                                              
                    // This catch covers the count mismatch as well as read, send and parse
                    // failures. The prompt text depends on the mismatch flag. A yes answer
                    // replaces the balance report and repeats the whole phase, drain and command
                    // included. A no answer rethrows: a TransactionException3 keeps its message,
                    // and anything else is wrapped by the outer Throwable handler.
                    context.logger.log(Level.SEVERE, "Wyst\u0105pi\u0142 b\u0142\u0105d podczas pobierania raportu zamkni\u0119cia dnia: " + e.getLocalizedMessage());

                    String verifyLastOperationMsg = "Wyst\u0105pi\u0142 problem podczas pobierania raportu zamkni\u0119cia. "
                            + "Mo\u017cliwe ze trwa aktualizacja, zweryfikuj i pon\u00f3w operacj\u0119 po zako\u0144czeniu na terminalu. Czy wykona\u0107 ponowny odczyt teraz?";

                    if (recordCountMismatch) {                                                
                        verifyLastOperationMsg =   
                                "Nie zgadza si\u0119 liczba odebranych transakcji raportu. Czy chcesz powt\u00f3rzy\u0107 odczyt raportu?";
                    }

                    boolean verifyLastOperation = display.askYesNo(
                        verifyLastOperationMsg,
                        null,
                        CashierRole.CASHIER
                    );

                    display.showMessage("Przetwarzanie...");

                    if (!verifyLastOperation) {                                            
                       throw e;                              
                    }

                    balanceReport = new BalanceReport(context.reportSettings);
                }

            } while (retryReport);

            // Reached only after an end-transaction message has cleared retryReport. A failed
            // report status returns here too, because it only shows a message.
            return;

        } catch (TransactionException3 ex) {
            throw ex;
        } catch (Throwable e) {
            context.logger.log(Level.SEVERE, "Wystapi\u0142 b\u0142\u0105d typu \"Throwable\"", e);
            throw new TransactionException3("B\u0142\u0105d podczas komunikacji z terminalem.", e);
        }
    }

    /**
     * The day report is printed through printWithRetry with ReportKind.UNKNOWN. A PrinterException
     * is logged and not rethrown, so a printing failure does not turn a completed day report into
     * a failed request.
     */
    private void printDayReport(CashierDisplay cashierDisplay, DayReportData dayReport) {
        try {
            CardPaymentTools.printWithRetry(
                cashierDisplay,
                context.printer,
                dayReport,
                ReportKind.UNKNOWN);
        } catch (PrinterException ex) {
            context.logger.log(Level.SEVERE, "Wystapi\u0142 b\u0142\u0105d podczas wydruku raportu zakmni\u0119cia dnia: " + ex.getLocalizedMessage());
        }
    }

    // pobieranie ostatniej transakcji:
    private void runLastTransaction(MessageChannel channel, ReceiptBuilder2 receiptBuilder) throws TransactionException3 {

        // This method sends command 0x00, 0x71 and keeps reading until the first card-payment
        // end-transaction message. It then prints a slip only when the end code is 0 and at least
        // one report-data message arrived first.
        try {
            display.showMessage("Pobieranie ostatniej transakcji...");

            // ignoreInput ends the loop and is set by both end-code branches. dataContainer holds
            // the most recent report-data message.
            boolean ignoreInput = false;
            TlvMessage dataContainer = null;
            
            TlvElement tlvCommand = TlvElement.ofCode(
                    (byte) 0x00, (byte) 0x71                
            );
    
            channel.send(channel.buildMessage(
                ProtocolDirection.UP0_toTerminal,
                TerminalMessageType.tt_01CardPayment,
                OperationCode.op_01StartApplication,
                "", 
                tlvCommand
            ));
            
            do {

                byte[] data = channel.receive();
                TlvMessage responseMessage = new TlvMessage(channel, data);

                if ((responseMessage.direction == ProtocolDirection.UP1_toPC)
                        && (responseMessage.messageType == TerminalMessageType.tt_01CardPayment)) {

                    switch (responseMessage.operation) {

                        // A later report-data message replaces an earlier one, so only the last
                        // container received before the end message is printed.
                        case op_56RaportData:
                            display.showMessage("Pobieranie bazy transakcji z terminala...");
                            dataContainer = responseMessage;
                            break;

                        case op_51EndTransaction: {

                            int zvtStatusCode = ThreadUtils.parseInt(responseMessage.data, 9999);

                            switch (zvtStatusCode) {

                                // The slip type starts as "0" and is overwritten by the text of
                                // tag 0xDF50 if the container has one; if several are present, the
                                // last one wins. "1" prints a PIN slip, "5" a signature slip, and
                                // anything else a non-approval slip. For example, a container
                                // whose 0xDF50 text is "5" produces the signature slip.
                                case 0:
                                    if (dataContainer != null) {

                                        // sposób weryfikacji posiadacza karty:
                                        String printInvoiceCommand = "0";

                                        for (TlvElement tag : dataContainer.elements) {
                                            switch (tag.getTag()) {
                                                case 0xDF50:
                                                    printInvoiceCommand = tag.getText();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                        // The container goes to the receipt builder with true and
                                        // zero, where the payment path passes false and the
                                        // cash-back amount.
                                        receiptBuilder.addMessage(dataContainer, true, TNumbersFactory.ZERO);

                                        // A printer document is started before printSlip is
                                        // called. It runs once per successful query, just before
                                        // the slip choice.
                                        context.printer.startDocument(false, false, "");

                                        display.showMessage("Trwa wydruk pokwitowania...");

                                        if (printInvoiceCommand.equals("1")) {
                                            CardPaymentTools.printSlip(
                                                PrintType.PIN,
                                                context.printer,
                                                receiptBuilder.getReceipt(),
                                                true
                                            );
                                        } else if (printInvoiceCommand.equals("5")) {
                                            CardPaymentTools.printSlip(
                                                PrintType.SIGNATURE,
                                                context.printer,
                                                receiptBuilder.getReceipt(),
                                                true
                                            );
                                        } else {
                                            CardPaymentTools.printSlip(
                                                PrintType.NON_APPROVAL,
                                                context.printer,
                                                receiptBuilder.getReceipt(),
                                                true
                                            );
                                        }
                                    }

                                    display.showMessage("Pobieranie ostatniej transakcji zako\u0144czone.");
                                    ignoreInput = true;
                                    break;

                                // A non-zero end code only shows its number and ends the loop. The
                                // method then returns normally, so execute records the request as
                                // successful.
                                default:
                                    display.showMessage("Pobieranie ostatniej transakcji zako\u0144czone niepowodzeniem - kod b\u0142\u0119du ("
                                            + zvtStatusCode + ").");
                                    ignoreInput = true;
                                    break;
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
            } while (!ignoreInput);

            // A communication failure during this query is handled by the catch blocks below. It
            // is reported as a serious communication error, without the retry prompt used by the
            // payment loop.
            return;
            
        } catch (TransactionException3 ex) {
            throw ex;
        } catch (Throwable e) {
            context.logger.log(Level.SEVERE, "Wystapi\u0142 b\u0142\u0105d typu \"Throwable\"", e);
            throw new TransactionException3("Powa\u017cny b\u0142\u0105d podczas komunikacji z terminalem.", e);
        }
    }

    // ---------------[dialog kasjera w trakcie przetwarzania przez terminal]--------------------:
    // ---------------------------------------------------------------------------------------- :
    private synchronized void showCashierDialog(MessageChannel channel, TlvMessage responseMessage) {

        // The currency dialog task runs on a new thread with the display, the channel, the
        // terminal's dialog message and a cancel check built from this processor. Meanwhile the
        // channel is polled with a 100 ms read timeout. The loop ends when the terminal sends the
        // dialog result, when the task has a response to forward, or after 60 seconds. Each exit
        // resets the read timeout.
        CancelCheckImpl cancelCheck = new CancelCheckImpl(this);
        CurrencyDialogTask currencyDialogTask =
                new CurrencyDialogTask(
                        display,
                        channel,
                        responseMessage,
                        cancelCheck); 

        new Thread(
                currencyDialogTask,
                "TPePTransactionDialogTread"
        ).start();

        // The flag is cleared after the thread starts. This method sets it to true when the
        // terminal sends the dialog result or when the wait times out, but not when it forwards
        // the task's response.
        cashierDialogDone = false;

        Date startTime = DateFormatter.getInstance().now();
        boolean waitForAnswer = true;

        channel.setReadTimeout(100);

        do {  

            try {        

                // The checks for the task's response and for the 60-second limit are in the
                // TransactionException3 handler. They therefore run only on iterations where poll
                // or the TlvMessage parse throws that exception.
                byte[] received = channel.poll();
                TlvMessage message = new TlvMessage(channel, received);

                if (message.direction == ProtocolDirection.UP1_toPC
                        && message.messageType == TerminalMessageType.tt_01CardPayment) {      

                    switch (message.operation) {

                        // kasjer odpowiedział na terminalu:
                        case op_71CashierDialogResult:
                            channel.resetReadTimeout();
                            cashierDialogDone = true;
                            waitForAnswer = false;
                            break;

                        default:
                            break;
                    }
                }

            } catch (TransactionException3 t) {   

                // A task response takes priority over the timeout. Otherwise the elapsed time
                // since startTime is compared with 60000 ms. For example, 60500 ms elapsed
                // triggers the timeout branch, while exactly 60000 does not.
                if (currencyDialogTask.getResponse() != null) {

                    // kasjer odpowiedział w dialogu na kasie - przekazujemy odpowiedź terminalowi:
                    channel.resetReadTimeout();

                    try {
                        // A failure to forward the response is ignored, and the loop still ends.
                        // The payment loop then carries on reading terminal messages.
                        channel.send(currencyDialogTask.getResponse());
                    } catch (Exception e) {
                    }

                    waitForAnswer = false;

                } else if ((int) (DateFormatter.getInstance().now().getTime() - startTime.getTime()) > 60000) {

                    // brak odpowiedzi przez minutę:
                    channel.resetReadTimeout();
                    // On timeout, any open prompt is closed and the cashier is told to confirm the
                    // answer on the terminal. That message stays for 2500 ms before the payment
                    // loop resumes.
                    display.closePrompt();
                    display.showMessage("Potwierd\u017a odpowied\u017a na terminalu");  
                    ThreadUtils.sleep(2500);

                    cashierDialogDone = true;
                    waitForAnswer = false;
                }
            }
        } while (waitForAnswer);
    }

    @Override
    public boolean isAvailable() {
        // Availability reflects only the context's connection state. No channel is opened here.
        return context.isConnected();
    }
    
    
}
