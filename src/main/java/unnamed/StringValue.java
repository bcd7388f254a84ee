package unnamed;

/** A text of a document line. */
public class StringValue extends TrackedValue<String> {

	public StringValue() {
		this("");
	}

	public StringValue(String value) {
		super(value);
	}

	public StringValue copy() {
		return copyTo(new StringValue());
	}
}
