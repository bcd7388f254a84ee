/*
 * Read-only two-column table source over the formulas loaded once from the local database at
 * construction: column 0 shows a 1-based row number and column 1 the formula name. Selecting a row
 * stores that formula for getSelectedFormula. Sorting and filtering calls do nothing, and the
 * default row index is -1.
 */
package unnamed;

import java.awt.Dimension;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;

class FormulaTableModel implements TableModelSource {
	Formula selectedFormula;
	Formula[] formulas;

	/**
	 * Alignment, width and header arrays are indexed by column, matching the two columns reported
	 * by getColumnCount.
	 */
	int[] columnAligns = new int[] { 0, 0 };
	int[] columnWidths = new int[] { 35, 100 };
	String[] headers = new String[] { "LP",
			LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Nazwa") };

	FormulaTableModel(final ErrorReporter reporter) {
		try {
			this.formulas = ((DocumentDatabase) AppLauncher.getDataManager()).getFormulas();
		} catch (final FormulaLoadException e) {
			// On a load failure the table is empty rather than null, so getRowCount returns 0
			// while the reporter shows the error.
			this.formulas = new Formula[0];

			e.printStackTrace();
			reporter.showError(LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Problem_z_odczytem_listy_formul"),
					e.getLocalizedMessage());
		}
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int[] getColumnAligns() {
		return this.columnAligns;
	}

	@Override
	public String[] getHeaders() {
		return this.headers;
	}

	@Override
	public int[] getColumnWidths() {
		return this.columnWidths;
	}

	@Override
	public String[] getHeaderLabels() {
		return this.headers;
	}

	@Override
	public int getRowCount() {
		return this.formulas.length;
	}

	@Override
	public String getChooseTitle() {
		return LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Wybierz");
	}

	@Override
	public String getPatternTitle() {
		return LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Wybierz_wzorzec");
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public Dimension getPreferredSize() {
		return null;
	}

	@Override
	public String getValueAt(final int row, final int column) {
		switch (column) {
			case 0:
				// The number comes from the index, so row 0 shows 1.
				return String.valueOf(row + 1);
			case 1:
				return this.formulas[row].getName();
			default:
				// Any column index past 1 also shows the name.
				return this.formulas[row].getName();
		}
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		switch (column) {
			case 0:
				// Column 0 reports INumber while getValueAt returns its number as a string.
				return INumber.class;
			case 1:
				return String.class;
			default:
				return String.class;
		}
	}

	@Override
	public void selectRow(final int row) {
		// The row must lie within the loaded array; the selection stays null until this is called.
		this.selectedFormula = this.formulas[row];
	}

	Formula getSelectedFormula() {
		return this.selectedFormula;
	}

	@Override
	public void setSortable(final boolean enabled) {
	}

	@Override
	public int getDefaultRowIndex() {
		return -1;
	}

	@Override
	public void setFilter(final String filterText) {
	}
}
