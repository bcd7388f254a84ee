package unnamed;

/** The slip of a card payment that failed before the terminal gave a result: the request alone. */
public class ErrorReceipt extends PaymentData {

	public ErrorReceipt(PaymentRequest request) {
		setAmount(request.getAmount());
		setReference(request.getReference());
		setStatusText("BŁĄD");
	}
}
