package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pos72db.BarcodeFormat;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Editor of the weighed-barcode formats (table BarcodeFormat), the owner that the entries of its
 * lists (IndexWrapper, ItemWrapper) refer to. Lists all formats, adds one, finds one by its
 * external id and switches one off (formats are never deleted).
 */
class BarcodeFormatEditor extends JDialog {

	private static final String[] COLUMNS = {"Id", "Nazwa", "Prefiks", "Długość", "Id zewnętrzne", "Aktywny"};

	private final DbConnection connection;
	private final JTable table = new JTable();
	private final JTextField name = new JTextField(12);
	private final JTextField prefix = new JTextField(4);
	private final JTextField numberLength = new JTextField(3);
	private final JTextField externalId = new JTextField(8);
	private final List<BarcodeFormat> shown = new ArrayList<>();

	BarcodeFormatEditor(Window owner, DbConnection connection) {
		super(owner, "Formaty kodów ważonych", Dialog.ModalityType.APPLICATION_MODAL);
		this.connection = connection;
		JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fields.add(new JLabel("Nazwa"));
		fields.add(name);
		fields.add(new JLabel("Prefiks"));
		fields.add(prefix);
		fields.add(new JLabel("Długość"));
		fields.add(numberLength);
		fields.add(new JLabel("Id zewnętrzne"));
		fields.add(externalId);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button("Dodaj", this::onAdd));
		buttons.add(button("Szukaj po Id zewnętrznym", this::onFind));
		buttons.add(button("Wyłącz", this::onDeactivate));
		buttons.add(button("Zamknij", this::dispose));
		JPanel south = new JPanel(new BorderLayout());
		south.add(fields, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		setSize(760, 420);
		setLocationRelativeTo(owner);
		refresh();
	}

	/** Opens the editor on the local database over the window (main-window menu). */
	static void open(Window owner) {
		DbConnection db = AppLauncher.localDatabase();
		if (db == null) {
			AppLauncher.showError("Formaty kodów ważonych", "Brak połączenia z bazą danych");
			return;
		}
		new BarcodeFormatEditor(owner, db).setVisible(true);
	}

	private static JButton button(String text, Runnable action) {
		JButton button = new JButton(text);
		button.addActionListener(e -> action.run());
		return button;
	}

	/** Reads all formats, active ones and switched-off ones, ordered by id. */
	void refresh() {
		HashMap active = BarcodeFormat.loadAll(connection, true, false);
		TreeMap<Integer, BarcodeFormat> all = new TreeMap<>(BarcodeFormat.loadAll(connection, false, false));
		DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		shown.clear();
		for (BarcodeFormat format : all.values()) {
			shown.add(format);
			model.addRow(new Object[] {format.getBarcodeFormatId(), format.getString("Name"), format.getString("Prefix"),
					format.getInteger("NumberLength"), format.getExternalId(),
					active.containsKey(format.getBarcodeFormatId()) ? "tak" : "nie"});
		}
		table.setModel(model);
	}

	/**
	 * Saves a new active format from the fields; name and prefix are required, the length a whole
	 * number of 1 or more, and an external id may be used by one active format only.
	 */
	BarcodeFormat add(String nameText, String prefixText, String lengthText, String externalIdText) throws ImportException {
		if (nameText.trim().isEmpty() || prefixText.trim().isEmpty()) {
			throw new IllegalArgumentException("Podaj nazwę i prefiks formatu");
		}
		int length;
		try {
			length = Integer.parseInt(lengthText.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Długość musi być liczbą: " + lengthText);
		}
		if (length < 1) {
			throw new IllegalArgumentException("Długość musi być większa od zera");
		}
		String extId = externalIdText.trim();
		if (!extId.isEmpty() && BarcodeFormat.findByExternalId(connection, extId, false) != null) {
			throw new IllegalArgumentException("Format o Id zewnętrznym " + extId + " już istnieje");
		}
		BarcodeFormat format = new BarcodeFormat();
		format.setName(nameText.trim());
		format.setPrefix(prefixText.trim());
		format.setNumberLength(length);
		format.setIsActive(1);
		format.setExternalId(extId.isEmpty() ? null : extId);
		format.save(false, connection, false);
		ChangeSet changes = new ChangeSet();
		changes.addTextChange("", format.getString("Name"), CardFormatDefinitions.cardFormatNameChange);
		changes.addTextChange("", format.getString("Prefix"), CardFormatDefinitions.cardFormatPrefixChange);
		changes.addNumberChange(TNumbersFactory.createNumber(0), TNumbersFactory.createNumber(length), CardFormatDefinitions.fixedPartLengthChange);
		report(FormatOperationDefinitions.addFormat, format.getBarcodeFormatId(), changes);
		return format;
	}

	/** Records the operation on a format in the till's operations journal, when the program runs. */
	private void report(ParameterDefinition operation, int barcodeFormatId, ChangeSet changes) throws ImportException {
		MonitoringService monitoring = AppLauncher.monitoring();
		if (monitoring != null) {
			try {
				monitoring.record(connection, operation, new DocumentHeader(barcodeFormatId), BarcodeFormatTableDefinitions.barcodeFormatTable,
						getTitle(), changes);
			} catch (MonitoringException e) {
				throw new ImportException(e.getMessage(), e);
			}
		}
	}

	private void onAdd() {
		try {
			BarcodeFormat format = add(name.getText(), prefix.getText(), numberLength.getText(), externalId.getText());
			refresh();
			select(format.getBarcodeFormatId());
		} catch (IllegalArgumentException | ImportException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.WARNING_MESSAGE);
		}
	}

	private void onFind() {
		BarcodeFormat format = BarcodeFormat.findByExternalId(connection, externalId.getText().trim(), false);
		if (format == null) {
			JOptionPane.showMessageDialog(this, "Brak aktywnego formatu o Id zewnętrznym " + externalId.getText().trim(), getTitle(),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		select(format.getBarcodeFormatId());
	}

	private void onDeactivate() {
		int row = table.getSelectedRow();
		if (row < 0) {
			JOptionPane.showMessageDialog(this, "Wybierz format z listy", getTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		int id = shown.get(row).getBarcodeFormatId();
		BarcodeFormat.deactivate(connection, id, false);
		try {
			report(FormatOperationDefinitions.deleteFormat, id, new ChangeSet());
		} catch (ImportException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.WARNING_MESSAGE);
		}
		refresh();
		select(id);
	}

	private void select(int barcodeFormatId) {
		for (int i = 0; i < shown.size(); i++) {
			if (shown.get(i).getBarcodeFormatId() == barcodeFormatId) {
				table.setRowSelectionInterval(i, i);
				return;
			}
		}
	}
}
