package unnamed;

/** State of an answer awaited from the user or a service. */
public enum ResultState {
	/** No answer yet. */
	WAITING,
	YES,
	NO,
	OK,
	CANCEL,
	UNKNOWN
}
