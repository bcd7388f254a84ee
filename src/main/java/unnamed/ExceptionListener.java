package unnamed;

/** Told of an exception that a handler reports. */
public interface ExceptionListener {
}
