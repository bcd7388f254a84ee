package unnamed;

/**
 * Operacja w systemie kasy, której obsługę realizuje 'OperationHandler'.
 * 
 * @see OperationHandler
 */
public interface FleetOperation extends Titled {

    /**
     * Obiekt obsługujący operację.
     * 
     * @return obiekt obsługujący operację.
     */
    OperationHandler getHandler();

    /**
     * Wskaźnik aktywności operacji.
     *
     * @return wskaźnik aktywności operacji.
     */
    boolean isEnabled();
}
