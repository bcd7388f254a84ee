package unnamed;

/** The documents of a list by row. */
public interface DocumentSource {

	DocumentModel getRow(int row) throws DocumentAccessException;
}
