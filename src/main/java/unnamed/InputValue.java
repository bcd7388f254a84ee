package unnamed;

/**
 * Progress view of an input request that has no window: its log goes to the given logger, or
 * nowhere when that is null.
 */
public class InputValue extends ScoLogger {

	public InputValue(AppLogger logger) {
		super(logger);
	}
}
