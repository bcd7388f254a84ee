package unnamed;

/** Settings of an import into the receipt. */
public interface ImportSettings {

	/** Whether the import carries options of its own. */
	boolean hasOptions();
}
