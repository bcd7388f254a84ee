/*
 * Runs one card-terminal request from start to end. execute logs the start and hands the request
 * to dispatchOperation, which picks pairing, sale, refund or day report by operation type. execute
 * then writes success or failure back into the request and the cashier display, and every failure
 * inside an operation reaches it as an exception. The sale path stores the confirmed cashback and
 * customer id in fields that execute reads afterwards; nothing here resets them, so they carry
 * over between execute calls on one instance. In each path, a CodedException2 with a special code
 * triggers pairing followed by one retry of the failed call.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;

class PaymentProcessor implements TerminalHandler {
	private final CashierDisplay display;
	private final HoppayProvider context;
	/**
	 * Cashback from the last sale. It is null when askCashBackAmount gave null or the server
	 * confirmed zero; otherwise it holds the requested amount or the amount the server reported.
	 */
	private INumber cashback = null;
	/**
	 * Customer id entered during the last sale, kept only when it is non-empty; on success execute
	 * copies it into the request.
	 */
	private String savedCashbackHolder = null;

	PaymentProcessor(CashierDisplay display, HoppayProvider context) {
		this.display = display;
		this.context = context;
	}

	@Override
	public void execute(PaymentRequest request) {
		display.closePrompt();
		display.showMessage("Komunikacja...");
		try {
			// initiation
			if (request.getOperationType() == CardOperationType.CPD_Sale)
				context.loggerConfig.log(Level.FINE, String.format("-> Rozpoczęcie transakcji na kwotę %sz\u0142", request.getAmount().toStringFormatted("0.00")));
			else if (request.getOperationType() == CardOperationType.CPD_Refund)
				context.loggerConfig.log(Level.FINE, String.format("-> Rozpoczęcie transakcji zwrotu na kwotę %sz\u0142", request.getAmount().toStringFormatted("0.00")));
			else if (request.getOperationType() == CardOperationType.CPD_Pairing)
				context.loggerConfig.log(Level.FINE, "-> Rozpoczęcie operacji pobrania tokenu autoryzacyjnego");
			else if (request.getOperationType() == CardOperationType.CPD_DayReport)
				context.loggerConfig.log(Level.FINE, "-> Rozpoczęcie operacji pobrania raportu transakcji");
			else
				context.loggerConfig.log(Level.FINE, "-> Rozpoczęcie operacji");
			// processing
			dispatchOperation(request);
			// finalize
			if (request.getOperationType() == CardOperationType.CPD_Sale || request.getOperationType() == CardOperationType.CPD_Refund)
				context.loggerConfig.log(Level.FINE, String.format("<- Zakończono transakcję"));
			else
				context.loggerConfig.log(Level.FINE, String.format("<- Zakończono operację"));
			// Reached only when dispatchOperation returned without throwing; any earlier failure
			// jumps to the catch block, which marks the request as completed but not successful.
			if (savedCashbackHolder != null)
				request.setCustomerId(savedCashbackHolder);
			request.setSuccess(true);
			request.setCompleted(true);
			request.setErrorMessage("");
			request.setResponseText("");
			// A null cashback leaves the request's cashback amount untouched. This covers non-sale
			// operations and sales where the server confirmed no cashback.
			if (cashback != null)
				request.setCashBackAmount(cashback);
			if (request.getOperationType() == CardOperationType.CPD_Pairing) {
				display.showMessage("Pobieranie tokenu autoryzującego zakończone.");
				display.finish();
			} else {
				display.showMessage("Transakcja zaakceptowana.");
				display.finish();
			}
		} catch (Exception exc) {
			// exception handling
			context.loggerConfig.log(Level.WARNING, "<- Operacja odrzucona: " + exc.getMessage());
			request.setSuccess(false);
			request.setCompleted(true);
			// getMessage is null for exceptions built without a message; in that case the request
			// keeps its previous error message.
			if (exc.getMessage() != null)
				request.setErrorMessage(exc.getMessage());
			request.setResponseText("");
			display.finish();
			display.showMessage(exc.getMessage());
			display.finish();
		}
	}

	/**
	 * Any exception from the chosen operation, including the one raised here for an unsupported
	 * type, is rethrown as a TransactionException3 that carries only the original message.
	 */
	private void dispatchOperation(PaymentRequest request) throws TransactionException3 {
		try {
			if (request.getOperationType() == CardOperationType.CPD_Pairing)
				performPairing(request);
			else if (request.getOperationType() == CardOperationType.CPD_Sale)
				performSale(request);
			else if (request.getOperationType() == CardOperationType.CPD_Refund)
				performRefund(request);
			else if (request.getOperationType() == CardOperationType.CPD_DayReport)
				performDayReport(request);
			else
				throw new TransactionException3("Operacja nie jest wspierana.");
		} catch (Exception exc) {
			throw new TransactionException3(exc.getMessage());
		}
	}

	private void performPairing(PaymentRequest request) {
		display.showMessage("Pobieranie tokenu autoryzującego...");
		// Registers the device with the vendor and model from the context, within the context
		// timeout; the token is then read from the "token" field of the response.
		HoppayResponse resp = context.client.registerDevice(context.vendor, context.deviceModel, context.timeoutMillis);
		// save new token
		display.showMessage("Zapis tokenu autoryzującego...");
		String token = resp.getString("token");
		HoppayTools.saveToken(context.dataDir, token);
		// The token is saved to the data directory and then set on the client, the same client the
		// sale, refund and report paths call again after pairing.
		context.client.setAuthToken(token);
	}

	private void performSale(PaymentRequest request) throws TransactionException3, CodedException2 {
		// prepare data
		cashback = CardPaymentTools.askCashBackAmount(display, request,this.context.verbose);
		PaymentMethod method = request.isBlik() ? PaymentMethod.BLIK : HoppayTools.promptPaymentType(display);
		// The transaction count is used as the operation id and also ends the description: for
		// index 2 of 3, operationId is "3" and the description is "Nr transakcji 2/3".
		String operationId = Integer.toString(request.getTransactionCount());
		INumber amount = request.getAmount();
		String customerId = HoppayTools.promptCustomerId(display, method, request);
		String blikCode = HoppayTools.promptBlikCode(display, method);
		String description = "Nr transakcji " + request.getTransactionIndex() + "/" + request.getTransactionCount();
		// A null or empty customer id leaves savedCashbackHolder with whatever value it had
		// before.
		if (customerId != null && !customerId.isEmpty()) {
			savedCashbackHolder = customerId;
		}
		// perform sale
		display.showMessage("Zlecanie operacji...");
		HoppayResponse saleResp;
		try {
			saleResp = context.client.createPayment(	method, operationId,
					amount, customerId, blikCode, cashback, description);
		} catch (CodedException2 exc) {
			// A special-code failure runs pairing and then exactly one more createPayment with the
			// same arguments; an error from pairing or from that retry propagates.
			if (exc.hasSpecialCode()) {
				performPairing(request);
				saleResp = context.client.createPayment(	method, operationId,
						amount, customerId, blikCode, cashback, description);
			} else {
				throw exc;
			}
		}
		// This payment id keys every later status, cancel and completion call.
		int paymentId = saleResp.getInt(HoppayResponse.paymentIdKey);
		// payment status verification
		display.closePrompt();
		display.showMessage("Weryfikacja statusu operacji...");
		// forcePressed allows only one cancel attempt per sale, even when polling restarts after
		// an error.
		boolean forcePressed = false;
		HoppayResponse resp;
		while (true) {
			try {
				while (true) {
					// When the cashier cancels, cancelPayment is tried once and its response ends
					// polling whatever its status; if it throws CodedException2, polling carries
					// on as normal.
					if (display.isCancelled() && !forcePressed) {
						// try once to force payment status
						forcePressed = true;
						try {
							resp = context.client.cancelPayment(paymentId);
							break; // completed/failed receipt handling
						} catch (CodedException2 exc) {
							// fall back to the regular status check
						}
					}
					// The status is polled every 2000 ms until isFinalStatus accepts the response,
					// with no limit on the number of rounds.
					resp = context.client.getPaymentStatus(paymentId, operationId);
					if (HoppayTools.isFinalStatus(resp)) {
						break; // completed/failed receipt handling
					}
					ThreadUtils.sleep(2000);
				}
			} catch (CodedException2 exc) {
				// A CodedException2 ends the sale at once. Any other exception is logged and
				// confirmed by the cashier, and polling then restarts for the same payment id.
				throw exc;
			} catch (Exception exc) {
				context.loggerConfig.log(Level.FINE, "OKNO \"Błąd przetwarzania:" + exc.getLocalizedMessage() + "\"");
				HoppayTools.confirmAfterError(display, exc);
				continue;
			}
			break; // break loop on successful end
		}
		display.finish();
		// complete if needed
		if (resp.getStatus() == PaymentStatus.COMPLETED) {
			// A COMPLETED payment is marked as completed and its status is read again, because
			// only FULLY_COMPLETED counts as success below.
			context.client.markPaymentCompleted(paymentId);
			// payment status reload
			resp = context.client.getPaymentStatus(paymentId, operationId);
		}
		// receipt
		display.showMessage("Wydruk...");
		// The receipt is printed before the result is checked, so declined payments also get one.
		HoppayTools.printPaymentReceipt(context.settings, display, resp);
		// reaction to failure
		if (resp.getStatus() != PaymentStatus.FULLY_COMPLETED) {
			// The server's error text is appended to the message, which execute then logs and
			// shows to the cashier.
			throw new CodedException2("Płatność odrzucona: " + resp.getErrorMessage());
		} else if (cashback != null) {
			INumber paidCashback = resp
					.getAmount(HoppayResponse.cashbackAmountKey);
			// Cashback is reconciled with what the server actually paid. If 50.00 was requested
			// and 20.00 paid, cashback becomes 20.00 and a warning is shown. If 0.00 was paid,
			// cashback becomes null, so execute leaves the request's amount alone.
			if (paidCashback.compareTo(cashback) != 0) {
				if (paidCashback.isZero()) {
					cashback = null;
					display.showWarning("Płatność wykonana poprawnie, CashBack nie został potwierdzony.");
				} else {
					cashback = paidCashback;
									display.showWarning("Płatność wykonana poprawnie, wartość CashBack uległa zmianie. Kwota cashback "
										+ cashback.toStringFormatted("0.00"));
				}
			}
		}
	}

	private void performRefund(PaymentRequest request) throws TransactionException3, CodedException2 {
		// prepare data
		int paymentId = HoppayTools.promptPaymentId(display);
		INumber amount = request.getAmount();
		String customerId = HoppayTools.promptCustomerId(display, PaymentMethod.APPLICATION, request);
		String description = "Zwrot " + request.getTransactionIndex() + "/" + request.getTransactionCount();
		// initiate refund
		display.showMessage("Zlecanie operacji...");
		HoppayResponse refundResp;
		try {
			refundResp = context.client.refundPayment(paymentId, customerId,
					amount, description);
		} catch (CodedException2 exc) {
			// The same one-time pairing and retry as in the sale path.
			if (exc.hasSpecialCode()) {
				performPairing(request);
				refundResp = context.client.refundPayment(paymentId, customerId,
						amount, description);
			} else {
				throw exc;
			}
		}
		int refundId = refundResp.getInt(HoppayResponse.refundIdKey);
		// refund status verification
		display.closePrompt();
		display.showMessage("Weryfikacja statusu operacji...");
		boolean forcePressed = false;
		HoppayResponse resp;
		while (true) {
			try {
				while (true) {
					// On a cashier cancel, cancelRefund is tried once; its response ends polling,
					// and a CodedException2 from it falls back to polling.
					if (display.isCancelled() && !forcePressed) {
						// try once to force refund status
						forcePressed = true;
						try {
							resp = context.client.cancelRefund(refundId);
							break; // completed/failed receipt handling
						} catch (CodedException2 exc) {
							// fall back to the regular status check
						}
					}
					// Refund progress is read from the parent payment's status with an empty
					// operation id, and isRefundFinalStatus checks the entry for this refundId.
					resp = context.client.getPaymentStatus(paymentId, "");
					if (HoppayTools.isRefundFinalStatus(resp, refundId)) {
						break; // completed/failed receipt handling
					}
					ThreadUtils.sleep(2000);
				}
			} catch (CodedException2 exc) {
				// As in the sale path, a CodedException2 aborts, while other errors are confirmed
				// by the cashier and polling resumes.
				throw exc;
			} catch (Exception exc) {
				context.loggerConfig.log(Level.FINE, "OKNO \"Błąd przetwarzania:" + exc.getLocalizedMessage() + "\"");
				HoppayTools.confirmAfterError(display, exc);
				continue;
			}
			break; // break on successful end
		}
		display.finish();
		// receipt
		display.showMessage("Wydruk...");
		// Printed before the result check, so a rejected refund still produces a receipt. Unlike a
		// sale, a COMPLETED refund is not marked completed here, so only FULLY_COMPLETED passes.
		HoppayTools.printRefundReceipt(context.settings, display, resp, refundId);
		// reaction to failure
		if (resp.getRefundStatus(refundId) != PaymentStatus.FULLY_COMPLETED) {
			throw new CodedException2("Zwrot odrzucony");
		}
	}

	private void performDayReport(PaymentRequest request) throws DateParseException, CodedException2 {
		// The report covers the current day from 00:00:00 to 23:59:59, built from two separate
		// now() values whose times are then overwritten.
		DateTime dateFrom = DateFormatter.now();
		DateTime dateTo = DateFormatter.now();
		dateFrom.setTime(0, 0, 0);
		dateTo.setTime(23, 59, 59);
		display.showMessage("Pobieranie raportu transakcji...");
		HoppayResponse summaryResp;
		try {
			summaryResp = context.client.listPayments(dateFrom, dateTo);
		} catch (CodedException2 exc) {
			// A special-code failure triggers pairing and one repeated listing, as in the sale
			// path.
			if (exc.hasSpecialCode()) {
				performPairing(request);
				summaryResp = context.client.listPayments(dateFrom, dateTo);
			} else {
				throw exc;
			}
		}
		display.showMessage("Wydruk...");
		HoppayTools.printSummaryReceipt(context.settings, display, summaryResp);
	}

	@Override
	public boolean isAvailable() {
		// Availability depends only on whether the provider context is enabled.
		return context.isEnabled();
	}
}
