package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * One coupon or voucher of a PC-Loyalty issue answer (element Entry): ErrorCode (0 issued), its
 * message, Id, Code, Value, ValidFrom and ValidTo (yyyy-MM-dd) and Status.
 */
public class LoyaltyEntry2 {

	private final XmlNode node;

	LoyaltyEntry2(XmlNode node) {
		this.node = node;
		if (getErrorCode() > 0)
			ResponseMessage.register(String.valueOf(getErrorCode()), node.getChildText("Message"));
	}

	public int getErrorCode() {
		String code = node.getChildText("ErrorCode");
		return code == null || code.isEmpty() ? 0 : Integer.parseInt(code.trim());
	}

	public String getId() {
		return node.getChildText("Id");
	}

	public String getCode() {
		return node.getChildText("Code");
	}

	public INumber getValue() {
		return TNumbersFactory.createNumber(node.getChildText("Value"));
	}

	public DateTime getValidFrom() {
		return date("ValidFrom");
	}

	public DateTime getValidTo() {
		return date("ValidTo");
	}

	public String getStatus() {
		return node.getChildText("Status");
	}

	private DateTime date(String name) {
		String text = node.getChildText(name);
		try {
			return text == null || text.isEmpty() ? null : new DateTime(new SimpleDateFormat("yyyy-MM-dd").parse(text).getTime());
		} catch (ParseException e) {
			return null;
		}
	}
}
