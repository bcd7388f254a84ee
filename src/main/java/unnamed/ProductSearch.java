package unnamed;

/**
 * Finds a product by a code for a receipt position and puts it on the position's line. The item
 * answers the questions of the sale (quantity, price, choices). Not finding the product, or an
 * item that refuses the sale, throws LoyaltyPositionException.
 */
public interface ProductSearch {

	/** Looks the code up and fills the line; says whether a product or a customer card was found. */
	SearchResult find(String code, ProductLine2 item, SearchMode mode, boolean quiet) throws LoyaltyPositionException;

	/** The line being filled. */
	ReceiptPosition getCurrentLine();
}
