package unnamed;

/**
 * The application a monitoring application is built for, as the monitoring module sees it.
 */
public interface Context {
}
