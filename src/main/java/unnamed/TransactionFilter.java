package unnamed;

/** The price filter of a sale (its customer's prices and discounts). */
public interface TransactionFilter {
}
