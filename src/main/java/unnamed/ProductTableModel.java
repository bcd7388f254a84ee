package unnamed;

import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/** The courier products offered for the parcel: carrier, name, net price, surcharge and gross price. */
class ProductTableModel extends AbstractTableModel {

	private static final String[] COLUMNS = { "Przewoźnik", "Produkt", "Cena netto", "Dopłata", "Cena brutto" };
	private static final int[] WIDTHS = { 150, 300, 120, 120, 120 };
	private final globkurier dialog;
	private final List rows;

	ProductTableModel(globkurier dialog, List rows) {
		this.dialog = dialog;
		this.rows = rows;
	}

	List getRows() {
		return rows;
	}

	int getColumnAlignment(int column) {
		return column < 2 ? SwingConstants.LEFT : SwingConstants.RIGHT;
	}

	int getColumnWidth(int column) {
		return WIDTHS[column];
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Product3 p = (Product3) rows.get(row);
		switch (column) {
		case 0:
			return p.getCarrierCode();
		case 1:
			return p.getName();
		case 2:
			return p.getNetPrice();
		case 3:
			return p.getSurcharge();
		default:
			return p.getGrossPrice();
		}
	}
}
