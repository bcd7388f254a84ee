/*
 * Runs one card-terminal operation for a PaymentRequest and reports the outcome on the request and
 * the cashier display. execute logs the start, calls runTransaction, then sets success and
 * completion, or records the rejection on TransactionException3. runTransaction opens a new
 * connection and sends the opening message for the operation type. It then loops over terminal
 * messages, answering print and prompt requests through MessageCodec.handleRequest, until a
 * closing message arrives or a check throws. cashBackAmount carries the cash back from
 * runTransaction to execute.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;

class TransactionHandler2 implements TerminalHandler {

  private final CashierDisplay display;
  private final TerminalContext3 context;

  /**
   * Set by runTransaction for sale and last-transaction runs from the cashier prompt, and replaced
   * by the terminal's amount when an S2 reply reports one; execute copies it to the request only
   * when it is not null.
   */
  private INumber cashBackAmount = null;

  TransactionHandler2(CashierDisplay display, TerminalContext3 context) {
    this.display = display;
    this.context = context;
  }

  /**
   * Catches only TransactionException3, the type runTransaction wraps failures into; both outcomes
   * mark the request completed and end the display with finish.
   */
  @Override
  public void execute(PaymentRequest request) {
    this.display.closePrompt();
    this.display.showMessage("Komunikacja z terminalem...");
    try {
      if (request.getOperationType() == CardOperationType.CPD_Sale) {
        this.context.logger.log(Level.FINE, String.format("-> Rozpoczęcie transakcji na kwotę %sz\u0142", request.getAmount().toStringFormatted("0.00")));
      }
      else if (request.getOperationType() == CardOperationType.CPD_Refund) {
        this.context.logger.log(Level.FINE, String.format("-> Rozpoczęcie transakcji zwrotu na kwotę %sz\u0142", request.getAmount().toStringFormatted("0.00")));
      }
      else if (request.getOperationType() == CardOperationType.CPD_DayReport) {
        this.context.logger.log(Level.FINE, "-> Rozpoczęcie operacji pobrania raportu zamknięcia dnia");
      }
      else if (request.getOperationType() == CardOperationType.CPD_Pairing) {
        this.context.logger.log(Level.FINE, "-> Rozpoczęcie operacji parowania urządzenia");
      }
      else if (request.getOperationType() == CardOperationType.CPD_LastTransaction) {
        this.context.logger.log(Level.FINE, "-> Rozpoczęcie operacji pobrania ostatniej transakcji");
      }
      else if (request.getOperationType() == CardOperationType.CPD_Menu) {
        this.context.logger.log(Level.FINE, "-> Rozpoczęcie operacji wywołania menu terminala");
      }
      else {
        this.context.logger.log(Level.FINE, "-> Rozpoczęcie operacji");
      }
      // Any failure inside arrives here as TransactionException3 and skips the success steps
      // below.
      runTransaction(request);
      // Day report, last transaction, pairing and menu count as operations; sale and any other
      // type are logged as transactions.
      if (request.getOperationType() == CardOperationType.CPD_DayReport || request.getOperationType() == CardOperationType.CPD_LastTransaction || request.getOperationType() == CardOperationType.CPD_Pairing || request.getOperationType() == CardOperationType.CPD_Menu) {
        this.context.logger.log(Level.FINE, String.format("<- Zakończono operację"));
      }
      else {
        this.context.logger.log(Level.FINE, String.format("<- Zakończono transakcję"));
      }
      request.setSuccess(true);
      request.setCompleted(true);
      request.setErrorMessage("");
      request.setResponseText("");
      // The request's cash back is overwritten only when this handler holds an amount.
      if (this.cashBackAmount != null) {
        request.setCashBackAmount(this.cashBackAmount);
      }
      if (request.getOperationType() == CardOperationType.CPD_DayReport || request.getOperationType() == CardOperationType.CPD_LastTransaction) {
        this.display.showMessage("Transakcja zakończona.");
        this.display.finish();
      }
      else if (request.getOperationType() == CardOperationType.CPD_Pairing) {
        this.display.showMessage("Parowanie zakończone.");
        this.display.finish();
      }
      else if (request.getOperationType() == CardOperationType.CPD_Menu) {
        this.display.showMessage("Operacja zakończona.");
        this.display.finish();
      }
      else {
        this.display.showMessage("Transakcja zaakceptowana.");
        this.display.finish();
      }
    }
    catch (TransactionException3 ex) {
      this.context.logger.log(Level.WARNING, "<- Operacja odrzucona: " + ex.getMessage());
      request.setSuccess(false);
      request.setCompleted(true);
      // A null exception message leaves the request's earlier error text unchanged.
      if (ex.getMessage() != null) {
        request.setErrorMessage(ex.getMessage());
      }
      request.setResponseText("");
      this.display.showMessage(ex.getMessage());
      this.display.finish();
    }
  }

  /**
   * Local flags carry state between loop rounds. statusSent limits cancellation to one status
   * request until the next I1, and startConfirmed and menuAcked turn off the start timeouts.
   * sendingToPrinter and printed track the receipt printing that decides when a menu run ends. Any
   * exception from the body leaves as TransactionException3.
   */
  private void runTransaction(PaymentRequest request) throws TransactionException3 {
    try {
      // Starts as the stored key, is replaced on a B2 pairing confirmation and is saved only on
      // B4.
      byte[] params = this.context.frobParams;
      boolean statusSent = false;
      boolean startConfirmed = false;
      boolean sendingToPrinter = false;
      boolean menuAcked = false;
      // Time of the last K2 in milliseconds; 0 means none has arrived, which keeps a menu run
      // looping.
      long printed = 0;
      // Disconnecting first makes each call start on a new connection; the busy flag set here is
      // cleared in the finally block.
      this.context.connection.disconnect();
      this.context.connection.connect();
      this.context.connection.setBusy(true);
      String token;
      TerminalMessage message;
      // The day report is sent and the method returns at once without reading any reply; the
      // finally block still clears busy and releases the connection.
      if (request.getOperationType() == CardOperationType.CPD_DayReport) {
        DayReportMessage dayReport = new DayReportMessage();
        dayReport.setCode("20");
        dayReport.setDescription("Zamknięcie dnia na kasie");
        dayReport.getToken();
        this.display.showMessage("Wysyłanie zlecenia na terminal...");
        this.context.connection.send(dayReport);
        return;
      }
      // Pairing sends the connection's protocol version code, fixed manufacturer and device type
      // strings and the connection's device id; the B2 reply must carry this message's token.
      if (request.getOperationType() == CardOperationType.CPD_Pairing) {
        PairingMessage pairingMessage = new PairingMessage();
        pairingMessage.setProtocolVersion(this.context.connection.version.getCode());
        pairingMessage.setManufacturer("Example Company Ltd");
        pairingMessage.setDeviceType("PC-POS7/mPos");
        pairingMessage.setDeviceId(this.context.connection.deviceId);
        token = pairingMessage.getToken();
        this.context.connection.send(pairingMessage);
      }
      else if (request.getOperationType() == CardOperationType.CPD_Menu) {
        MenuResponseMessage menuMessage = new MenuResponseMessage();
        this.context.connection.send(menuMessage);
        token = menuMessage.getToken();
      }
      else if (request.getOperationType() == CardOperationType.CPD_Sale || request.getOperationType() == CardOperationType.CPD_LastTransaction) {
        this.cashBackAmount = CardPaymentTools.askCashBackAmount(this.display, request, this.context.settings);
        PaymentMessage paymentMessage = new PaymentMessage();
        if (request.getOperationType() == CardOperationType.CPD_Sale) {
          paymentMessage.setTransactionType("S");
          paymentMessage.setTransactionNumber(Integer.toString(request.getTransactionId()));
        }
        else if (request.getOperationType() == CardOperationType.CPD_LastTransaction) {
          paymentMessage.setTransactionType("C");
          paymentMessage.setTransactionNumber("");
        }
        paymentMessage.setDeviceId(this.context.connection.deviceId);
        paymentMessage.setAmount(MessageCodec.formatAmount(request.getAmount()));
        paymentMessage.setTipAmount("0");
        paymentMessage.setFeeAmount("0");
        paymentMessage.setCurrency("PLN");
        // A non-zero cash back sends its formatted amount and leaves the flag at the message's
        // default; null or zero sends amount 0 and flag 0.
        if (this.cashBackAmount != null && !this.cashBackAmount.isZero()) {
          paymentMessage.setCashBackAmount(MessageCodec.formatAmount(this.cashBackAmount));
        }
        else {
          paymentMessage.setCashBackAmount("0");
          paymentMessage.setCashBackFlag("0");
        }
        token = paymentMessage.getToken();
        this.context.connection.send(paymentMessage);
      }
      else if (request.getOperationType() == CardOperationType.CPD_Refund || request.getOperationType() == CardOperationType.CPD_Reversal) {
        throw new TransactionException3("Operacja nie jest wspierana bezpośrednim wywołaniem. Konieczne użycie wywołania menu aplikacji terminala.");
      }
      else {
        throw new TransactionException3("Operacja nie jest wspierana.");
      }
      // The timeouts below are measured from here, after the opening message has been sent.
      long startTime = System.currentTimeMillis();
      this.display.showMessage("Przetwarzanie...");
      // Each round reads one message, handles it, then runs the cancel, connection and timeout
      // checks. Non-menu operations never leave through the loop condition: they end only by
      // returning on B4, SB or S2, or by an exception.
      do {
        message = this.context.connection.receive();
        switch (message.getType()) {
          // Pairing confirmation: after the token check, params is replaced with
          // MessageCodec.generateKey's result and sent through createKeyMessage. The B4 reply must
          // match that key message's token.
          case B2: {
            this.display.closePrompt();
            ConfirmMessage confirmMessage = (ConfirmMessage)message;
            MessageCodec.verifyToken(confirmMessage, token);
            params = MessageCodec.generateKey();
            TerminalMessage response = MessageCodec.createKeyMessage(confirmMessage, params);
            token = response.getToken();
            this.context.connection.send(response);
            this.display.closePrompt();
            break;
          }
          // Key acknowledged: only now does params go to the parameter store, the context and the
          // connection, and the pairing run ends.
          case B4: {
            this.display.closePrompt();
            ParamsMessage paramsMessage = (ParamsMessage)message;
            MessageCodec.verifyToken(paramsMessage, token);
            MessageCodec.saveKey(this.context.parameterStore, params);
            this.context.frobParams = params;
            this.context.connection.setKey(params);
            // A failure while describing the key is only logged, so pairing still completes.
            try {
              this.context.logger.log(Level.FINE, String.format("FROB_PARAMS[" + MessageCodec.describeParams(ThreadUtils.bytesToHex(params)) + "]"));
            }
            catch (Exception ex) {
              this.context.logger.log(Level.FINE, String.format("FROB_PARAMS[" + ex.getMessage() + "]"));
            }
            return;
          }
          // Terminal text confirms the operation has started, which turns off the start timeouts,
          // and re-arms the cancel status request.
          case I1: {
            this.display.closePrompt();
            statusSent = false;
            startConfirmed = true;
            DisplayTextMessage textMessage = (DisplayTextMessage)message;
            this.display.showMessage(textMessage.getText());
            break;
          }
          // Terminal requests K1 to K7 follow one pattern: the connection is marked as handling a
          // request while MessageCodec.handleRequest builds the answer, and the answer is sent. K1
          // also marks printing as in progress.
          case K1: {
            this.display.closePrompt();
            this.context.connection.setHandlingRequest(true);
            ReceiptStartMessage startMessage = (ReceiptStartMessage)message;
            TerminalMessage response = MessageCodec.handleRequest(this.display, startMessage);
            this.context.connection.send(response);
            this.context.connection.setHandlingRequest(false);
            this.display.closePrompt();
            sendingToPrinter = true;
            break;
          }
          // K2 ends printing and records its time, which starts the menu's 2.5 s wait.
          case K2: {
            this.display.closePrompt();
            this.context.connection.setHandlingRequest(true);
            ReceiptLineMessage lineMessage = (ReceiptLineMessage)message;
            TerminalMessage response = MessageCodec.handleRequest(this.display, lineMessage);
            this.context.connection.send(response);
            this.context.connection.setHandlingRequest(false);
            this.display.closePrompt();
            sendingToPrinter = false;
            printed = System.currentTimeMillis();
            break;
          }
          case K3: {
            this.display.closePrompt();
            this.context.connection.setHandlingRequest(true);
            PrintLineMessage printLine = (PrintLineMessage)message;
            TerminalMessage response = MessageCodec.handleRequest(this.display, printLine);
            this.context.connection.send(response);
            this.context.connection.setHandlingRequest(false);
            this.display.closePrompt();
            break;
          }
          case K4: {
            this.display.closePrompt();
            this.context.connection.setHandlingRequest(true);
            CardReadMessage cardReadMessage = (CardReadMessage)message;
            TerminalMessage response = MessageCodec.handleRequest(this.display, cardReadMessage);
            this.context.connection.send(response);
            this.context.connection.setHandlingRequest(false);
            this.display.closePrompt();
            break;
          }
          case K5: {
            this.display.closePrompt();
            this.context.connection.setHandlingRequest(true);
            ApprovalMessage approvalMessage = (ApprovalMessage)message;
            TerminalMessage response = MessageCodec.handleRequest(this.display, approvalMessage);
            this.context.connection.send(response);
            this.context.connection.setHandlingRequest(false);
            this.display.closePrompt();
            break;
          }
          case K6: {
            this.display.closePrompt();
            this.context.connection.setHandlingRequest(true);
            ReceiptFooterMessage footerMessage = (ReceiptFooterMessage)message;
            TerminalMessage response = MessageCodec.handleRequest(this.display, footerMessage);
            this.context.connection.send(response);
            this.context.connection.setHandlingRequest(false);
            this.display.closePrompt();
            break;
          }
          case K7: {
            this.display.closePrompt();
            this.context.connection.setHandlingRequest(true);
            SignatureMessage signatureMessage = (SignatureMessage)message;
            TerminalMessage response = MessageCodec.handleRequest(this.display, signatureMessage);
            this.context.connection.send(response);
            this.context.connection.setHandlingRequest(false);
            this.display.closePrompt();
            break;
          }
          // SB is checked against the token of the last message sent and ends the run.
          case SB: {
            this.display.closePrompt();
            SbDataPacket packet = (SbDataPacket)message;
            MessageCodec.verifyToken(packet, token);
            return;
          }
          // A2 only acknowledges the menu request; the loop keeps running until the printing wait
          // is over.
          case A2: {
            this.display.closePrompt();
            ResultMessage resultMessage = (ResultMessage)message;
            MessageCodec.verifyToken(resultMessage, token);
            menuAcked = true;
            break;
          }
          // A reported amount replaces the declared one only when both exist. For example, a
          // declared 50 and a reported 40 show a warning, and execute then stores 40. An empty
          // report keeps the declared amount.
          case S2: {
            this.display.closePrompt();
            CashBackResultMessage cashBackResult = (CashBackResultMessage)message;
            MessageCodec.verifyToken(cashBackResult, token);
            if (cashBackResult.getCashBackAmount().length() > 0 && this.cashBackAmount != null) {
              INumber amount = MessageCodec.parseAmount(cashBackResult.getCashBackAmount());
              if (amount.compareTo(this.cashBackAmount) != 0) {
                this.display.showWarning("Kwota CashBack inna niż zadeklarowana");
              }
              this.cashBackAmount = amount;
            }
            return;
          }
          // EMPTY leaves the prompt as it is and goes straight to the checks, so timeouts and
          // cancellation are still tested.
          case EMPTY: {
            break;
          }
          // Unknown types are logged and skipped; the loop does not stop on them.
          default: {
            this.display.closePrompt();
            this.context.logger.log(Level.WARNING, "    Nieobsługiwany: " + message.getType());
            break;
          }
        }
        // A cancel on the display sends one status request; statusSent stays true until the next
        // I1, so later rounds do not send it again.
        if (this.display.isCancelled() && !statusSent) {
          statusSent = true;
          StatusRequestMessage statusRequest = new StatusRequestMessage();
          this.context.connection.send(statusRequest);
        }
        // A dropped connection is closed and reported as an error instead of waiting further.
        if (!this.context.connection.isConnected()) {
          this.context.connection.disconnect();
          throw new TransactionException3("Brak połączenia z terminalem");
        }
        // A sale gets no I1 within 30000 ms of the send while the connection is still busy, so it
        // fails. The check runs only after receive returns.
        if (this.context.connection.isBusy() && !startConfirmed && request.getOperationType() == CardOperationType.CPD_Sale && System.currentTimeMillis() - startTime >= 30000L) {
          throw new TransactionException3("Brak potwierdzenia rozpoczęcia płatności na terminalu, zweryfikuj parowanie urządzenia");
        }
        // Last transaction waits 10000 ms for I1; the menu check below waits the same time for A2.
        if (!startConfirmed && request.getOperationType() == CardOperationType.CPD_LastTransaction && System.currentTimeMillis() - startTime >= 10000L) {
          throw new TransactionException3("Brak potwierdzenia rozpoczęcia operacji na terminalu, możliwy brak wsparcia dla operacji na terminalu.");
        }
        if (!menuAcked && request.getOperationType() == CardOperationType.CPD_Menu && System.currentTimeMillis() - startTime >= 10000L) {
          throw new TransactionException3("Brak potwierdzenia odebrania żądania uruchomienia aplikacji terminala, możliwy brak wsparcia dla operacji na terminalu.");
        }
        // a menu operation ends 2.5 s after the last K2 message, unless a new K1 has started meanwhile
      } while (request.getOperationType() != CardOperationType.CPD_Menu || sendingToPrinter || printed <= 0L || System.currentTimeMillis() - printed < 2500L);
    }
    catch (TransactionException3 t) {
      throw t;
    }
    catch (Throwable t2) {
      throw new TransactionException3(t2.getMessage());
    }
    finally {
      this.context.connection.setBusy(false);
      this.display.closePrompt();
      this.context.connection.release(true);
    }
  }

  @Override
  public boolean isAvailable() {
    return this.context.isReady();
  }
}
