/*
 * Checked exception carrying only a message; package-private constructor.
 */
package unnamed;

public class ReceiptBuildException extends Exception {

    ReceiptBuildException(String msg) {
        super(msg);
    }
}
