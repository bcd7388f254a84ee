package unnamed;

/**
 * The buyer's extra data printed on an invoice, five free values (e.g. the buyer's tax id,
 * address and an extra field).
 */
public class AddressData {

	private final String[] values;

	public AddressData(String value1, String value2, String value3, String value4, String value5) {
		this.values = new String[] { value1, value2, value3, value4, value5 };
	}

	public String getValue1() {
		return values[0];
	}

	public String getValue2() {
		return values[1];
	}

	public String getValue3() {
		return values[2];
	}

	public String getValue4() {
		return values[3];
	}

	public String getValue5() {
		return values[4];
	}
}
