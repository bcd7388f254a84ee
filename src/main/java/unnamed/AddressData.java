package unnamed;

/**
 * The buyer's extra data printed on an invoice, five free values (e.g. the buyer's tax id,
 * address and an extra field) and five flags, all changed on the document's form.
 */
public class AddressData {

	private final String[] values;
	private final boolean[] flags = new boolean[5];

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

	public void setValue1(String value) {
		values[0] = value;
	}

	public void setValue2(String value) {
		values[1] = value;
	}

	public void setValue3(String value) {
		values[2] = value;
	}

	public void setValue4(String value) {
		values[3] = value;
	}

	public void setValue5(String value) {
		values[4] = value;
	}

	public boolean isFlag1() {
		return flags[0];
	}

	public boolean isFlag2() {
		return flags[1];
	}

	public boolean isFlag3() {
		return flags[2];
	}

	public boolean isFlag4() {
		return flags[3];
	}

	public boolean isFlag5() {
		return flags[4];
	}
}
