/*
 * Runs card operations against a payment terminal over a session built from the shared
 * TerminalContext, and reports the outcome on the PaymentRequest. execute calls
 * performTransaction, which opens the session and sends an initialisation request. It then
 * branches into a day-report download, a last-transaction fetch, or a sale/refund message loop.
 * During a sale, questions that need an answer go to waitForUserResponse, which may park a
 * terminal reply in pendingResponse for the loop to pick up. Approved replies go to handleReceipt
 * for printing and the signature check, which may call cancelTransaction; failures surface as
 * TransactionException3, which execute turns into a completed but unsuccessful request.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Card transaction handling for the payment terminal.
 */
class TransactionHandler implements TerminalHandler {

	// Terminal dialog
	final CashierDisplay terminalDialog;

	// The CashBack amount
	private INumber cashBackAmount = null;

	// Terminal message received while waiting for user input, left for the transaction loop
	private TerminalResponse2 pendingResponse = null;

	// Internal variable for marking if waiting for user input
	boolean waitingForInput;

	// Context with shared resources
	private final TerminalContext context;

	/**
	 * The handler holds no session of its own; each performTransaction call builds a fresh
	 * TerminalSession2 from the context passed in here.
	 */
	TransactionHandler(CashierDisplay terminalDialog, TerminalContext context) {
		this.terminalDialog = terminalDialog;
		this.context = context;
	}

	/**
	 * A TransactionException3 from performTransaction marks the request completed but
	 * unsuccessful, with the exception message as the error text. A normal return marks it
	 * successful with empty error and response text. Only TransactionException3 is caught, so any
	 * other exception propagates to the caller.
	 */
	@Override
	public void execute(PaymentRequest request) {
		// Any open prompt is closed first, so the status message below is the only text shown
		// while the terminal is contacted.
		terminalDialog.closePrompt();
		terminalDialog.showMessage("Komunikacja z terminalem...");

		try {
			// The log line depends on the operation type: report and last-transaction requests
			// carry no amount, so only refunds and payments format request.getAmount() with two
			// decimals.
			if(request.getOperationType() == CardOperationType.CPD_DayReport)
			{
				context.logger.log(Level.FINE, "-> Rozpoczęcie operacji pobrania raportu zamknięcia dnia");
			}
			else if(request.getOperationType() == CardOperationType.CPD_LastTransaction) {
				context.logger.log(Level.FINE, "-> Rozpoczęcie operacji pobrania ostatniej transakcji");
			}
			else if(request.getOperationType() == CardOperationType.CPD_Refund) {
				context.logger.log(Level.FINE, String.format("-> Rozpoczęcie transakcji zwrotu na kwotę %sz\u0142", request.getAmount().toStringFormatted("0.00")));
			}
			else {
				context.logger.log(Level.FINE, String.format("-> Rozpoczęcie transakcji na kwotę %sz\u0142", request.getAmount().toStringFormatted("0.00")));
			}

			terminalDialog.showDetails("");

			// The receipt collects TLV data from the terminal replies during the operation, and
			// the printing helpers read it later.
			ReceiptData2 receipt = new ReceiptData2(request);
			// The request is passed along with its separate fields because performTransaction
			// still needs it for the POS and operator ids, the request time and the cashback
			// question.
			performTransaction(request.getAmount(), request.getDocumentNumber(), request.getOperationType(), request.getCashierNumber(), request.getShiftNumber(), receipt, request);

			if(request.getOperationType() == CardOperationType.CPD_DayReport || request.getOperationType() == CardOperationType.CPD_LastTransaction) {
				context.logger.log(Level.FINE, String.format("<- Zakończono operację"));
			}
			else {
				context.logger.log(Level.FINE, String.format("<- Zakończono transakcję"));
			}

			// These flags are set only after performTransaction returns normally, and that
			// includes an approved payment whose receipt printing failed and was reported only as
			// a warning.
			request.setSuccess(true);
			request.setCompleted(true);
			request.setErrorMessage("");
			request.setResponseText("");

			// cashBackAmount holds the amount the terminal confirmed after approval. It is null
			// when no cashback was entered or the terminal reported none, and in that case the
			// request is left untouched.
			if (cashBackAmount != null)
				request.setCashBackAmount(cashBackAmount);

			// Report and last-transaction operations leave their own result message on the dialog,
			// so they skip the acceptance message and its 1.5 second pause and finish at once.
			if(request.getOperationType() != CardOperationType.CPD_DayReport && request.getOperationType() != CardOperationType.CPD_LastTransaction) {
				terminalDialog.showMessage("Transakcja zaakceptowana.");
				ThreadUtils.sleep(1500);
				terminalDialog.finish();
			} else {
				terminalDialog.finish();
			}
		} catch (TransactionException3 te) {
			context.logger.log(Level.WARNING, "<- " + te.getMessage());

			request.setSuccess(false);
			request.setCompleted(true);
			request.setErrorMessage(te.getMessage());
			request.setResponseText("");

			ThreadUtils.sleep(250);
			terminalDialog.showMessage(te.getMessage());
			terminalDialog.finish();
		}
	}

	/**
	 * The finally block closes the session on every exit, including the early returns for reports.
	 * The first exchange is an initialisation request with four TLV fields: POS id, operator id,
	 * request time, and a fixed value under tag 1C19. A reply whose getText(0, 2) is not 0, or
	 * cannot be parsed, aborts the operation before any amount is sent.
	 */
	private void performTransaction(INumber amount, int documentNumber, CardOperationType t, int cashierNumber,
			int shiftNumber, ReceiptData2 receiptData, PaymentRequest request) throws TransactionException3 {
		TerminalSession2 session = new TerminalSession2(context.connection,
				context.logger, context.sessionSettings,
				context.ready, context.timeoutSettings,
				context.merchantId, context.terminalId);

		try {
			session.open();

			List<TlvField> parameters = new ArrayList<>();

			TlvField tlv_10 = new TlvField();
			tlv_10.setValue("1C10", request.getPosId());
			parameters.add(tlv_10);

			TlvField tlv_11 = new TlvField();
			tlv_11.setValue("1C11", request.getOperatorId());
			parameters.add(tlv_11);

			TlvField tlv_12 = new TlvField();
			// The request time is sent as text under tag 1C12 in yyyy/MM/dd HH:mm:ss form.
			tlv_12.setValue("1C12", request.getRequestTime().format("yyyy/MM/dd HH:mm:ss"));
			parameters.add(tlv_12);

			TlvField tlv_19 = new TlvField();
			tlv_19.setValue("1C19", "0046010");
			parameters.add(tlv_19);

			session.sendRequest(parameters, "2841111", "0", "", "", "", "", "0");
			TerminalResponse2 p = session.receive(true);

			// TransactionException3 is rethrown as it is, so the specific rejection text is not
			// replaced by the generic communication error that the broader catch gives to parse
			// failures.
			try {
				int responseStatus = Integer.parseInt(p.getText(0, 2));
				if (responseStatus != 0) {
					throw new TransactionException3("Terminal odrzuca inicjalizacj\u0119 transakcji");
				}
			} catch(TransactionException3 te) {
				throw te;
			} catch(Exception te) {
				throw new TransactionException3("Błąd komunikacji z terminalem.");
			}

			ThreadUtils.sleep(2000);

			// Report and last-transaction requests finish here through their own message exchanges
			// and return before the cashback question is asked.
			if(t == CardOperationType.CPD_DayReport) {
				fetchDayReport(session);
				return;
			}
			else if(t == CardOperationType.CPD_LastTransaction) {
				fetchLastTransaction(receiptData, session);
				return;
			}

			// Zapytaj o kwotę cashback
			cashBackAmount = CardPaymentTools.askCashBackAmount(terminalDialog,
					request, context.cashBackEnabled);

			// Amounts go to the terminal in minor units, zero-padded to twelve digits. With
			// cashback, the amount field carries purchase plus cashback and the operation becomes
			// 09. For example, 50.00 with 20.00 cashback gives amountStr 000000007000 and
			// cashBackStr 000000002000.
			String amountStr = amount.multiply(TNumbersFactory.HUNDRED).toStringFormatted("000000000000");
			String cashBackStr = "";
			String operationStr = "00";
			if (cashBackAmount != null)
			{
				cashBackStr = cashBackAmount.multiply(TNumbersFactory.HUNDRED).toStringFormatted("000000000000");
				INumber cashBackAmount2 = amount.multiply(TNumbersFactory.HUNDRED).add(cashBackAmount.multiply(TNumbersFactory.HUNDRED));
				amountStr = cashBackAmount2.toStringFormatted("000000000000");
				operationStr = "09";
			}

			// A refund always uses operation 20. This overrides 09 even when a cashback amount was
			// entered, and the amount strings keep their cashback values.
			if(t == CardOperationType.CPD_Refund)
				operationStr = "20";

			// The same operation and amount strings are later passed to handleReceipt, so a
			// cancellation after a rejected signature repeats exactly the values of this request.
			session.sendMessage("2811011", operationStr, amountStr, cashBackStr, "", "", "", "", "", "", "0");
			terminalDialog.showMessage("Prosz\u0119 czeka\u0107...");

			// The loop ends only by return (approval, or approval followed by a printing problem)
			// or by an exception. Unknown message codes are logged and the loop waits for the next
			// message.
			while(true)
			{
				// A reply captured inside waitForUserResponse is processed before the session is
				// read again. The field is cleared right away so the same reply is never handled
				// twice.
				p = pendingResponse != null ? pendingResponse : session.receive(true);
				pendingResponse = null;

				switch(p.getCode())
				{
					case 2830110: // ustawienie czasu oczekiwania
						// The terminal's value is multiplied by 1000 before it reaches
						// session.setTimeout, so 30 becomes 30000.
						session.setTimeout(Integer.parseInt(p.getText(0, 2)) * 1000);
						break;
					case 2830010: // błąd terminala
						context.logger.log(Level.WARNING, "Terminal zg\u0142asza b\u0142\u0105d.");
						break;
					case 2820110: // czekanie na zamkniecie transakcji
						terminalDialog.showMessage("Prosz\u0119 czeka\u0107...");
						break;
					case 2820010: // pytanie do uzytkownika
						// pytanie o płatność mobilną jest pomijane
						if(context.mobileWalletEnabled && p.getText(0, 3).contains("Czy uzyc platnosci mobilnej?"))
							break;

						// When the value at index 5 is anything other than "0", the terminal
						// expects an answer, and the question is handed to waitForUserResponse.
						// Otherwise the text at index 3 is only displayed. The skipped
						// mobile-payment question gets no answer from here.
						if(!p.getText(0, 5).equals("0")) {
							waitForUserResponse(session, p);
							break;
						}

						terminalDialog.showMessage(p.getText(0, 3));
						break;
					case 2810000: // odpowiedz
						// responseStatus starts at 9999, so the catch below can tell an approved
						// reply (0) apart from a parse failure or a decline. signatureFailure
						// separates a cashier-rejected signature from other errors that occur
						// after approval.
						int responseStatus = 9999;
						boolean signatureFailure = false;

						try {

							String errorMessage = "";

							responseStatus = Integer.parseInt(p.getText(0, 4));

							// The reply's TLV objects are added to the receipt before the status
							// is judged, so decline slips and the decline message can already use
							// them.
							if (p.getObjects() != null)
								receiptData.addData(p.getObjects());

							// Each known decline code maps to a fixed message. Codes 4400 to 4404,
							// 1000 and unknown codes also print a decline slip before throwing;
							// the other listed codes only throw.
							switch (responseStatus) {
								case 4424:
									throw new TransactionException3("Wymagane dane i rejestracja klienta.");

								case 4423:
									throw new TransactionException3("Wymagana rejestracja klienta.");

								case 4422:
									throw new TransactionException3("Przekroczenie dziennego limitu ilościowego karty.");

								case 4421:
									throw new TransactionException3("Przekroczenie dziennego limitu kwoty karty.");

								case 4420:
									throw new TransactionException3("Przekroczenie dziennego limitu kwoty terminala.");

								case 4412:
									throw new TransactionException3("Transakcja odrzucona, ponieważ żądany system kart nie pasuje do PAN w transakcji.");

								case 4411:
									throw new TransactionException3("Batch terminala jest pełny. Wymagane jest przesłanie transakcji.");

								case 4410:
									throw new TransactionException3("Karta nie jest rozpoznawana jako karta lojalnościowa.");

								case 4408:
									throw new TransactionException3("Konfiguracja Multi-merchant jest nieprawidłowa lub wybrany profil sprzedawcy nie jest obsługiwany.");

								case 4407:
									throw new TransactionException3("Transakcja wstrzymana na urządzeniu.");

								case 4404:
									errorMessage = "Kwota uzupełnienia przekracza kwotę preautoryzacji.";
									printDeclineReceipt(receiptData);
									throw new TransactionException3(errorMessage);

								case 4403:
									errorMessage = "Typ lub kwota transakcji pierwotnej oraz zwrotu nie są zgodne.";
									printDeclineReceipt(receiptData);
									throw new TransactionException3(errorMessage);

								case 4402:
									errorMessage = "Oryginalna transakcja nie zatwierdzona";
									printDeclineReceipt(receiptData);
									throw new TransactionException3(errorMessage);

								case 4401:
									errorMessage = "Oryginalna transakcja rozliczona.";
									printDeclineReceipt(receiptData);
									throw new TransactionException3(errorMessage);

								case 4400:
									errorMessage = "Oryginalna transakcja nie znaleziona.";
									printDeclineReceipt(receiptData);
									throw new TransactionException3(errorMessage);

								case 4502:
									throw new TransactionException3("Karta straciła ważność.");

								case 4501:
									throw new TransactionException3("Błąd chipa.");

								case 4500:
									throw new TransactionException3("Karta nie jest rozpoznawana jako karta flotowa.");

								case 4600:
									throw new TransactionException3("Nie znaleziono preautoryzacji.");

								case 4601:
									throw new TransactionException3("Dostępna kwota preautoryzacji jest zbyt mała.");

								case 4602:
									throw new TransactionException3("Token nie mógł zostać przekształcony w numer karty.");

								case 4614:
									throw new TransactionException3("Terminal nie może dokończyć transakcji zakupu..");

								case 4613:
									throw new TransactionException3("Transakcja pierwotna niezatwierdzona.");

								case 4612:
									throw new TransactionException3("Brak ostatniej transakcji.");

								case 4611:
									throw new TransactionException3("Nieprawidłowy typ transakcji lub kwota (większa lub równa od kwoty pierwotnej).");

								case 4610:
									throw new TransactionException3("Funkcja korekty kwotowej jest wyłączona.");

								case 4409:
									throw new TransactionException3("Urządzenie akceptujące karty nie może odczytać karty lojalnościowej.");

								case 4413:
									throw new TransactionException3("Transakcja odrzucona, ponieważ system żądanej karty nie jest odpowiednio skonfigurowany po stronie POS.");

								case 4615:
									throw new TransactionException3("Za słaby poziom bateri.");

								case 4616:
									throw new TransactionException3("Za słaby poziom sygnału GSM.");

								case 0: // success
									// handleReceipt returns false only when the cashier rejected
									// the signature and the cancellation succeeded. The flag stops
									// the catch below from treating that exception as an approved
									// payment.
									if (!handleReceipt(session, p, receiptData, false, operationStr, amountStr, cashBackStr)) {
										signatureFailure = true;
										throw new TransactionException3("Transakcja odrzucona. Niezgodność podpisu.");
									}

									// A 9F03 value of 0 or -1 means the terminal confirmed no
									// cashback, so the field is cleared and execute reports none.
									if (cashBackAmount != null
											&& (p.getAmount(0x9F03) == 0 || p.getAmount(0x9F03) == -1)) {
										cashBackAmount = null;
										terminalDialog
												.showWarning("Płatność wykonana poprawnie jednak karta nie obsługuje funkcji CashBack lub brak potwierdzenia z terminala. Transakcja bez wypłaty gotówki.");
									}

									// Otherwise the terminal's minor-unit value replaces the
									// requested amount. For a request of 20.00 and a 9F03 value of
									// 1500, the cashier sees a warning showing 15.00, and the
									// request is later given 15.00.
									if (cashBackAmount != null
											&& (p.getAmount(0x9F03) != 0 && p.getAmount(0x9F03) != -1)) {
										// sprawdź poprawność kwoty cashback
										INumber transactionCashBackAmount = TNumbersFactory
												.createNumber(p.getAmount(0x9F03))
												.divideStd(TNumbersFactory.HUNDRED, 2);
										
										if (cashBackAmount.compareTo(transactionCashBackAmount) != 0) {
											terminalDialog
													.showWarning("Płatność wykonana poprawnie, wartość CashBack uległa zmianie. Kwota cashback "
															+ transactionCashBackAmount.toStringFormatted("0.00"));
										}

											cashBackAmount = transactionCashBackAmount;
									}

									return;

								case 1000: // decline
									errorMessage = "Odmowa.";
									// The decline message appends the text of the receipt built
									// from the reply data, when that text is not empty.
									String text = receiptData.getReceipt(false).toText();
									if (text != null && text.length() > 0)
										errorMessage += "\n" + text;

									printDeclineReceipt(receiptData);
									throw new TransactionException3(errorMessage);

								default:
									errorMessage = "Transakcja przerwana. Kod błędu: " + responseStatus;
									printDeclineReceipt(receiptData);
									throw new TransactionException3(errorMessage);
							}

						} catch (Throwable t2) {
							// After an approved reply, any later error, such as in receipt
							// printing or cashback handling, is logged and shown as a warning. The
							// method then returns normally, so the payment still counts as
							// successful. Declines and signature failures are rethrown; rethrowing
							// a Throwable compiles because Java treats it as a precise rethrow of
							// what the try block can throw.
							if (responseStatus == 0 && !signatureFailure) {
								context.logger.log(
										Level.SEVERE,
										"Płatność wykonana poprawnie jednak wystąpił probem z wydrukiem potwierdzenia.", t2);
								terminalDialog.showWarning("Płatność wykonana poprawnie jednak wystąpił probem z wydrukiem potwierdzenia.");
								return;
							}

							throw t2;
						}

					// Reached only for unrecognised codes, because every path of the reply case
					// above returns or throws.
					default:
						context.logger.log(Level.WARNING, "Nierozpoznany typ wiadomości: " + p.getCode());
					}
				}
			} catch (TransactionException3 te) {
				// TransactionException3 passes through unchanged. Every other throwable is logged
				// and wrapped in a generic communication error, so callers only ever see
				// TransactionException3 from the session work.
				throw te;
			} catch (Throwable th) {
				context.logger.log(Level.SEVERE, "Wystapił błąd typu \"Throwable\"", th);
				throw new TransactionException3("Poważny błąd podczas komunikacji z terminalem.", th);
			} finally {
				session.close();
			}
		}

		/**
		 * Obsługa paragonów
		 */
		private boolean handleReceipt(TerminalSession2 session, TerminalResponse2 t, ReceiptData2 data, boolean detached,
			String op, String am1, String am2) {
			// In CashierMode.NONE nothing is printed and the result is true. Tag 1B08 is read as a
			// flag string: a '1' at index 3 or 4 asks for a signature, and a '1' at index 5 or 6
			// requires a PIN. Because requirePin is checked first below, it wins over the
			// signature branch.
			if (context.mode != CashierMode.NONE) {
				try {
					String params = t.getData(0x1B08);

					boolean signHolder = false;
					boolean requirePin = false;

					if (params != null) {
						if ((params.charAt(3) == '1') || (params.charAt(4) == '1'))
							signHolder = true;

						if ((params.length() >= 6) && (params.charAt(5) == '1'))
							requirePin = true;

						if ((params.length() >= 7) && (params.charAt(6) == '1'))
							requirePin = true;
					}

					// In detached mode the caller has already started the printer document, so
					// only the slip is printed. When a document is started here, a missing or
					// one-character tag 5F34 value becomes an empty string, and the second
					// argument is true when no signature is required.
					if (!detached) {
						terminalDialog.showMessage("Trwa wydruk paragonu...");

						String signatureData = t.getData(0x5F34);
						if ((signatureData == null) || (signatureData.length() == 1))
							signatureData = new String();
						context.printer.startDocument(false, signHolder != true, signatureData);
					}

					terminalDialog.showMessage("Trwa wydruk pokwitowania...");

					// The non-approval slip is printed when the text at index 3 is "9" or "0", or
					// when a PIN is required. Otherwise the signature branch runs if a signature
					// was requested, and the PIN slip covers every remaining case.
					if (t.getText(0, 3).equals("9") || t.getText(0, 3).equals("0") || requirePin) {
						if (!detached) {
							CardPaymentTools.printByResult(context.mode, PrintType.NON_APPROVAL,
									context.printer,
									context.scoPrinter, data, terminalDialog);
						} else {
							CardPaymentTools.printSlip(PrintType.NON_APPROVAL, context.printer, data.getReceipt(true), true);
						}
					} else if (signHolder) {

						// Autoryzacja podpisem
						if (context.mode != CashierMode.SCO)
							CardPaymentTools.printSlip(PrintType.SIGNATURE, context.printer,
									data.getReceipt(false), false);
						else
							CardPaymentTools.printSlip(PrintType.SIGNATURE, context.scoPrinter,
									data.getReceipt(false), false);

						// The first signature slip uses getReceipt(false) and goes to the SCO
						// printer in SCO mode. Copies printed after the cashier's answer always
						// use getReceipt(true) on the main printer. A rejected signature triggers
						// cancelTransaction, and only a successful cancellation prints the decline
						// slip and returns false.
						if (!terminalDialog.askYesNo("Czy zgadza się podpis, płeć właściciela i numer karty?", null,
								CashierRole.CASHIER)) {
							context.logger.log(Level.FINE, String.format("-> Rozpoczęcie transakcji unieważnienia"));
							// Transakcja unieważniona
							if (cancelTransaction(session, op, am1, am2)) {
								context.logger.log(Level.FINE, String.format("<- Zakończono transakcję unieważnienia"));

								CardPaymentTools.printSlip(PrintType.DECLINE, context.printer, data.getReceipt(true), true);
								return false;
							}

							// If the cancellation fails, the payment stands: a signature slip is
							// printed, the cashier is warned, and the method still returns true.
							context.logger.log(Level.FINE, String.format("<- Zakończono transakcję unieważnienia niepowodzeniem"));
							CardPaymentTools.printSlip(PrintType.SIGNATURE, context.printer,
									data.getReceipt(true), true);

							terminalDialog.showWarning(
									"Transakcja zakończona pomyślnie! Nie udało się unieważnienie transakcji.");

						} else {
							// Transakcja zaakceptowana
							CardPaymentTools.printSlip(PrintType.SIGNATURE,
									context.printer, data.getReceipt(true), true);
						}

					} else {
						if (!detached) {
							CardPaymentTools.printByResult(context.mode, PrintType.PIN, context.printer,
									context.scoPrinter, data, terminalDialog);
						} else {
							CardPaymentTools.printSlip(PrintType.PIN, context.printer, data.getReceipt(true), true);
						}
					}

				} catch (PrinterException pe) {
					// Printer errors do not fail the payment; they are logged and shown, and the
					// method returns true.
					context.logger.log(Level.SEVERE,
							"Transakcja zakończona pomyślnie! Nie udało się tylko wydruk z powodu problemu z drukarką.", pe);
					terminalDialog.showMessage(
							"Transakcja zakończona pomyślnie! Nie udało się tylko wydruk z powodu problemu z drukarką.", pe);
				}
			}

			return true;
		}

		/**
		 * Przeprowadzanie transakcji unieważnienia po nieprawidłowym podpisie
		 */
		private boolean cancelTransaction(TerminalSession2 session, String op, String am1, String am2) {

			// Cancellation uses a fresh connection. The session is closed, reopened after two
			// seconds and initialised with its own command, then the original operation and amount
			// strings are resent with the last field set to "1". It returns true only when the
			// final reply status is 0. Any exception returns false instead of propagating, so
			// handleReceipt can fall back to keeping the payment.
			TerminalResponse2 p = null;

			try {
				session.close();

				ThreadUtils.sleep(2000);

				// Reopen connection
				session.open();

				session.sendMessage("2841011", "0", "", "", "", "");
				p = session.receive(true);

				// Unlike performTransaction, this catch also wraps the rejection exception, and
				// both cases end as the same false result.
				try {
					int responseStatus = Integer.parseInt(p.getText(0, 2));
					if (responseStatus != 0) {
						throw new TransactionException3("Terminal odrzuca inicjalizacj\u0119 transakcji");
					}
				} catch(Exception te) {
					throw new TransactionException3("Błąd komunikacji z terminalem.");
				}

				terminalDialog.showMessage("Wykonywanie anulowania płatności...");
				session.sendMessage("2811011", op, am1, am2, "", "", "", "", "", "", "1");

				terminalDialog.showMessage("Proszę czekać...");

				while (true) {
					p = session.receive(true);

					switch (p.getCode()) {
					// A terminal error ends the cancellation as failed. Questions with code
					// 2820010 are only displayed here and never answered.
					case 2830010:
						throw new TransactionException3("Błąd na terminalu - transakcja wstrzymana.");
					case 2830110:
						session.setTimeout(Integer.parseInt(p.getText(0, 2)) * 1000);
						break;
					case 2820110:
						terminalDialog.showMessage("Proszę czekać...");
						break;
					case 2820010:
						terminalDialog.showMessage(p.getText(0, 3));
						break;
					case 2810000:
						int responseStatus = 9999;
						// Only status 0 counts as a successful cancellation; every other status
						// returns false.
						responseStatus = Integer.parseInt(p.getText(0, 4));

						switch (responseStatus) {
						case 0:
							return true;
						default:
							return false;
						}
					default:
						context.logger.log(Level.WARNING, "Nierozpoznany typ wiadomości: " + p.getCode());
					}
				}

			} catch (TransactionException3 te) {
				return false;
			} catch (Throwable th) {
				context.logger.log(Level.SEVERE, "Wystapił błąd typu \"Throwable\"", th);
				return false;
			}

		}

		/**
		 * Wydruk potwierdzenia odmowy transakcji
		 */
		private void printDeclineReceipt(ReceiptData2 receiptData) {
			// Each decline slip opens a new printer document. Printing is skipped in
			// CashierMode.NONE, and printer errors are only logged, so the caller's decline
			// exception is not replaced.
			if (context.mode != CashierMode.NONE) {
				try {
					context.printer.startDocument(false, false, "");
					CardPaymentTools.printSlip(PrintType.DECLINE, context.printer, receiptData.getReceipt(true), true);
				} catch (PrinterException pe) {
					context.logger.log(Level.SEVERE, "Wystapił błąd podczas wydruku potwierdzenia odmowy: "
							+ pe.toString());
				}
			}
		}

		/**
		 * Pobieranie ostatniej transakcji
		 */
		private void fetchLastTransaction(ReceiptData2 receiptData, TerminalSession2 session)
				throws TransactionException3 {
			TerminalResponse2 p = null;

			try {
				terminalDialog.showMessage("Pobieranie ostatniej transakcji...");
				session.sendMessage(new String[] { "2811211" });
				terminalDialog.showMessage("Proszę czekać...");

				// The document is started before the loop because handleReceipt, called in
				// detached mode, prints into it without starting one.
				context.printer.startDocument(false, false, "");

				while (true) {
					p = session.receive(true);

					switch (p.getCode()) {
					case 2830010:
						throw new TransactionException3("Błąd na terminalu - transakcja wstrzymana.");
					case 2810200:
						String result = "9999";
						// Result codes are not thrown here. Every parsed result, including
						// declines, becomes a message on the dialog and the method returns, so
						// execute still marks the request successful.
						int resultCode = Integer.parseInt(p.getText(0, 4));
						String errorMessage = "";

						if (p.getObjects() != null)
							receiptData.addData(p.getObjects());

						switch (resultCode) {
						case 4407:
							result = "Transakcja wstrzymana na urządzeniu.";
							break;
						case 4403:
							result = "Typ lub kwota transakcji pierwotnej oraz zwrotu nie są zgodne.";
							printDeclineReceipt(receiptData);
							break;
						case 4402:
							result = "Oryginalna transakcja nie zatwierdzona";
							printDeclineReceipt(receiptData);
							break;
						case 4401:
							result = "Oryginalna transakcja rozliczona.";
							printDeclineReceipt(receiptData);
							break;
						case 4400:
							result = "Oryginalna transakcja nie znaleziona.";
							printDeclineReceipt(receiptData);
							break;
						case 0: // success
							result = "Zaakceptowano ";
							// Empty operation and amount strings are passed because only a
							// cancellation would use them. The return value is not checked.
							handleReceipt(session, p, receiptData, true, "", "", "");
							break;
						case 1000:
							result = "Odmowa.";
							String text = receiptData.getReceipt(false).toText();
							if (text != null && text.length() > 0)
								result += "\n" + text;

							printDeclineReceipt(receiptData);
							break;
						default:
							result = "Transakcja przerwana. Kod błędu: " + resultCode;
							printDeclineReceipt(receiptData);
						}

						terminalDialog.showMessage("Pobieranie ostatniej transakcji zakończone." + "\nWynik: " + result);
						return;
					default:
						context.logger.log(Level.WARNING, "Nierozpoznany typ wiadomości: " + p.getCode());
					}
				}
			} catch (TransactionException3 te) {
				throw te;
			} catch (Throwable th) {
				context.logger.log(Level.SEVERE, "Wystapił błąd typu \"Throwable\"", th);
				throw new TransactionException3("Poważny błąd podczas komunikacji z terminalem.", th);
			} finally {
				session.close();
			}
		}

		/**
		 * Pobieranie raportu zamknięcia dnia
		 */
		private void fetchDayReport(TerminalSession2 session) throws TransactionException3 {
			TerminalResponse2 p = null;

			try {
				terminalDialog.showMessage("Pobieranie raportu zamknięcia dnia...");
				// A header with the current time goes to the report log. The method then waits for
				// the 2880300 reply, which carries the transaction list as arrays of TLV fields.
				context.reportLogger.log(Level.INFO, String.format("RAPORT ZAMKNIECIA DNIA Z: {%s}",
						DateFormatter.now().format("dd.MM.yyyy HH:mm:ss")));

				session.sendMessage(new String[] { "2881111" });
				terminalDialog.showMessage("Proszę czekać...");

				// The BalanceReport is configured from context.reportSettings and filled only when
				// the 2880300 reply arrives.
				BalanceReport balance = new BalanceReport(context.reportSettings);

				while (true) {
					p = session.receive(true);

					switch (p.getCode()) {
					case 2830010:
						throw new TransactionException3("Błąd na terminalu - transakcja wstrzymana.");
					case 2830110:
						session.setTimeout(Integer.parseInt(p.getText(0, 2)) * 1000);
						break;
					case 2820110:
						terminalDialog.showMessage("Proszę czekać...");
						break;
					case 2820010:
						terminalDialog.showMessage(p.getText(0, 3));
						break;
					case 2880300:
						terminalDialog.showMessage("Pobieranie bazy transakcji z terminala...");
						// The values at index 3 and 4 are logged as the file number and the
						// transaction count. Each array can hold several transactions, which
						// processReportRecord separates, and all of them go into the same
						// BalanceReport.
						context.reportLogger.log(Level.INFO, "Number of transaction file: " + p.getText(0, 3));
						context.reportLogger.log(Level.INFO, "Number of transaction in transaction file: " + p.getText(0, 4));
						context.reportLogger.log(Level.INFO, "---------------------------------------------------");

						balance.setDate(DateFormatter.now());

						for (TlvField[] d : p.getObjects())
						{
							processReportRecord(d, balance);
						}

						context.reportLogger.log(Level.INFO, "---------------------------------------------------");

						// A failed save is only logged, so the report is still printed and the
						// download still counts as done.
						try {
							balance.save(context.reportPath);
						} catch (Exception e) {
							context.logger.log(Level.SEVERE,
									"Wystapił błąd podczas zapisu raportu zakmnięcia dnia: " + e.toString());
						}

						printDayReport(balance.build());
						terminalDialog.showMessage("Pobieranie raportu zamknięcia dnia zakończone.");
						return;

					default:
						context.logger.log(Level.WARNING, "Nierozpoznany typ wiadomości: " + p.getCode());
					}
				}
			} catch (TransactionException3 te) {
				throw te;
			} catch (Throwable th) {
				context.logger.log(Level.SEVERE, "Wystapił błąd typu \"Throwable\"", th);
				throw new TransactionException3("Poważny błąd podczas komunikacji z terminalem.", th);
			} finally {
				session.close();
			}
		}

		/**
		 * Przetwarzanie wpisu raportu
		 */
		private void processReportRecord(TlvField[] d, BalanceReport balance) {

			// Walks one TLV array in order and treats tag 9F21 as the start of a new transaction:
			// the record built so far is stored and a fresh one is started. The tags that fill the
			// record expect a 9F21 earlier in the array. date and time keep their last values
			// across transactions in the array.
			TransactionRecord transactionRecord = null;
			String date = "000101";
			String time = "000000";
			// tipAmount holds the DCC amount from tag 1A0C. When the record is stored, it is
			// divided by 10 to the power tipExponent, which can be set by tag 1C07.
			INumber tipAmount = TNumbersFactory.ZERO;
			int tipExponent = 2;

			for (TlvField tlvField : d) {
				switch(tlvField.getTag())
				{
				case 0x4F:
					context.reportLogger.log(Level.INFO, "AID: " + tlvField.getAscii());
					break;
				case 0x84:
					context.reportLogger.log(Level.INFO, "Df name (AID): " + tlvField.getAscii());
					break;
				case 0x8A:
					context.reportLogger.log(Level.INFO, "Authorization Response Code: " + tlvField.getNumber());
					break;
				case 0x9A:
					context.reportLogger.log(Level.INFO, "Transaction date in YYMMDD format: " + tlvField.getNumber());
					// The date is kept as text and joined with the time to be parsed as
					// yyMMddHHmmss when tag 1B01 arrives.
					date = Integer.toString(tlvField.getNumber());
					break;
				case 0x9C:
					context.reportLogger.log(Level.INFO, "Transaction Type: " + tlvField.getNumber());
					// Types 0 and 0x09 are both recorded as SALE and 20 as REFUND; any other value
					// leaves the operation type unset.
					if(tlvField.getNumber() == 0)
						transactionRecord.setOperationType(OperationType.SALE);
					else if(tlvField.getNumber() == 0x09)
						transactionRecord.setOperationType(OperationType.SALE); // CASHBACK
					else if(tlvField.getNumber() == 20)
						transactionRecord.setOperationType(OperationType.REFUND);
					break;
				case 0x9F02:
					context.reportLogger.log(Level.INFO, "Transaction amount: " + tlvField.getNumber());

					// The amount arrives in minor units: 1999 becomes 19.99.
					transactionRecord.setAmount(TNumbersFactory.createNumber(tlvField.getNumber())
							.divideStd(TNumbersFactory.HUNDRED, 2));
					break;
				case 0x9F03:
					context.reportLogger.log(Level.INFO, "Other amount - Cashback amount: " + tlvField.getNumber());

					transactionRecord.setCashbackAmount(TNumbersFactory.createNumber(tlvField.getNumber())
							.divideStd(TNumbersFactory.HUNDRED, 2));
					break;
				case 0x9F21: // TERMINAL_TRANSACTION_TIME
					context.reportLogger.log(Level.INFO, "-------------------TRANSACTION---------------------");
					context.reportLogger.log(Level.INFO, "Transaction time in HHMMSS format: " + tlvField.getNumber());
					// The time is zero-padded to six digits, so 93005 becomes 093005.
					time = String.format("%06d", tlvField.getNumber());

					if (transactionRecord != null)
					{
						// For example, a DCC amount of 12345 with the default exponent 2 is stored
						// as 123.45. If the division fails, the DCC amount is left unset.
						if(!tipAmount.isZero()) {
							try {
								INumber tipCorrected = tipAmount.divideStd(TNumbersFactory.createNumber(Math.pow(10, tipExponent)), 2);
								transactionRecord.setDccAmount(tipCorrected);
							} catch(Exception ex) {

							}
						}

						balance.addTransaction(transactionRecord);
					}

					// Resetting tipAmount and tipExponent here keeps one transaction's DCC values
					// from leaking into the next.
					transactionRecord = new TransactionRecord();
					tipAmount = TNumbersFactory.ZERO;
					tipExponent = 2;

					break;
				case 0x1A1F: // MERCHANT ID
					context.reportLogger.log(Level.INFO, "MID: " + tlvField.getText());
					balance.setMid(tlvField.getText());
					break;
				case 0x1A20: // TERMINAL ID
					context.reportLogger.log(Level.INFO, "TID: " + tlvField.getText());
					balance.setTerminalNumber(tlvField.getText());
					break;
				
				case 0x1A05:
					context.reportLogger.log(Level.INFO, "Masked card number (in according to rules defined in terminal): " + tlvField.getText());
					transactionRecord.setNumber(tlvField.getText().replace(" ", ""));
					break;

				case 0x1A0D:
					context.reportLogger.log(Level.INFO, "Masked expiry date of a card: " + tlvField.getText());
					break;

				case 0x1A04:
					context.reportLogger.log(Level.INFO, "Card's name (VISA, MC, etc.): " + tlvField.getText());
					transactionRecord.setCardName(tlvField.getText());
					break;

				case 0x1A08:
					context.reportLogger.log(Level.INFO, "Authorization code: " + tlvField.getText());
					transactionRecord.setAuthCode(tlvField.getText());
					break;

				case 0x1A07:
					context.reportLogger.log(Level.INFO, "Authorization code source: " + tlvField.getText());
					transactionRecord.setAuthCodeSource(tlvField.getText());
					break;

				case 0x1A06:
					context.reportLogger.log(Level.INFO, "Way of read card: " + tlvField.getText());
					transactionRecord.setReadMode(tlvField.getText());
					break;

				case 0x1B01:
					context.reportLogger.log(Level.INFO, "Acceptor Transaction identifier (invoice number): " + tlvField.getText());
					transactionRecord.setTransactionNumber(tlvField.getText());
					
					try
					{
						transactionRecord.setDate(DateFormatter.parse("yyMMddHHmmss", date + time));
					}
					catch(Exception ex)
					{
						context.reportLogger.log(Level.SEVERE, "Error parsing date (yyMMddHHmmss): " + date + " " + time);
					}

					// Both setters receive every transaction number in the order the numbers
					// appear across the arrays.
					balance.setLastTransactionNumber(tlvField.getText());
					balance.setFirstTransactionNumber(tlvField.getText());

					break;

				case 0x1A1B:
					context.reportLogger.log(Level.INFO, "Transaction currency code (alpha): " + tlvField.getText());
					break;

				case 0x1A10:
					context.reportLogger.log(Level.INFO, "TIP amount: " + tlvField.getNumber());
					break;

				case 0x1A11:
					context.reportLogger.log(Level.INFO, "Surcharge Fee: " + tlvField.getNumber());
					break;

				case 0x1B09:
					context.reportLogger.log(Level.INFO, "Transaction reference number : " + tlvField.getText());
					break;

				case 0x1A0B:
					context.reportLogger.log(Level.INFO, "DCC currency code (alpha): " + tlvField.getText());
					transactionRecord.setDccCurrency(tlvField.getText());
					break;

				case 0x1A0C:
					context.reportLogger.log(Level.INFO, "DCC amount: " + tlvField.getText());
					try
					{
						// Text that cannot be parsed leaves tipAmount at its previous value.
						tipAmount = TNumbersFactory.createNumber(tlvField.getText());
					}
					catch(Exception e)
					{
						// nieprawidłowa kwota jest pomijana
					}
					break;

				case 0x1A0A:
					context.reportLogger.log(Level.INFO, "DCC exchange rate: " + tlvField.getText());
					transactionRecord.setDccRate(TNumbersFactory.createNumber(tlvField.getText()));
					break;

				case 0x1A13:
					context.reportLogger.log(Level.INFO, "DCC tip amount: " + tlvField.getNumber());
					break;

				case 0x1A14:
					context.reportLogger.log(Level.INFO, "DCC surcharge fee: " + tlvField.getNumber());
					break;

				case 0x1A1C:
					context.reportLogger.log(Level.INFO, "Card Acceptor Name: " + tlvField.getText());
					break;

				case 0x1A1D:
					context.reportLogger.log(Level.INFO, "Card Acceptor Street Address: " + tlvField.getText());
					break;

				case 0x1A1E:
					context.reportLogger.log(Level.INFO, "Card Acceptor Postal Code, City and Country: " + tlvField.getText());
					break;

				case 0x1A1A:
					context.reportLogger.log(Level.INFO, "Cashier ID from POS: " + tlvField.getText());
					break;

				case 0x1B10:
					context.reportLogger.log(Level.INFO, "OTC value : " + tlvField.getText());
					// Tag 1B10 also calls setNumber, so when both 1A05 and 1B10 are present, the
					// one later in the array wins.
					transactionRecord.setNumber(tlvField.getText());
					break;

				case 0x1B11:
					context.reportLogger.log(Level.INFO, "OTC entry mode (2-digit value) : " + tlvField.getText());
					break;

				case 0x1B07:
					context.reportLogger.log(Level.INFO, "Commercial Code: " + tlvField.getText());
					break;

				case 0x5F34:
					context.reportLogger.log(Level.INFO, "PAN sequence number: " + tlvField.getNumber());
					break;
					
				case 0x1C07:
					tipExponent = ThreadUtils.parseDigits(tlvField.getText(), 1);
					break;
				}
			}

			// Last record, if not saved to balance, save now
			if (transactionRecord != null)
			{
				// The same DCC scaling as at 9F21 is applied here to the final record, because no
				// later 9F21 stores it.
				if (!tipAmount.isZero()) {
					try {
						INumber tipCorrected = tipAmount.divideStd(TNumbersFactory.createNumber(Math.pow(10, tipExponent)), 2);
						transactionRecord.setDccAmount(tipCorrected);
					} catch(Exception ex) {

					}
				}

				balance.addTransaction(transactionRecord);
			}
		}

		/**
		 * Wydruk raportu zamknięcia dnia
		 */
		private void printDayReport(DayReportData reportData) {
			// Printing is skipped in CashierMode.NONE, and printer errors are only logged, so the
			// report download still completes.
			if (context.mode != CashierMode.NONE) {
				try {
					context.printer.startDocument(false, false, "");
					context.printer.printReport(reportData, ReportKind.UNKNOWN);
				} catch (PrinterException pe) {
					context.logger.log(Level.SEVERE, "Wystapił błąd podczas wydruku raportu zakmnięcia dnia: "
							+ pe.toString());
				}
			}
		}

		/**
		 * Obsługa pytania do użytkownika
		 */
		private synchronized void waitForUserResponse(TerminalSession2 session, TerminalResponse2 p)
				throws TransactionException3 {

			// The method is synchronized on the handler. A separate thread runs ResponseWaiter
			// with the question, while this loop polls the terminal until the terminal moves on,
			// an answer is ready, or the wait runs out.
			ResponseCallback callback = new ResponseCallback(this, this);
			ResponseWaiter waiter = new ResponseWaiter(this, p, callback);

			Thread waiterTread = new Thread(waiter, "TFirstDataTransactionDialogTread");
			waiterTread.start();

			// waitingForInput is false during the wait and is set to true when the wait ends on a
			// terminal message or on a timeout.
			waitingForInput = false;
			boolean retry = true;
			TransactionException3 terminalError = null;
			// The session's current timeout is saved and restored when the wait ends through a
			// terminal message or a sent answer. Meanwhile, receive uses the short waitTimeout, so
			// failed reads act as polling ticks.
			int timeout = session.getTimeout();
			int waitTimeout = 20;
			long lastTimeout = DateFormatter.now().toDate().getTime();

			session.setTimeout(waitTimeout);

			do {
				try {
					TerminalResponse2 resp = session.receive(false);
					switch (resp.getCode()) {
					case 2830110: // ustawienie czasu oczekiwania
						// A new timeout from the terminal also restarts the elapsed-time count,
						// because lastTimeout is set to now.
						timeout = Integer.parseInt(resp.getText(0, 2)) * 1000;
						lastTimeout = DateFormatter.now().toDate().getTime();
						break;
					case 2830010: // błąd terminala
						// The error is stored and thrown after the switch, which ends the wait.
						terminalError = new TransactionException3("Błąd na terminalu - transakcja wstrzymana.");
						break;
					case 2820110: // czekanie na zamkniecie transakcji
						terminalDialog.showMessage("Proszę czekać...");
						retry = false;
						session.setTimeout(timeout);
						waitingForInput = true;
						break;
					case 2810000: // odpowiedz
						// This reply arrived while the question was open. It is stored so the main
						// loop in performTransaction handles it before its next receive.
						pendingResponse = resp;
						retry = false;
						session.setTimeout(timeout);
						waitingForInput = true;
						break;
					default:
						context.logger.log(Level.WARNING, "Nierozpoznany typ wiadomości: " + resp.getCode());
						break;
					}
				} catch (Exception n) {
					// Each failed receive checks the waiter. A ready answer is sent with code
					// 2821000 and the wait ends. Otherwise the milliseconds since lastTimeout are
					// compared with timeout; with timeout 30000, the wait gives up once more than
					// 30 seconds pass without a new timeout message.
					if (waiter.hasAnswer()) {
						retry = false;
						session.setTimeout(timeout);
						session.sendMessage("2821000", waiter.getAnswerKey(), waiter.getAnswerValue(),
								waiter.getAnswerCode());
					} else {
						int ts = (int) (DateFormatter.now().toDate().getTime() - lastTimeout);
						if (ts > timeout) {
							waitingForInput = true;
							throw new TransactionException3("Przekroczono czas obsługi pytania do użytkownika",
									n);
						}
					}
				}
				if (terminalError != null)
					throw terminalError;
			} while (retry);
		}

		/**
		 * Availability is delegated to the shared context.
		 */
		@Override
		public boolean isAvailable() {
			return context.isReady();
		}
	}
