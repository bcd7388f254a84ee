package unnamed;

/**
 * Kind of sale
 * <br>
 * NORMAL - regular sale<br>
 * GASTRO - gastronomy sale
 */
public enum SaleMode {
	NORMAL, // regular sale
	GASTRO  // gastronomy sale
}
