package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Rows of a query, read one after another: hasNext()/next(), or moveNext() to step and getRow() for the row
 * stepped to. The rows are already fetched, so the cursor outlives the statement and its
 * connection; close() drops them.
 */
public class RecordCursor {

	private List<? extends DataRow> rows;
	private int position = -1;

	public RecordCursor(List<? extends DataRow> rows) {
		this.rows = rows;
	}

	public boolean hasNext() {
		return position + 1 < rows.size();
	}

	public DataRow next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		position++;
		return rows.get(position);
	}

	public void close() {
		rows = Collections.emptyList();
		position = -1;
	}

	/** Steps to the next row; false when there is none. */
	public boolean moveNext() {
		if (!hasNext()) {
			return false;
		}
		position++;
		return true;
	}

	/** The row last stepped to. */
	public DataRow getRow() {
		if (position < 0 || position >= rows.size()) {
			throw new NoSuchElementException();
		}
		return rows.get(position);
	}

	public void release() {
		close();
	}
}
