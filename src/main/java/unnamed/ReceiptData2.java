package unnamed;

/**
 * The slip data of one card transaction, kept apart for the original and for the copy; both start
 * with the requested amount.
 */
public class ReceiptData2
{
	private final PaymentData original = new PaymentData();
	private final PaymentData copy = new PaymentData();

	public ReceiptData2(final PaymentRequest request)
	{
		original.setAmount(request.getAmount());
		copy.setAmount(request.getAmount());
	}

	public ResultReceiptData getResult(final boolean forCopy)
	{
		return forCopy ? copy : original;
	}
}
