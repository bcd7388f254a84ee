package unnamed;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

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
		return getReceipt(forCopy);
	}

	public PaymentData getReceipt(final boolean forCopy)
	{
		return forCopy ? copy : original;
	}

	/** The terminal's data records (card, amounts, codes, merchant lines) onto both slips. */
	public void addData(final java.util.List<TlvField[]> records)
	{
		for (final TlvField[] record : records)
			for (final TlvField field : record)
				for (final PaymentData data : new PaymentData[] { original, copy })
					switch (field.getTag())
					{
					case 0x1A05: data.setPanMasked(field.getText()); break;
					case 0x1A04: data.setCardType(field.getText()); break;
					case 0x1A08: data.setAuthCode(field.getText()); break;
					case 0x8A: data.setResponseCode(field.getAscii()); break;
					case 0x1A1F: data.setMerchantId(field.getText()); break;
					case 0x1A20: data.setTerminalId(field.getText()); break;
					case 0x1B01: data.setReference(field.getText()); break;
					case 0x4F: data.setAid(field.getAscii()); break;
					case 0x9F02: data.setAmount(TNumbersFactory.createNumber(field.getNumber()).divideStd(TNumbersFactory.HUNDRED, 2)); break;
					case 0x9F03: data.setCashback(TNumbersFactory.createNumber(field.getNumber()).divideStd(TNumbersFactory.HUNDRED, 2)); break;
					case 0x1A1C: data.setLine1(field.getText()); break;
					case 0x1A1D: data.setLine2(field.getText()); break;
					case 0x1A1E: data.setLine3(field.getText()); break;
					default: break;
					}
	}
}
