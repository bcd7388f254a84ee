package unnamed;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Identifier of a record (document, product, customer, operator, ...): one or more int levels,
 * written "12:5:3". An identifier without levels is empty. Headers compare level by level.
 */
public final class DocumentHeader implements Comparable<DocumentHeader>, Serializable, ItemHeader {

	private static final long serialVersionUID = 1L;

	private final int[] levels;

	public DocumentHeader(int... levels) {
		this.levels = levels == null ? new int[0] : levels.clone();
	}

	/** The levels, outermost first (a copy). */
	public int[] toArray() {
		return levels.clone();
	}

	public boolean isEmpty() {
		return levels.length == 0;
	}

	/** An identifier that has levels points at a record; an empty one switches the reference off. */
	public boolean isEnabled() {
		return !isEmpty();
	}

	/** The record's own number: the innermost level, 0 for an empty identifier. */
	public int getId() {
		return levels.length == 0 ? 0 : levels[levels.length - 1];
	}

	/** Compares the outermost level (the store or till the record belongs to) with that id. */
	public int compareStore(int storeId) {
		return Integer.compare(levels.length == 0 ? 0 : levels[0], storeId);
	}

	/** The identifier as text, as a rule names the record. */
	@Override
	public String getCode() {
		return toString();
	}

	public DocumentHeader copy() {
		return new DocumentHeader(levels);
	}

	@Override
	public int compareTo(DocumentHeader other) {
		int n = Math.min(levels.length, other.levels.length);
		for (int i = 0; i < n; i++) {
			int c = Integer.compare(levels[i], other.levels[i]);
			if (c != 0)
				return c;
		}
		return Integer.compare(levels.length, other.levels.length);
	}

	/** Whether both identify the same record. */
	public boolean sameAs(DocumentHeader other) {
		return other != null && compareTo(other) == 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DocumentHeader && Arrays.equals(levels, ((DocumentHeader) o).levels);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(levels);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < levels.length; i++) {
			if (i > 0)
				sb.append(':');
			sb.append(levels[i]);
		}
		return sb.toString();
	}

	// Names the VAT invoice window calls.

	/** Compares with another identifier; a missing one differs. */
	public int compareWith(DocumentHeader other) {
		return other == null ? 1 : compareTo(other);
	}

	/** Whether the identifier is empty. */
	public boolean isBlank() {
		return isEmpty();
	}
}
