package unnamed;

/** A product that appears in a stock-transfer pattern, with the pattern's automatic flag. */
class PatternEntry {

	private final Integer productId;
	private final Integer patternId;
	private final int automatic;

	PatternEntry(Integer productId, Integer patternId, Integer automatic) {
		this.productId = productId;
		this.patternId = patternId;
		this.automatic = automatic == null ? -1 : automatic;
	}

	Integer getProductId() {
		return productId;
	}

	Integer getPatternId() {
		return patternId;
	}

	/** 1 for an automatic pattern; anything else is not automatic. */
	int getAutomatic() {
		return automatic;
	}
}
