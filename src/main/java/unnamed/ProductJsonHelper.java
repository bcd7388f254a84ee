package unnamed;

/** What the remote sale's JSON says of a product: its texts without control characters, its age and weight rules. */
final class ProductJsonHelper {

	private ProductJsonHelper() {
	}

	/** The text with control characters (line breaks, tabs) as spaces; null stays null. */
	static String escape(String text) {
		return text == null ? null : text.replaceAll("\\p{Cntrl}", " ");
	}

	static boolean isAgeRestricted(Product2 product) {
		return product.getMinimumAge() > 0;
	}

	static boolean isWeighted(Product2 product) {
		return SaleItem2.hasWeightCode(product);
	}
}
