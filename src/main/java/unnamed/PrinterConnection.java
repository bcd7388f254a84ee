package unnamed;

/** The accepted card payment that a fiscal receipt is printed for. */
class PrinterConnection
{
	final PaymentRequest payment;

	PrinterConnection(PaymentRequest payment)
	{
		this.payment = payment;
	}
}
