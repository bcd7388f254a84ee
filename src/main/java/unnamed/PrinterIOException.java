package unnamed;

/** A printout that a printer could not make. */
public class PrinterIOException extends Exception {

    public PrinterIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
