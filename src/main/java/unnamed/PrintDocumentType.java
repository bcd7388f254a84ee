package unnamed;

/**
 * What a sale document is printed as.
 */
public enum PrintDocumentType {
	RECEIPT
}
