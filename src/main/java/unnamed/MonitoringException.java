package unnamed;

/**
 * The monitoring module got a definition of the wrong kind or could not read its journal.
 */
public class MonitoringException extends Exception {

    public MonitoringException( String message ) {
        super( message );
    }

    public MonitoringException( String message, Throwable cause ) {
        super( message, cause );
    }
}
