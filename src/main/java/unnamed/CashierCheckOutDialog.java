package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The cashier check-out (shift settlement) report: a two-column table of labels and amounts,
 * read again from its source on every refresh (the "Odśwież" button).
 */
class CashierCheckOutDialog extends JDialog {

	private final Callable<CashierReport2> reportSource;
	private final JTable table = new JTable();

	CashierCheckOutDialog(Window owner, Callable<CashierReport2> reportSource) throws CheckOutException {
		super(owner, "Rozliczenie kasjera", Dialog.ModalityType.APPLICATION_MODAL);
		this.reportSource = reportSource;
		JButton refreshButton = new JButton("Odśwież");
		refreshButton.addActionListener(new CashierActionListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(refreshButton);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 700);
		setLocationRelativeTo(owner);
		refresh(true);
	}

	/**
	 * Reads the report again and rebuilds the table. resetView moves the selection to the first
	 * row; otherwise the selected row is kept where the new table still has it.
	 */
	void refresh(boolean resetView) throws CheckOutException {
		CashierReport2 report;
		try {
			report = reportSource.call();
		} catch (Exception e) {
			throw new CheckOutException("Błąd odczytu rozliczenia: " + e.getMessage());
		}
		int selected = table.getSelectedRow();
		CashierCheckOutTableModel model = new CashierCheckOutTableModel(report,
				"Nazwa", "Wartość");
		table.setModel(model);
		if (resetView || selected < 0 || selected >= model.getRowCount()) {
			selected = model.getRowCount() > 0 ? 0 : -1;
		}
		if (selected >= 0) {
			table.setRowSelectionInterval(selected, selected);
		}
	}
}
