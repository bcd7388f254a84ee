package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Gathers the slip of one TLV terminal transaction from the terminal's messages: amount (DF02),
 * number (DF03), authorisation code (DF04), card (DF05, DF06), date (DF07), terminal (DF08) and
 * reference (DF55).
 */
public class ReceiptBuilder2
{
	private final PaymentData receipt = new PaymentData();

	public ReceiptBuilder2(PaymentRequest request)
	{
		receipt.setAmount(request.getAmount());
		receipt.setReference(request.getReference());
	}

	/** Takes the fields of msg into the slip; a cash-back amount, when given, goes with them. */
	public void addMessage(TlvMessage msg, boolean copy, INumber cashBack)
	{
		for (TlvElement element : msg.elements)
		{
			switch (element.getTag())
			{
				case 0xDF02:
					receipt.setAmount(element.getNumber());
					break;
				case 0xDF03:
					receipt.setStan(element.getInt());
					break;
				case 0xDF04:
					receipt.setAuthCode(element.getText());
					break;
				case 0xDF05:
					receipt.setPanMasked(element.getText());
					break;
				case 0xDF06:
					receipt.setCardType(element.getText());
					break;
				case 0xDF07:
					try
					{
						receipt.setTimestamp(DateFormatter.parse("yyyyMMddHHmmss", element.getText()));
					}
					catch (DateParseException ex)
					{
						LoggerFactory.getRootLogger().log(java.util.logging.Level.WARNING, "Nieprawid\u0142owa data z terminala (DF07): " + element.getText(), ex);
					}
					break;
				case 0xDF08:
					receipt.setTerminalId(element.getText());
					break;
				case 0xDF55:
					receipt.setReference(element.getText());
					break;
				default:
					break;
			}
		}
		if (cashBack != null)
			receipt.setCashback(cashBack);
	}

	public void load(TlvMessage msg, boolean copy, INumber cashBack)
	{
		addMessage(msg, copy, cashBack);
	}

	public void setDeclineReason(String reason)
	{
		receipt.setMessage(reason);
	}

	public ResultReceiptData getContent()
	{
		return receipt;
	}

	public ResultReceiptData getReceipt()
	{
		return receipt;
	}
}
