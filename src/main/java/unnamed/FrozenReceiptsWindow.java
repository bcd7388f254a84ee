package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The parked (frozen) receipts of this till as the main window's menu opens them in a tab: the
 * tiles of a FrozenReceiptsPanel with a filter by customer and delivery state. The tab is the
 * panel's screen: a receipt opened or unfrozen there is shown with its lines.
 */
final class FrozenReceiptsWindow implements DialogWindow, Screen {

	private Component component = null;
	private DialogHost host = null;

	private final BaseMainAppFrame frame;
	private final DbConnection con;
	private final FrozenReceiptsPanel panel;

	FrozenReceiptsWindow(BaseMainAppFrame frame, DbConnection con, int posId) {
		this.frame = frame;
		this.con = con;
		panel = new FrozenReceiptsPanel(ParkedReceipt.loadAll(con, posId).toArray(new Receipt[0]), (Screen) this, frame);
	}

	FrozenReceiptsPanel getPanel() {
		return panel;
	}

	/** Opens the list in a new tab of the main window. */
	static void open(BaseMainAppFrame frame) {
		DbConnection con = AppLauncher.localDatabase();
		if (con == null) {
			frame.showError("Zamrożone paragony", "Brak połączenia z bazą danych");
			return;
		}
		try {
			frame.showWindow(new FrozenReceiptsWindow(frame, con, AppLauncher.getPosConfig().getPosNumber()), false);
		} catch (DataException e) {
			frame.showExceptionError("Zamrożone paragony", e.getMessage(), e);
		}
	}

	@Override
	public Component getFocusComponent() {
		return component;
	}

	@Override
	public void bindOwner(DialogHost host) {
		this.host = host;
		host.setTitle("Zamrożone paragony");
		DeliveryFilter filter = panel.getReceiptFilter();
		JTextField customer = new JTextField(12);
		customer.setName("customer");
		JComboBox<String> status = new JComboBox<>(filter.getStatusLabels());
		status.setName("status");
		JButton apply = new JButton("Filtruj");
		apply.addActionListener(e -> {
			filter.setCustomer(customer.getText());
			filter.setStatusIndex(status.getSelectedIndex());
			panel.reload();
		});
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bar.add(new JLabel("Klient"));
		bar.add(customer);
		bar.add(new JLabel("Stan dostawy"));
		bar.add(status);
		bar.add(apply);
		JPanel content = new JPanel(new BorderLayout());
		content.add(bar, BorderLayout.NORTH);
		content.add(new JScrollPane(panel.getPanel()), BorderLayout.CENTER);
		component = content;
		host.getContainer().add(content);
	}

	@Override
	public void unfreeze(Receipt receipt) {
		openReceipt(receipt);
	}

	@Override
	public void openReceipt(Receipt receipt) {
		JTextArea text = new JTextArea(lines(con, receipt), 12, 40);
		text.setEditable(false);
		JOptionPane.showMessageDialog(frame, new JScrollPane(text), "Rachunek " + receipt.getNumber(), JOptionPane.INFORMATION_MESSAGE);
	}

	/** The receipt's active lines, one "name  quantity x price = value" a line. */
	static String lines(DbConnection con, Receipt receipt) {
		int[] ids = receipt.getHeader().toArray();
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dPosId", ids[0]));
		params.add(DbQuery.intParam("dReceiptId", ids[1]));
		ReceiptResult2 rows = DbQuery.selectRows(con, "select Name, Quantity, Price, Value from ReceiptItem where PosId = :dPosId"
				+ " and ReceiptId = :dReceiptId and IsActive = 1 order by ReceiptItemId", params, null, false);
		StringBuilder text = new StringBuilder();
		while (rows.next()) {
			DataRow row = rows.getRow();
			text.append(row.getString("Name")).append("  ").append(plain(row.getDecimal("Quantity"))).append(" x ")
					.append(plain(row.getDecimal("Price"))).append(" = ").append(plain(row.getDecimal("Value"))).append('\n');
		}
		return text.length() == 0 ? "Rachunek nie ma pozycji" : text.toString();
	}

	private static String plain(BigDecimal value) {
		return value == null ? "" : value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	@Override
	public void onFinished(boolean confirmed) {
		if (host != null) {
			host.close();
		}
		host = null;
	}
}
