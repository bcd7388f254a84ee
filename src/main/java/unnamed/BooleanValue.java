package unnamed;

/** A flag of a document line. */
public class BooleanValue extends TrackedValue<Boolean> {

	public BooleanValue() {
		this(false);
	}

	public BooleanValue(boolean value) {
		super(value);
	}

	public BooleanValue copy() {
		return copyTo(new BooleanValue());
	}
}
