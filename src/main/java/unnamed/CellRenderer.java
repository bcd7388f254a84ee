package unnamed;

import javax.swing.table.DefaultTableCellRenderer;

/** Shows a product table cell aligned as its column asks. */
class CellRenderer extends DefaultTableCellRenderer {

	CellRenderer(int alignment) {
		setHorizontalAlignment(alignment);
	}
}
