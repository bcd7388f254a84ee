/*
 * Implementations run a payment or assign a client, writing the outcome into the given view.
 */
package unnamed;

/**
 * Obsługa operacji kasowej.
 *
 * @see FleetOperation
 */
public interface OperationHandler {

    FleetOperation getContext();

    void assignClient(TerminalScreen form, TransactionView data);

    void runTransaction(TerminalScreen form, TransactionView data);
}
