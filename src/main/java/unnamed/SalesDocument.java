package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A back-office document ready to be posted by DocumentPoster2: its header, its items, the texts
 * to delete and to save, its links to other documents, VAT-rate totals, payments and loyalty
 * entries. A documentId of -1 marks a document that has no number yet.
 */
public class SalesDocument {

	/** Lines of type-33 documents still waiting to be confirmed; shared by every posting. */
	public static HashSet pendingDocIds = null;

	public int documentId = -1;
	public Document2 header = new Document2();
	public ParamMap attributes = new ParamMap();
	public ArrayList items = new ArrayList();
	/** References removed (DocumentReference.unlink) and added (link) by posting. */
	public ArrayList firstReferences = new ArrayList();
	public ArrayList secondReferences = new ArrayList();
	public DocumentReference mainLink = null;
	public DocumentReference altLink = null;
	/** Texts deleted before (by meaning), saved, deleted after, and the texts of linked documents. */
	public ArrayList recordsBefore = new ArrayList();
	public ArrayList recordsAfter = new ArrayList();
	public ArrayList recordsFinal = new ArrayList();
	public ArrayList itemRecords = new ArrayList();
	public ArrayList extraRecordsBefore = new ArrayList();
	public ArrayList extraRecordsAfter = new ArrayList();
	public ArrayList rates = new ArrayList();
	public ArrayList payments = new ArrayList();
	public ArrayList loyaltyEntries = new ArrayList();
	public DocRecord primaryRecord = null;
	public DocRecord secondaryRecord = null;
	public DocRecord tertiaryRecord = null;
	/** The amount to settle (meaning 107), saved for WZ and VAT invoices. */
	public DocRecord balanceRecord = null;
	protected ArrayList chainLinks = new ArrayList();
	protected ArrayList extraChainLinks = new ArrayList();

	/** The document's chain links, the side not given filled with its id. */
	public List chainLinks() {
		ArrayList result = new ArrayList(chainLinks);
		result.addAll(extraChainLinks);
		for (Object link : result) {
			((ChainLink) link).complete(documentId);
		}
		return result;
	}
}
