package unnamed;

/**
 * Kind of a line of a non-fiscal printout: text, an empty line, a graphic (by its id or content)
 * or a barcode.
 */
public enum PrintLineType {
	TEXT,
	EMPTY,
	GRAPHIC,
	BARCODE
}
