package unnamed;

/** A whole number of a document line. */
public class IntValue extends TrackedValue<Integer> {

	public IntValue() {
		this(0);
	}

	public IntValue(int value) {
		super(value);
	}

	public IntValue copy() {
		return copyTo(new IntValue());
	}
}
