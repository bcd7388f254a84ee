package unnamed;

/** A customer card could not be read or applied to a document. */
public class CardException extends Exception {

    public CardException(String message) {
        super(message);
    }
}
