package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * A stocktake document as the main window's menu opens it in a tab: "Wypełnij" fills it with a line
 * for each product of the local database not on it yet, with the stock of the warehouse given and the
 * counted quantity of the policy chosen; "Scal zaznaczone" merges the selected lines of one product.
 * Saving the document belongs to the stocktake editor, which the program does not hold yet.
 */
final class StocktakeWindow implements DialogWindow {

	private Component component = null;
	private DialogHost host = null;

	private static final String[] COLUMNS = { "Kod", "Nazwa", "Stan", "Spis", "Cena" };

	private final BaseMainAppFrame frame;
	private final DbConnection con;
	private DocumentSession session = null;
	private int sessionWarehouseId;
	private final AbstractTableModel model = new AbstractTableModel() {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return session == null || session.loading ? 0 : session.lines.size();
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			DocumentSession.Line line = session.lines.getLine(row);
			switch (column) {
				case 0:
					return line.getCode();
				case 1:
					return line.item.hasProduct() ? line.getProductData().getName() : "";
				case 2:
					return line.item.getQuantity().toStringFormatted("0.###");
				case 3:
					return line.endQuantity.toStringFormatted("0.###");
				default:
					return line.price.toStringFormatted("0.00");
			}
		}
	};

	private StocktakeWindow(BaseMainAppFrame frame, DbConnection con) {
		this.frame = frame;
		this.con = con;
	}

	static void open(BaseMainAppFrame frame) {
		DbConnection con = AppLauncher.localDatabase();
		if (con == null) {
			frame.showError("Remanent", "Brak połączenia z bazą danych");
			return;
		}
		frame.showWindow(new StocktakeWindow(frame, con), false);
	}

	@Override
	public Component getFocusComponent() {
		return component;
	}

	@Override
	public void bindOwner(DialogHost host) {
		this.host = host;
		host.setTitle("Remanent");
		JTextField warehouse = new JTextField("1", 4);
		warehouse.setName("warehouse");
		JComboBox<EndStockPolicy> policy = new JComboBox<>(EndStockPolicy.values());
		JTable table = new JTable(model);
		table.setName("lines");
		JButton fill = new JButton("Wypełnij");
		fill.addActionListener(e -> fill(warehouse.getText(), (EndStockPolicy) policy.getSelectedItem()));
		JButton merge = new JButton("Scal zaznaczone");
		merge.addActionListener(e -> merge(table.getSelectedRows()));
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bar.add(new JLabel("Magazyn"));
		bar.add(warehouse);
		bar.add(new JLabel("Stan końcowy"));
		bar.add(policy);
		bar.add(fill);
		bar.add(merge);
		JPanel content = new JPanel(new BorderLayout());
		content.add(bar, BorderLayout.NORTH);
		content.add(new JScrollPane(table), BorderLayout.CENTER);
		component = content;
		host.getContainer().add(content);
	}

	/** Fills the document on a worker thread; the products that could not be added are told after. */
	void fill(String warehouseText, EndStockPolicy policy) {
		int warehouseId;
		try {
			warehouseId = Integer.parseInt(warehouseText.trim());
		} catch (NumberFormatException e) {
			frame.showError("Remanent", "Numer magazynu musi być liczbą: " + warehouseText);
			return;
		}
		if (session == null || sessionWarehouseId != warehouseId) {
			session = new DocumentSession(con, warehouseId);
			sessionWarehouseId = warehouseId;
			session.setOnChange(() -> EventQueue.invokeLater(model::fireTableDataChanged));
		}
		List<DocumentHeader> products = new DataModule(con).getProducts().findAll();
		List<String> failed = new ArrayList<>();
		StocktakeItemLoader loader = new StocktakeItemLoader(session, products.toArray(new DocumentHeader[0]),
				new ProgressLog(new NullSafeLogAdapter(frame.getLogger())), policy, false, false, false, frame.getLogger(), failed, false, true);
		new Thread(() -> {
			loader.run();
			EventQueue.invokeLater(() -> {
				model.fireTableDataChanged();
				if (!failed.isEmpty()) {
					frame.showError("Remanent", "Nie dodano towarów: " + String.join(", ", failed));
				}
			});
		}, "stocktake-fill").start();
	}

	/** Merges the selected lines that share a product code into the first of them. */
	void merge(int[] rows) {
		if (session == null) {
			return;
		}
		for (int i = 0; i < session.lines.size(); i++) {
			session.getItems().setItemSelected(i, false);
		}
		for (int row : rows) {
			session.getItems().setItemSelected(row, true);
		}
		new StocktakeLineMerger(session, new ProgressLog(new NullSafeLogAdapter(frame.getLogger()))).run();
		model.fireTableDataChanged();
	}

	@Override
	public void onFinished(boolean confirmed) {
		if (host != null) {
			host.close();
		}
		host = null;
	}
}
