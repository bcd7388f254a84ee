package unnamed;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The correction of a back-office VAT invoice opened from the invoice list: the invoice's lines
 * with their quantity and gross price after the correction (edited in a table) and the reason;
 * "Zatwierdź" saves the correction (type 40, the invoice's copy as type 42, a pay-in or pay-out
 * document of the difference) and prints it on the document printer of [Printers]
 * VATInvoiceWithoutReceipt.
 */
final class CorrectionEditor {

	static final String TITLE = "Korekta faktury";
	private static final String[] COLUMNS = { "Towar", "Ilość", "Cena", "Ilość po korekcie", "Cena po korekcie" };

	private CorrectionEditor() {
	}

	/** Opens the correction of the invoice whose imported copy is the station document given. */
	static void open(BaseMainAppFrame frame, DocumentModel document) {
		try {
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("id", document.id));
			DataRow row = DbQuery.queryOne(DocumentActions.connection(), "select ExternalId from PosDocument where DocId = :id", params, null, false);
			CorrectionInvoice correction = create(Integer.parseInt(row.getString("ExternalId").trim()));
			DefaultTableModel lines = new DefaultTableModel(COLUMNS, 0) {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int r, int c) {
					return c >= 3;
				}
			};
			for (int i = 0; i < correction.getItemList().size(); i++) {
				CorrectionItem item = (CorrectionItem) correction.getItemList().get(i);
				lines.addRow(new Object[] { item.getProductName(), item.getQuantity().asBigDecimal(), item.getUnitPriceGrossRounded().asBigDecimal(),
						item.getQuantity().asBigDecimal().toPlainString(), item.getUnitPriceGrossRounded().asBigDecimal().toPlainString() });
			}
			JTable table = new JTable(lines);
			table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
			JTextField reason = new JTextField();
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JScrollPane(table), BorderLayout.CENTER);
			JPanel bottom = new JPanel(new BorderLayout());
			bottom.add(new JLabel("Przyczyna korekty: "), BorderLayout.WEST);
			bottom.add(reason, BorderLayout.CENTER);
			panel.add(bottom, BorderLayout.SOUTH);
			Object[] buttons = { "Zatwierdź", "Anuluj" };
			if (JOptionPane.showOptionDialog(frame, panel, TITLE + " " + correction.getSourceDocument().getNumber(), JOptionPane.DEFAULT_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, buttons, buttons[0]) != 0)
				return;
			if (table.isEditing())
				table.getCellEditor().stopCellEditing();
			BigDecimal[][] values = new BigDecimal[lines.getRowCount()][];
			for (int i = 0; i < values.length; i++)
				values[i] = new BigDecimal[] { new BigDecimal(lines.getValueAt(i, 3).toString().trim().replace(',', '.')),
						new BigDecimal(lines.getValueAt(i, 4).toString().trim().replace(',', '.')) };
			String result = issue(correction, values, reason.getText());
			DocumentActions.store(document, DocumentModel.CONFIRMED);
			JOptionPane.showMessageDialog(frame, result, TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (NumberFormatException e) {
			frame.showError(TITLE, "Błędna liczba: " + e.getMessage());
		} catch (Exception e) {
			frame.showExceptionError(TITLE, e.getMessage(), e);
		}
	}

	/** The correction of the back-office invoice with the DokId, its lines as invoiced. */
	static CorrectionInvoice create(int docId) throws DocumentAccessException, CustomerApplyException {
		DbConnection con = DocumentActions.connection();
		StoredInvoice invoice = new StoredInvoice(con, docId);
		Customer shop = (Customer) CustomerEditorFactory.loadParty(invoice.getWarehouseId(), null);
		return new CorrectionInvoice(null, null, null, null, null, AppLauncher.getLogger(), null, null, null, null, false,
				new DocumentDefaults(con), null, null, null, null, null, false, false, false, 0, shop, false, null,
				new String[] { "FVATCorrection" }, null, false, invoice, null, false);
	}

	/**
	 * Sets each line's quantity and gross price after the correction (values[i] = {quantity,
	 * price}), saves the correction with the payment of the difference and prints it. Returns what
	 * was issued.
	 */
	static String issue(CorrectionInvoice correction, BigDecimal[][] values, String reason) throws Exception {
		for (int i = 0; i < values.length; i++) {
			CorrectionItem item = (CorrectionItem) correction.getItemList().get(i);
			item.setQuantity(TNumbersFactory.createNumber(values[i][0]));
			item.setPrice(TNumbersFactory.createNumber(values[i][1]));
		}
		correction.setCorrectionReason(reason);
		correction.document.recalculate();
		correction.addPayment(correction.getPaymentEntry(), SaleDocument.Data.CURRENCY, TNumbersFactory.ZERO, TNumbersFactory.ZERO);
		correction.commit();
		String number = correction.document.getDocumentNumber();
		String printError = "";
		try {
			correction.print(false, false, number, new PrintContext("FVATCorrection"), null, SaleMode.NORMAL, false);
		} catch (Exception e) {
			printError = "\nNie wydrukowano korekty: " + e.getMessage();
		}
		return "Wystawiono korektę " + number + " faktury " + correction.getSourceDocument().getNumber() + " na "
				+ correction.document.getTotal().round(2).asBigDecimal().toPlainString() + " (różnica "
				+ correction.document.getTotal().subtract(correction.getSourceDocument().getTotal()).round(2).asBigDecimal().toPlainString() + ")"
				+ printError;
	}
}
