package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes identifiers from their int levels and reads the levels back. It also numbers the
 * identifiers it is asked about: indexOf gives each distinct identifier a key (0, 1, 2, ... in
 * order of first use) and productAt turns the key back into the identifier.
 */
public class DocumentIndex {

	private final Map<DocumentHeader, Integer> keys = new HashMap<DocumentHeader, Integer>();
	private final List<DocumentHeader> headers = new ArrayList<DocumentHeader>();

	private final Map<Integer, Integer> documentIds = new HashMap<Integer, Integer>();

	/** The next id of a document of that type (1, 2, ... a type). */
	public synchronized int getDocumentId(int documentType) {
		return documentIds.merge(documentType, 1, Integer::sum);
	}

	/** The header of a discount that no rule gives: an empty identifier. */
	public DocumentHeader getDefaultHeader() {
		return new DocumentHeader();
	}

	public DocumentHeader getHeader(int... levels) {
		return new DocumentHeader(levels);
	}

	public int[] getIds(DocumentHeader header) {
		return header.toArray();
	}

	/** The identifier of a record number. */
	public DocumentHeader toId(int id) {
		return new DocumentHeader(id);
	}

	/** The product number of a product identifier (its innermost level). */
	public Integer getProductId(DocumentHeader product) {
		return product.getId();
	}

	/** The record number of an identifier (its innermost level). */
	public int getCode(DocumentHeader header) {
		return header.getId();
	}

	/** The line number of a line identifier (its innermost level). */
	public int getLineId(DocumentHeader header) {
		return header.getId();
	}

	/**
	 * The levels of a receipt identifier as values: [pos id, receipt number]. An identifier with
	 * fewer levels cannot name a receipt.
	 */
	public Object[] getReceiptInfo(DocumentHeader receipt) {
		if (receipt == null || receipt.toArray().length < 2)
			throw new DataException("Brak identyfikatora paragonu: " + receipt);
		int[] levels = receipt.toArray();
		Object[] info = new Object[levels.length];
		for (int i = 0; i < levels.length; i++)
			info[i] = levels[i];
		return info;
	}

	public synchronized Integer indexOf(DocumentHeader header) {
		Integer key = keys.get(header);
		if (key == null) {
			key = headers.size();
			headers.add(header);
			keys.put(header, key);
		}
		return key;
	}

	public synchronized DocumentHeader productAt(int key) {
		return headers.get(key);
	}

	/**
	 * The levels of an identifier written as text ("12:5"); DataException when the text is not
	 * one.
	 */
	public int[] lookupIndexes(String text) {
		try {
			String[] parts = text.trim().split(":");
			int[] levels = new int[parts.length];
			for (int i = 0; i < parts.length; i++)
				levels[i] = Integer.parseInt(parts[i].trim());
			return levels;
		} catch (RuntimeException e) {
			throw new DataException("Niepoprawny identyfikator: " + text);
		}
	}

	/**
	 * The group of a product identifier: its outer level ("group:product"). An identifier with one
	 * level names no group (DataException).
	 */
	public int getGroupId(DocumentHeader product) {
		int[] levels = product.toArray();
		if (levels.length < 2)
			throw new DataException("Identyfikator towaru bez grupy: " + product);
		return levels[0];
	}

	/** The key of a receipt item's identifier (the item id as its one level). */
	public Integer toReceiptItemId(int receiptItemId) {
		return indexOf(new DocumentHeader(receiptItemId));
	}

	public Integer lookup(Integer receiptItemId) {
		return receiptItemId == null ? null : toReceiptItemId(receiptItemId.intValue());
	}

	// Names the VAT invoice window calls.

	public int codeOf(DocumentHeader header) {
		return getCode(header);
	}

	public int[] idsOf(DocumentHeader header) {
		return getIds(header);
	}
}
