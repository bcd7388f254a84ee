package unnamed;

/**
 * The packaging a product or an invoice item is sold in.
 */
public interface Packaging {

	/** Whether the package is returnable (taken back for a deposit). */
	boolean isReturnable();
}
