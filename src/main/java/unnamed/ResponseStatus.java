package unnamed;

/**
 * Each status carries a fixed numeric code returned by getValue.
 */
public enum ResponseStatus {
	Accepted(0), Rejected(1), Error(2), Progress(3);
	
	private final int value;
	
	private ResponseStatus(int value) {
		this.value = value;
	}	

	public int getValue() {
		return value;
	}
}
