package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Rows of a query read the JDBC way: next() steps to the following row and says whether there was
 * one, and the row stepped to is read with getRow(). The rows are
 * already fetched; close() drops them.
 */
public class ReceiptResult2 {

	private List<? extends DataRow> rows;
	private int position = -1;

	public ReceiptResult2(List<? extends DataRow> rows) {
		this.rows = rows;
	}

	public boolean next() {
		if (position + 1 >= rows.size()) {
			position = rows.size();
			return false;
		}
		position++;
		return true;
	}

	public DataRow getRow() {
		if (position < 0 || position >= rows.size()) {
			throw new NoSuchElementException();
		}
		return rows.get(position);
	}

	public void close() {
		rows = Collections.emptyList();
		position = -1;
	}
}
