/*
 * Runs one card operation on the terminal for a PaymentRequest and writes the outcome back into
 * that request and the cashier display. execute logs the start, calls exchangeMessages, then marks
 * the request successful, or marks it failed with the exception text on TransactionException3.
 * exchangeMessages connects the driver's shared protocol and sends one request message chosen by
 * the operation type. It then loops over replies until a closing message arrives, a timeout or
 * lost connection throws, or the menu print idle time runs out. Its finally block always clears
 * busy and releases the link.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;

class TerminalTransaction implements TerminalHandler {

    private final CashierDisplay display;
    private final PekaoDriver session;
    /**
     * Filled from the cashier prompt on a sale and possibly replaced by the amount the terminal
     * reports in S2. It is copied into the request only when it is non-null.
     */
    private INumber cashBackAmount = null;

    TerminalTransaction(CashierDisplay display, PekaoDriver session) {
        this.display = display;
        this.session = session;
    }

    @Override
    public void execute(PaymentRequest request) {
        display.closePrompt();
        display.showMessage("Komunikacja z terminalem...");

        try {
            if (request.getOperationType() == CardOperationType.CPD_Sale) {
                session.logger.log(Level.FINE, String.format("-> Rozpoczęcie transakcji na kwotę %sz" + "ł", request.getAmount().toStringFormatted("0.00")));
            } else if (request.getOperationType() == CardOperationType.CPD_Refund) {
                session.logger.log(Level.FINE, String.format("-> Rozpoczęcie transakcji zwrotu na kwotę %sz" + "ł", request.getAmount().toStringFormatted("0.00")));
            } else if (request.getOperationType() == CardOperationType.CPD_DayReport) {
                session.logger.log(Level.FINE, "-> Rozpoczęcie operacji pobrania raportu zamknięcia dnia");
            } else if (request.getOperationType() == CardOperationType.CPD_Pairing) {
                session.logger.log(Level.FINE, "-> Rozpoczęcie operacji parowania urządzenia");
            } else if (request.getOperationType() == CardOperationType.CPD_LastTransaction) {
                session.logger.log(Level.FINE, "-> Rozpoczęcie operacji pobrania ostatniej transakcji");
            } else if (request.getOperationType() == CardOperationType.CPD_Menu) {
                session.logger.log(Level.FINE, "-> Rozpoczęcie operacji wywołania menu terminala");
            } else {
                session.logger.log(Level.FINE, "-> Rozpoczęcie operacji");
            }

            // Every failure reaches the catch below as a TransactionException3, because
            // exchangeMessages wraps every other Throwable.
            exchangeMessages(request);

            if (request.getOperationType() == CardOperationType.CPD_DayReport || request.getOperationType() == CardOperationType.CPD_LastTransaction || request.getOperationType() == CardOperationType.CPD_Pairing || request.getOperationType() == CardOperationType.CPD_Menu) {
                session.logger.log(Level.FINE, String.format("<- Zakończono operację"));
            } else {
                session.logger.log(Level.FINE, String.format("<- Zakończono transakcję"));
            }

            // On success the request is marked completed and successful, and the error and
            // response texts are set to empty strings.
            request.setSuccess(true);
            request.setCompleted(true);
            request.setErrorMessage("");
            request.setResponseText("");

            if (cashBackAmount != null) {
                request.setCashBackAmount(cashBackAmount);
            }

            if (request.getOperationType() == CardOperationType.CPD_DayReport || request.getOperationType() == CardOperationType.CPD_LastTransaction) {
                display.showMessage("Transakcja zakończona.");
                display.finish();
            } else if (request.getOperationType() == CardOperationType.CPD_Pairing) {
                display.showMessage("Parowanie zakończone.");
                display.finish();
            } else if (request.getOperationType() == CardOperationType.CPD_Menu) {
                display.showMessage("Operacja zakończona.");
                display.finish();
            } else {
                display.showMessage("Transakcja zaakceptowana.");
                display.finish();
            }

        } catch (TransactionException3 ex) {
            session.logger.log(Level.WARNING, "<- Operacja odrzucona: " + ex.getMessage());

            request.setSuccess(false);
            request.setCompleted(true);
            // The error message is set only when it is non-null, but it is shown on the display
            // either way.
            if (ex.getMessage() != null) {
                request.setErrorMessage(ex.getMessage());
            }
            request.setResponseText("");

            display.showMessage(ex.getMessage());
            display.finish();
        }
    }

    private void exchangeMessages(PaymentRequest request) throws TransactionException3 {

        try {
            // Starts as the driver's current key. The B2 step replaces it with a newly generated
            // key, which is persisted only when the B4 reply arrives.
            byte[] key = session.secretKey;

            // displayed becomes true on the first I1 text and switches off the 15-second sale
            // timeout. statusSent allows at most one status request per cancellation; each I1
            // resets it, so a later cancel can send again.
            boolean displayed = false;
            boolean statusSent = false;

            // prln holds the time of the last K2 print line and stays 0 until one arrives.
            // printing is true between a K1 and the next K2. Together they drive the menu idle
            // exit.
            long prln = 0;
            boolean printing = false;

            // Set only on the sale path; the timeout check also requires a sale, so the zero left
            // here for other operations is never compared.
            long sndTime = 0;

            String sentToken;
            // The order matters: stale buffers are cleared before connecting, and busy is set so
            // isReady reports false until the finally block clears it.
            session.protocol.clearBuffers();
            session.protocol.connect();
            session.protocol.setBusy(true);

            if (request.getOperationType() == CardOperationType.CPD_DayReport) {

                DayReportMessage dayreport = new DayReportMessage();
                dayreport.setCode("20");
                dayreport.setDescription("Zamknięcie dnia na kasie");
                dayreport.getToken();

                // wyślij komunikat
                display.showMessage("Wysyłanie zlecenia na terminal...");
                session.protocol.send(dayreport);

                // czekaj na odpowiedź
                display.showMessage("Przetwarzanie...");
                // The day report reads no replies. It waits a fixed 1.5 seconds and returns, and
                // the finally block still releases the link.
                ThreadUtils.sleep(1500);

                return;
            } else if (request.getOperationType() == CardOperationType.CPD_Pairing) {

                PairingMessage message = new PairingMessage();

                message.setProtocolVersion(session.protocol.version.getCode());
                message.setManufacturer("Example sp. z o.o.");
                message.setDeviceType("PC-POS7/mPos");
                message.setDeviceId(session.protocol.deviceId);
                // sentToken always holds the token of the last request sent. Replies checked with
                // verifyToken must match it.
                sentToken = message.getToken();

                // wyślij komunikat
                session.protocol.send(message);

            } else if (request.getOperationType() == CardOperationType.CPD_Menu) {

                MenuResponseMessage message = new MenuResponseMessage();
                // wyślij komunikat
                session.protocol.send(message);

                // Here the token is read after sending, whereas the other paths read it before
                // send.
                sentToken = message.getToken();
            } else if (request.getOperationType() == CardOperationType.CPD_Sale) {

                // pytaj o cashback
                cashBackAmount = CardPaymentTools.askCashBackAmount(display, request, session.sendAck);

                // zainicjuj transakcję
                PaymentMessage payment = new PaymentMessage();

                payment.setTransactionType("S");
                payment.setTransactionNumber(Integer.toString(request.getTransactionId()));
                payment.setDeviceId(session.protocol.deviceId);
                payment.setAmount(MessageCodec.formatAmount(request.getAmount()));
                payment.setReferenceNumber("");
                payment.setAuthorizationCode("");
                payment.setCurrency("PLN");
                // With no cashback, or a zero one, both amount and fee are sent as "0". Otherwise
                // only the formatted amount is set and the fee is left unset.
                if (cashBackAmount == null || cashBackAmount.isZero()) {
                    payment.setCashBackAmount("0");
                    payment.setCashBackFee("0");
                } else {
                    payment.setCashBackAmount(MessageCodec.formatAmount(cashBackAmount));
                }

                sentToken = payment.getToken();

                // wyślij komunikat
                session.protocol.send(payment);
                // Marks the send time from which the 15-second wait for terminal display text is
                // measured.
                sndTime = System.currentTimeMillis();
            } else if (request.getOperationType() == CardOperationType.CPD_Refund || request.getOperationType() == CardOperationType.CPD_Reversal) {
                // Refund and reversal are refused here, and the message points the cashier to the
                // terminal's own menu.
                throw new TransactionException3("Operacja nie jest wspierana bezpośrednim wywołaniem. "
                        + "Konieczne użycie wywołania menu aplikacji terminala.");
            } else {
                throw new TransactionException3("Operacja nie jest wspierana.");
            }

            // pobierz odpowiedź
            display.showMessage("Przetwarzanie...");

            // The loop ends only by a return inside a case, by the menu idle check, or by a thrown
            // exception.
            while (true) {
                TerminalMessage reply = session.protocol.receive();

                switch (reply.getType()) {
                    // Nothing arrived; the loop still runs the cancel, connection and timeout
                    // checks below.
                    case EMPTY:

                        break;
                    // Terminal display text is mirrored on the cashier display. It counts as proof
                    // that the terminal started, which disables the sale timeout.
                    case I1: // DisplayTextMessage

                        display.closePrompt();
                        displayed = true;
                        statusSent = false;

                        DisplayTextMessage displayMessage = (DisplayTextMessage) reply;
                        display.showMessage(displayMessage.getText());
                        break;

                    // Pairing step: the token is checked, then a new key is generated and returned
                    // in a key message. That message's token becomes the one expected in B4. The
                    // new key is not stored yet.
                    case B2: // ConfirmMessage

                        display.closePrompt();

                        ConfirmMessage confirmMessage = (ConfirmMessage) reply;
                        MessageCodec.verifyToken(confirmMessage, sentToken);

                        // pobierz klucz
                        key = MessageCodec.generateKey();

                        // wysłać potwierdzenie
                        reply = MessageCodec.createKeyMessage(confirmMessage, key);
                        sentToken = reply.getToken();
                        session.protocol.send(reply);

                        display.closePrompt();
                        break;

                    // Completes pairing. The key is written to the directory, set on the driver
                    // and set on the protocol before returning, so later transactions use it.
                    case B4: // ParamsMessage

                        display.closePrompt();

                        ParamsMessage paramsMessage = (ParamsMessage) reply;
                        MessageCodec.verifyToken(paramsMessage, sentToken);

                        MessageCodec.saveKey(session.directory, key);
                        session.secretKey = key;
                        session.protocol.setKey(key);

                        try {
                            session.logger.log(Level.FINE, String.format("FROB_PARAMS[" + (key == null ? 0 : key.length) + "]"));
                        } catch (Exception e) {
                            session.logger.log(Level.FINE, String.format("FROB_PARAMS[" + e.getMessage() + "]"));
                        }

                        // zakończone powodzeniem
                        return;

                    // Ends the exchange after the token check without reading the packet's
                    // content.
                    case SB: // SBDataPacket

                        display.closePrompt();
                        
                        SbDataPacket dataPacket = (SbDataPacket) reply;
                        MessageCodec.verifyToken(dataPacket, sentToken);
                        // obsługiwane jedynie ostatnie SB, bez segmentowania

                        return;

                    // Each K request follows the same pattern: handlingRequest is set while
                    // MessageCodec.handleRequest builds the acknowledgement and it is sent. K1
                    // also sets printing.
                    case K1: { // ReceiptLineMessage

                        display.closePrompt();

                        session.protocol.setHandlingRequest(true);

                        ReceiptLineMessage lineMessage = (ReceiptLineMessage) reply;
                        TerminalMessage ack = MessageCodec.handleRequest(display, lineMessage);
                        session.protocol.send(ack);

                        session.protocol.setHandlingRequest(false);
                        printing = true;

                        display.closePrompt();
                        break; }

                    case K3: { // CardReadMessage

                        display.closePrompt();

                        session.protocol.setHandlingRequest(true);

                        CardReadMessage cardReadMessage = (CardReadMessage) reply;
                        TerminalMessage ack = MessageCodec.handleRequest(display, cardReadMessage);
                        session.protocol.send(ack);

                        session.protocol.setHandlingRequest(false);

                        display.closePrompt();
                        break; }

                    case K4: { // ApprovalMessage

                        display.closePrompt();

                        session.protocol.setHandlingRequest(true);

                        ApprovalMessage approvalMessage = (ApprovalMessage) reply;
                        TerminalMessage ack = MessageCodec.handleRequest(display, approvalMessage);
                        session.protocol.send(ack);

                        session.protocol.setHandlingRequest(false);

                        display.closePrompt();
                        break; }

                    case K5: { // ReceiptFooterMessage

                        display.closePrompt();

                        session.protocol.setHandlingRequest(true);

                        ReceiptFooterMessage receiptFooterMessage = (ReceiptFooterMessage) reply;
                        TerminalMessage ack = MessageCodec.handleRequest(display, receiptFooterMessage);
                        session.protocol.send(ack);

                        session.protocol.setHandlingRequest(false);

                        display.closePrompt();
                        break; }

                    case K6: { // SignatureMessage

                        display.closePrompt();

                        session.protocol.setHandlingRequest(true);

                        SignatureMessage signatureMessage = (SignatureMessage) reply;
                        TerminalMessage ack = MessageCodec.handleRequest(display, signatureMessage);
                        session.protocol.send(ack);

                        session.protocol.setHandlingRequest(false);

                        display.closePrompt();
                        break; }

                    // Clears printing and stamps prln, which starts the 1-second idle window the
                    // menu operation uses to finish.
                    case K2: { // PrintLineMessage

                        display.closePrompt();

                        session.protocol.setHandlingRequest(true);

                        PrintLineMessage printLineMessage = (PrintLineMessage) reply;
                        TerminalMessage ack = MessageCodec.handleRequest(display, printLineMessage);
                        session.protocol.send(ack);

                        session.protocol.setHandlingRequest(false);

                        printing = false;
                        prln = System.currentTimeMillis();

                        display.closePrompt();
                        break; }

                    case K7: { // ChequeMessage

                        display.closePrompt();

                        session.protocol.setHandlingRequest(true);

                        ChequeMessage chequeMessage = (ChequeMessage) reply;
                        TerminalMessage ack = MessageCodec.handleRequest(display, chequeMessage);
                        session.protocol.send(ack);

                        session.protocol.setHandlingRequest(false);

                        display.closePrompt();
                        break; }

                    // Ends a sale. If the terminal reports a non-empty amount and a cashback was
                    // requested, the reported amount replaces the requested one. For example,
                    // 50.00 requested and 40.00 reported shows a warning, and the request later
                    // gets 40.00. Equal amounts give no warning.
                    case S2: { // CashBackResultMessage

                        display.closePrompt();

                        CashBackResultMessage cashBackResultMessage = (CashBackResultMessage) reply;
                        MessageCodec.verifyToken(cashBackResultMessage, sentToken);

                        String polishAmount = cashBackResultMessage.getCashBackAmount();
                        if (polishAmount.length() > 0 && cashBackAmount != null) {

                            INumber aquiredCashback = MessageCodec.parseAmount(polishAmount);
                            if (aquiredCashback.compareTo(cashBackAmount) != 0) {
                                display.showWarning("Kwota CashBack inna niż zadeklarowana");
                            }

                            cashBackAmount = aquiredCashback;
                        }

                        return; }

                    // The token is verified, but the loop continues waiting for a closing message.
                    case A2: // ResultMessage

                        display.closePrompt();

                        ResultMessage resultMessage = (ResultMessage) reply;
                        MessageCodec.verifyToken(resultMessage, sentToken);
                        break;

                    // Unknown reply types are logged and ignored, and the loop goes on.
                    default:
                        display.closePrompt();

                        session.logger.log(Level.WARNING, "    Nieobsługiwany: " + reply.getType());
                        break;

                }

                // Cancelling on the display does not abort the loop. It sends one
                // StatusRequestMessage and keeps waiting for the terminal to answer.
                if (display.isCancelled() && !statusSent) {
                    statusSent = true;

                    StatusRequestMessage status = new StatusRequestMessage();
                    session.protocol.send(status);
                }

                if (!session.protocol.isConnected()) {
                    throw new TransactionException3("Brak połączenia z terminalem");
                }

                // zbyt długo czekamy bez odpowiedzi
                if (session.protocol.isLinkActive() && !displayed
                        && request.getOperationType() == CardOperationType.CPD_Sale
                        && System.currentTimeMillis() - sndTime >= 15000) {
                    // Thrown only for a sale while the link is active and no I1 text has arrived.
                    // For example, with the request sent at t and no display text by t+15000 ms,
                    // the sale fails.
                    throw new TransactionException3("Brak potwierdzenia rozpoczęcia płatności na "
                            + "terminalu, zweryfikuj urządzenie i powtórz operację lub sprawdź "
                            + "parowanie");
                }

                // Menu operations finish once a K2 print line is followed by 1000 ms without a new
                // K1. For example, K2 at t and no K1 by t+1000 returns.
                if (request.getOperationType() == CardOperationType.CPD_Menu && !printing && prln > 0 && System.currentTimeMillis() - prln >= 1000) {
                    return;
                }
            }
        } catch (TransactionException3 ex) {
            // Already in the expected type, so it is rethrown unchanged.
            throw ex;
        } catch (Throwable ex) {
            // Wraps any other Throwable, including runtime errors, so execute can handle it. The
            // wrapped message may be null.
            throw new TransactionException3(ex.getMessage());
        } finally {
            // Runs on every exit, including the early returns, so the driver becomes ready again
            // and the link is released.
            session.protocol.setBusy(false);
            display.closePrompt();

            session.protocol.clearBuffers();
            session.protocol.release(true);
        }
    }

    @Override
    public boolean isAvailable() {
        return session.isReady();
    }
}
