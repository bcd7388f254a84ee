package unnamed;

/** One of a customer's goods recipients: its name and its code. */
public class RecipientEntry {

	final String name;
	final String code;

	RecipientEntry(String name, String code) {
		this.name = name;
		this.code = code;
	}
}
