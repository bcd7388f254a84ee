package unnamed;

/** A service that takes a document (its print data) into the receipt being edited. */
public interface ImportService {

	void process(ImportSettings settings, PrintDataSource document, int copies, boolean flag, boolean withOptions)
			throws ImportServiceException;
}
