/*
 * Drives a fleet card payment through a PEP terminal and lets the operator assign a fleet client.
 * runTransaction opens a session and sends a start packet with the sale amount and a random GUID.
 * It then loops on received packets: it shows progress, answers product lists, hands cashier
 * dialogs to a FleetDialogTask thread, and checks the end packet and copies it into the
 * TransactionView. Silence longer than the current timeout passes control to recoverFromError, and
 * the caller sees every failure as a TransactionException.
 */
package unnamed;

import java.util.UUID;
import java.util.logging.Level;

import lombok.SneakyThrows;

/**
 * Kontroluje przebieg operacji sprzedaży obsługiwanej przez PEPa
 * oraz przypisania klienta flotowego.
 */
public class FleetTransactionHandler implements OperationHandler {

    /**
     * Device configuration that supplies the logger (context.context), price mode, connection
     * settings, default timeout and per-fleet card values.
     */
    private PepDevice context;
    /**
     * Set by assignClient and written back to the view when the end packet arrives, so it stays
     * null unless assignClient ran earlier on this same instance.
     */
    private FleetCard selectedFleet;
    private FleetCard resultFleet;

    /**
     * zmienna używana do komunikacji między okienkiem dialogowym operatora a obsługą transakcji;
     * false, gdy trwa okno dialogowe kasjera
     */
    boolean cashierDialogActive;

    /**
     * milisekundy systemowe ostatniej aktywności terminala
     */
    long lastActivityMillis = System.currentTimeMillis();

    public FleetTransactionHandler(PepDevice context) {
        this.context = context;
    }

    @Override
    public FleetOperation getContext() {
        return this.context;
    }

    /**
     * A cancel in the menu ends the transaction as finished but unsuccessful, with the exception
     * text as its message; the form is closed either way.
     */
    @Override
    public void assignClient(TerminalScreen form, TransactionView transaction) {
        try {
            context.context.log(Level.FINE, String.format("-> Rozpoczęcie operację przypisania klienta"));

            selectFleetType(form, transaction);

            context.context.log(Level.FINE, String.format("<- Zakończono transakcję"));
            transaction.setSuccess(true);
            transaction.setFinished(true);
            form.close();
        }
        catch (TransactionException e) {
            context.context.log(Level.WARNING, "<- " + e.getMessage());

            transaction.setSuccess(false);
            transaction.setFinished(true);
            transaction.setMessage(e.getLocalizedMessage());
            form.close();
        }
    }

    /**
     * Only TransactionException is caught: on success the acceptance text stays visible for 1.5 s
     * before closing, and on failure the error text is shown before closeWithError.
     */
    @Override
    public void runTransaction(TerminalScreen form, TransactionView transaction) {
        form.startBusy();
        form.showMessage("Komunikacja z terminalem...");

        try {
            context.context.log(Level.FINE, String.format("-> Rozpoczęcie transakcji na kwotę %sz\u0142",
                    FleetPacketUtils.selectSaleAmount(context.priceMode, transaction.getSale()).toStringFormatted("0.00")));

            runTerminalTransaction(form, transaction);

            context.context.log(Level.FINE, String.format("<- Zakończono transakcję"));
            transaction.setSuccess(true);
            transaction.setFinished(true);
            form.showMessage("Transakcja zaakceptowana.");
            ThreadUtils.sleep(1500);
            form.close();
        }
        catch (TransactionException e) {
            context.context.log(Level.WARNING, "<- " + e.getMessage());

            transaction.setSuccess(false);
            transaction.setFinished(true);
            transaction.setMessage(e.getLocalizedMessage());
            form.showMessage(e.getMessage());
            form.closeWithError();
        }
    }

    private void selectFleetType(TerminalScreen form, TransactionView transaction) throws TransactionException {
        DialogResult dialog = form.showInputDialog(DialogType.Menu, "Wybierz typ floty", 
                FleetPacketUtils.supportedFleetTypes(), InputType.All, 0, 0, null);
        if (dialog.getButton() == ButtonResult.Cancel) {
            throw new TransactionException("Anulowano wybór klienta");
        }
        // A name resolveFleetCard does not know yields a card with empty type and number; input
        // "Eurowag", for example, is upper-cased and maps to type EWAG with the device's
        // eurowagCard.
        selectedFleet = FleetPacketUtils.resolveFleetCard(context, dialog.getInput());
        context.context.log(Level.FINE, String.format("   Wybrano typ floty: " + selectedFleet.getTypeCode()));
        transaction.setSelectedFleet(selectedFleet);
    }
    
    /**
     * Przeprowadza transakcję z PEPem aż do otrzymania pakietu zakończenia
     * obsługi klienta.
     * 
     * @param form ekran terminala
     * @param transaction dane transakcji
     * @throws TransactionException
     */
    private void runTerminalTransaction(TerminalScreen form, TransactionView transaction) throws TransactionException {
        // A fresh session for each transaction; the finally block closes it on every exit,
        // including the return after the end packet.
        TerminalSession session = new TerminalSession(context.context, context.connectionType, context.serialPort,
                context.rs232ConnectString, context.tid, context.posId, context.ethBroadcast);
        lastActivityMillis = System.currentTimeMillis();
        int timeout = context.timeoutMs;

        ProductListMessageBuilder productBuilder;
        try {
            productBuilder = new ProductListMessageBuilder(context.priceMode, transaction);

            form.showMessage("Przetwarzanie...");

            session.open();

            // utwórz GUID transakcji do późniejszej weryfikacji
            UUID transactionId = UUID.randomUUID();
            // The random GUID sent here must come back in the end packet, where
            // checkTransactionGuid compares it byte for byte.
            session.send(
                FleetPacketUtils.buildStartWithAmountRequest(
                    FleetPacketUtils.selectSaleAmount(context.priceMode, transaction.getSale()), transactionId
                )
            );

            // Przyjmujemy pakiety z terminala aż nie otrzymamy pakietu informującego o zakończeniu.
            for (;;) {

                PepMessage responsePacket = session.receive();
                // Unknown means nothing arrived. The loop polls every 50 ms until the time since
                // the last packet reaches the current timeout, for example 30 s of silence with a
                // 30 000 ms timeout, and then calls recoverFromError.
                if (responsePacket.getOperation() == PepOperation.Unknown) {

                    // Nie otrzymano pakietu - sprawdź czas od ostatniej aktywności PEPa
                    if ((System.currentTimeMillis() - lastActivityMillis) < timeout) {
                        ThreadUtils.sleep(50);
                        continue;
                    }
                    
                    responsePacket = recoverFromError(form, session, transactionId);
                    // Null means recovery got no packet; lastActivityMillis stays old, so the next
                    // empty read calls recovery again at once.
                    if (responsePacket == null) {
                        continue;
                    }
                }
                lastActivityMillis = System.currentTimeMillis();

                switch (responsePacket.getOperation()) {
                    // Wiadomość postępu transakcji
                    case op52Progress:
                        // The flag is set true here and in the other branches, so a running
                        // FleetDialogTask drops its answer once the terminal has moved on.
                        cashierDialogActive = true;
                        timeout = context.timeoutMs;
                        form.showMessage(FleetPacketUtils.describeProgressCode(responsePacket.getData()));
                        break;
                    // The allowed wait becomes the request's dialog timeout in seconds plus 2.5 s,
                    // for example 60 gives 62 500 ms; the dialog runs on its own thread, so this
                    // loop keeps receiving.
                    case op70CashierDialog:
                        cashierDialogActive = false;
                        // zwiększ timeout żeby operator miał czas na odpowiedź
                        timeout = FleetPacketUtils.findIntField(responsePacket, 0xDF_5C) * 1000 + 2_500;
                        FleetPacketUtils.startCashierDialog(this, form, session, responsePacket);
                        break;
                    case op72ProductList:
                        cashierDialogActive = true;
                        timeout = context.timeoutMs;
                        // The packet data selects which product list to build, with 0 as the parse
                        // default, and the card bytes from the request are echoed in the reply.
                        int selector = ThreadUtils.parseInt(responsePacket.getData(), 0);
                        byte[] magCard = FleetPacketUtils.findBytesField(responsePacket, 0xDF_5B);
                        PepMessage reply = productBuilder.buildProductMessage(selector, magCard);
                        session.send(reply);
                        break;
                    case op51EndTransaction:
                        cashierDialogActive = true;
                        // The unsupported-product check runs first, so result 9 with a product
                        // list gives the detailed message instead of the generic one from
                        // checkResultCode; the GUID is verified only for result 0.
                        FleetPacketUtils.checkUnsupportedProducts(responsePacket, productBuilder);
                        FleetPacketUtils.checkResultCode(responsePacket);
                        FleetPacketUtils.checkTransactionGuid(responsePacket, transactionId);
                        
                        String cardType = FleetPacketUtils.findStringField(responsePacket, 0xDF_55);
                        resultFleet = FleetPacketUtils.resolveFleetCard(context, cardType);

                        transaction.setSelectedFleet(selectedFleet);
                        transaction.setResultFleet(resultFleet);
                        transaction.setAuthCode(FleetPacketUtils.findStringField(responsePacket, 0xDF_04));
                        transaction.setCardNumber(FleetPacketUtils.findStringField(responsePacket, 0xDF_02));
                        transaction.setReceiptText(FleetPacketUtils.findStringField(responsePacket, 0xDF_A2));
                        // An absent field reads as an empty string, and the odometer parse uses 0
                        // as its default.
                        transaction.setOdometer(ThreadUtils.parseInt(FleetPacketUtils.findStringField(responsePacket, 0xDF_03), 0));
                        return;
                    default:
                        cashierDialogActive = true;
                        timeout = context.timeoutMs;
                        break;
                }
            }

        }
        catch (Exception e) {
            // Any Exception becomes a TransactionException that carries only its localized
            // message; this includes a ProtocolException from the checks and the exception
            // recoverFromError throws when the operator declines.
            throw new TransactionException(e.getLocalizedMessage());
        }
        catch (Throwable e) {
            // Errors that are not Exceptions are logged with their stack trace and wrapped with a
            // fixed operator message.
            context.context.log(Level.SEVERE, "Wystapił błąd typu \"Throwable\"", e);
            throw new TransactionException("Poważny błąd podczas komunikacji z terminalem.", e);

        }
        finally {
            session.close();
        }
    }

    /**
     * SneakyThrows lets this method throw the checked Exception below without declaring it, so
     * declining the prompt aborts the transaction. If the operator accepts, the session is
     * reopened and a waiting packet is returned; if none is waiting, a start request without an
     * amount but with the same GUID is sent and its reply is returned.
     */
    @SneakyThrows
    public PepMessage recoverFromError(TerminalScreen form, TerminalSession session, UUID transactionId) {
        // Brak odpowiedzi terminala w wyznaczonym czasie - operator decyduje,
        // czy zweryfikować ostatnią transakcję.
        context.context.log(Level.WARNING, "Wystapił błąd podczas przetwarzania operacji.");

        boolean isConfirmed = form.askConfirmation(
                "Wystapił błąd podczas przetwarzania operacji. Zweryfikuj stan terminala.\n"
                + "Czy wykonać weryfikacje ostatniej transakcji teraz?");

        form.showMessage("Przetwarzanie...");
        if (isConfirmed) {
            context.context.log(Level.WARNING, "Zlecenie weryfikacji ostatniej transakcji");
            // ponownie otwieramy połączenie z terminalem
            session.close();
            session.open();
            // poczekaj sekundę na reakcję terminala
            ThreadUtils.sleep(1_000);
            PepMessage response = session.receive();
            if (response.getOperation() != PepOperation.Unknown) {
                lastActivityMillis = System.currentTimeMillis();
                return response;
            } else {
                // wyślij do terminala komunikat 'START' ze stosownym guid transakcji
                try {
                    // Here send returns the terminal's answer; a send error is swallowed, so the
                    // caller's loop retries.
                    response = session.send(FleetPacketUtils.buildStartRequest(transactionId));
                    if (response.getOperation() != PepOperation.Unknown) {
                        lastActivityMillis = System.currentTimeMillis();
                        return response;
                    }
                }
                catch (Exception e) {
                    // błąd komunikacji - próbujemy ponownie w kolejnym przejściu pętli
                }
            }
        } else {
            context.context.log(Level.WARNING, "Zlecenie weryfikacji ostatniej transakcji odrzucone");
            throw new Exception("Brak potwierdzenia wykonania transakcji.");
        }
        
        return null;
    }
}
