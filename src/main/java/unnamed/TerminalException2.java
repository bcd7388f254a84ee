/*
 * Checked exception that holds only a message, with no cause.
 */
package unnamed;

public class TerminalException2 extends Exception {
    public TerminalException2(String msg) {
        super(msg);
    }
}
