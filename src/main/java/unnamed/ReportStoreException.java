package unnamed;

/** A fiscal daily report could not be saved. */
public class ReportStoreException extends Exception {

    public ReportStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
