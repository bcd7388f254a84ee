package unnamed;

import java.awt.Dimension;

/**
 * Rows offered for choosing in a list window: the columns (headers, widths, alignments), the
 * texts of the cells, the window's titles, and the row the user picked.
 */
interface TableModelSource {

	int getColumnCount();

	/** Alignment of each column. */
	int[] getColumnAligns();

	String[] getHeaders();

	int[] getColumnWidths();

	/** Headers shown over the columns. */
	String[] getHeaderLabels();

	int getRowCount();

	/** Title of the window that chooses a row. */
	String getChooseTitle();

	/** Title of the list of patterns. */
	String getPatternTitle();

	boolean isEditable();

	/** Size of the window; null - as the content needs. */
	Dimension getPreferredSize();

	String getValueAt(int row, int column);

	Class<?> getColumnClass(int column);

	/** The user picked the row. */
	void selectRow(int row);

	void setSortable(boolean enabled);

	/** Row selected when the list opens; -1 - none. */
	int getDefaultRowIndex();

	void setFilter(String filterText);
}
