package unnamed;

/** Where the lines imported onto the receipt come from. */
public enum ImportSource {
	/** An order taken from the external web service. */
	edtWebServiceZamowienieZewnetrzne
}
