package unnamed;

/**
 * A value of a document line that can be changed and then committed or rolled back: set changes
 * the current value, commit makes it the committed one, rollback returns to it. getPrevious gives
 * the committed value while a change is pending.
 */
public abstract class TrackedValue<T> {

	private T value;
	private T committed;

	protected TrackedValue(T value) {
		this.value = value;
		this.committed = value;
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}

	public T getPrevious() {
		return committed;
	}

	public void commit() {
		committed = value;
	}

	public void rollback() {
		value = committed;
	}

	/** A copy with the same current and committed values. */
	protected <V extends TrackedValue<T>> V copyTo(V copy) {
		TrackedValue<T> target = copy;
		target.value = value;
		target.committed = committed;
		return copy;
	}
}
