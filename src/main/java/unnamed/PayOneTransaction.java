/*
 * Runs one card operation for a PaymentRequest on the driver's shared protocol and reports the
 * outcome on the request and the cashier display. runOperation opens the link, selects the
 * language, registers and sends the operation's command. It then polls the terminal and
 * acknowledges each known message until a Completion arrives or checkTimeout throws. execute turns
 * that into success or failure, because every failure reaches it as a TransactionException3, and
 * it marks the request completed either way.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;

class PayOneTransaction implements TerminalHandler {
  private final CashierDisplay context;
  private final PayOneDriver driver;
  /**
   * Cash back chosen during a sale; it is copied to the request on success when it is not zero.
   */
  private INumber extraAmount = null;

  PayOneTransaction(CashierDisplay context, PayOneDriver driver) {
    this.context = context;
    this.driver = driver;
  }

  @Override
  public void execute(PaymentRequest request) {
    // Clears any open prompt before the terminal dialogue starts.
    this.context.closePrompt();

    try {
      if (request.getOperationType() == CardOperationType.CPD_DayReport) {
        this.driver.logger.log(Level.FINE, "-> Rozpoczęcie operacji pobrania raportu zamknięcia dnia");
      } else if (request.getOperationType() == CardOperationType.CPD_LastTransaction) {
        this.driver.logger.log(Level.FINE, "-> Rozpoczęcie operacji pobrania ostatniej transakcji");
      } else if (request.getOperationType() == CardOperationType.CPD_Refund) {
        // Day reports and receipt repeats never read the amount; only refunds and sales log it.
        this.driver.logger.log(Level.FINE, String.format("-> Rozpoczęcie transakcji zwrotu na kwotę %szł", request.getAmount().toStringFormatted("0.00")));
      } else {
        this.driver.logger.log(Level.FINE, String.format("-> Rozpoczęcie transakcji na kwotę %szł", request.getAmount().toStringFormatted("0.00")));
      }

      this.runOperation(request);
      if (request.getOperationType() != CardOperationType.CPD_DayReport && request.getOperationType() != CardOperationType.CPD_LastTransaction) {
        this.driver.logger.log(Level.FINE, String.format("<- Zakończono transakcję"));
      } else {
        this.driver.logger.log(Level.FINE, String.format("<- Zakończono operację"));
      }

      // Reached only after a Completion message, because runOperation returns on nothing else.
      request.setSuccess(true);
      request.setCompleted(true);
      request.setErrorMessage("");
      request.setResponseText("");
      if (this.extraAmount != null && !this.extraAmount.isZero()) {
        request.setCashBackAmount(this.extraAmount);
      }

      if (request.getOperationType() != CardOperationType.CPD_DayReport && request.getOperationType() != CardOperationType.CPD_LastTransaction) {
        this.context.showMessage(Messages3.getBundle().getString("TPayOneTransaction.Transakcja_zaakceptowana"));
        // Keeps the acceptance message visible for 1.5 seconds before the display is finished;
        // reports finish at once.
        ThreadUtils.sleep(1500);
        this.context.finish();
      } else {
        this.context.showMessage(Messages3.getBundle().getString("TPayOneTransaction.Zakonczono"));
        this.context.finish();
      }
    } catch (TransactionException3 e) {
      this.driver.logger.log(Level.WARNING, "<- " + e.getLocalizedMessage());
      request.setSuccess(false);
      // Failures still mark the request completed, with success false and the exception text as
      // the error.
      request.setCompleted(true);
      request.setErrorMessage(e.getLocalizedMessage());
      request.setResponseText("");
      this.context.showMessage(e.getLocalizedMessage());
      this.context.finish();
    }
  }

  private void runOperation(PaymentRequest request) throws TransactionException3 {
    try {
      this.context.showMessage(Messages3.getBundle().getString("TPayOneTransaction.Komunikacja_z_terminalem"));
      this.driver.protocol.open();
      this.driver.protocol.selectLanguage();
      this.driver.protocol.register();
      if (request.getOperationType() == CardOperationType.CPD_Sale) {
        // The cash-back prompt gets the driver's offline flag, and its answer is sent along with
        // the sale amount.
        this.extraAmount = CardPaymentTools.askCashBackAmount(this.context, request, this.driver.offline);
        this.driver.protocol.authorize(request.getAmount(), this.extraAmount);
      } else if (request.getOperationType() == CardOperationType.CPD_Refund) {
        this.driver.protocol.refund(request.getAmount());
      } else if (request.getOperationType() == CardOperationType.CPD_DayReport) {
        this.driver.protocol.endOfDay();
      } else {
        if (request.getOperationType() != CardOperationType.CPD_LastTransaction) {
          // Any other operation type fails here, after language selection and registration but
          // before any operation command is sent.
          throw new TransactionException3(Messages3.getBundle().getString("TPayOneTransaction.Operacja_nie_jest_wspierana"));
        }

        this.driver.protocol.repeatReceipt();
      }

      // Polls until a Completion returns. Every pass ends with checkTimeout, so empty reads from
      // the terminal layer count toward the silence limit.
      while(true) {
        while(true) {
          ApduMessage message = this.driver.protocol.receive();
          if (message.isValid()) {
            int command = message.getCommand();
            switch(command) {
            case 1039:
              this.driver.logger.log(Level.INFO, "   [Status-Information]");
              this.driver.protocol.sendAck();
              break;
            case 1279:
              this.driver.logger.log(Level.INFO, "   [Intermediate Status Information]");
              this.driver.protocol.sendAck();
              // The ACK goes out first; the message may then change the silence limit, and its
              // text is shown to the cashier.
              this.driver.protocol.applyStatusTimeout(message);
              TerminalResponses.extractDisplayText(message, this.context);
              break;
            case 1551:
              this.driver.logger.log(Level.INFO, "   [Completion]");
              this.driver.protocol.sendAck();
              return;
            case 1566:
              this.driver.logger.log(Level.INFO, "   [Abort]");
              this.driver.protocol.sendAck();
              // If checkResultCode returns without throwing, polling continues.
              TerminalResponses.checkResultCode(message);
              break;
            case 1745:
              this.driver.logger.log(Level.INFO, "   [Print Line]");
              this.driver.protocol.sendAck();
              break;
            case 1747:
              this.driver.logger.log(Level.INFO, "   [Print Text-Block]");
              this.driver.protocol.sendAck();
              if (this.driver.printOnEcr) {
                // Text blocks are always acknowledged but printed only when printing on the ECR is
                // configured.
                TerminalResponses.printOutputLines(message, this.context, this.driver.terminalInfo);
              }
              break;
            // Unknown commands are logged but not acknowledged.
            default:
              this.driver.logger.log(Level.INFO, "   Nieznany rozkaz [" + message.getCommandText() + "]");
            }
          }

          this.driver.protocol.checkTimeout();
        }
      }
    } catch (Exception e) {
      // Also catches a TransactionException3 thrown inside, so every message reaching execute
      // starts with the bundle's failure text followed by the original message.
      throw new TransactionException3(Messages3.getBundle().getString("TPayOneTransaction.Operacja_zakonczona_niepowodzeniem") + e.getMessage());
    } catch (Throwable e) {
      // Throwables that are not Exceptions are logged with their stack trace and wrapped with the
      // cause kept.
      this.driver.logger.logException(Level.SEVERE, "Błąd podczas komunikacji z terminalem.", e);
      throw new TransactionException3(Messages3.getBundle().getString("TPayOneTransaction.Blad_podczas_komunikacji_z_terminalem"), e);
    }
  }

  @Override
  public boolean isAvailable() {
    // PayOneDriver fixes this at true, so the handler always reports itself available.
    return this.driver.isReadyForRefund();
  }
}
