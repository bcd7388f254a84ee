package unnamed;

/** An item of a prepaid device session, as the sale document lists it. */
public interface SessionPosition {

    /** The id the session removes the item by. */
    String getId();

    String getProductName();
}
