package unnamed;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The back-office list of receipts (documents of type 1 in table Receipt of the local database)
 * with their cashier, payments and the invoice issued for them, newest first, as the main window's menu opens it; rows are
 * mapped by ReceiptRowMapper.
 */
final class ReceiptListWindow {

	static final int RECEIPT_TYPE = 1;
	private static final String[] COLUMNS = { "DocNumber", "ReceiptDate", "OperatorName", "CustomerName", "TotalBrutto",
			"PaymentForm", "InvoiceForReceiptNumber" };

	private ReceiptListWindow() {
	}

	/** The receipts as ReceiptRowMapper maps them, newest first. */
	static List<DataRow> read(DbConnection con) {
		String where = "Receipt.Type = :dType";
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dType", RECEIPT_TYPE));
		ReceiptRowMapper mapper = new ReceiptRowMapper(ContextHolder.getInstance(), con, -1, where, true, params);
		RecordCursor cursor = DbQuery.query(con, "select Receipt.*, Operator.LastName as FamilyName from Receipt"
				+ " left join Operator on Operator.OperatorId = Receipt.OperatorId where " + where
				+ " order by Receipt.OperationDate desc, Receipt.PosId, Receipt.ReceiptId", params, mapper, false);
		List<DataRow> list = new ArrayList<>();
		while (cursor.hasNext()) {
			list.add(cursor.next());
		}
		cursor.close();
		return list;
	}

	/** The payments of a mapped receipt as text: "form value; form value". */
	static String payments(DataRow receipt) {
		StringBuilder text = new StringBuilder();
		DataList payments = receipt.getList("PaymentForm");
		for (int i = 0; payments != null && i < payments.size(); i++) {
			DataRow payment = (DataRow) payments.get(i);
			text.append(i > 0 ? "; " : "").append(payment.getString("PaymentForm")).append(' ')
					.append(payment.getDecimal("Value").setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
		}
		return text.toString();
	}

	/** Opens the list in a new tab of the main window. */
	static void open(BaseMainAppFrame frame) {
		DbConnection con = AppLauncher.localDatabase();
		if (con == null) {
			frame.showError("Paragony", "Brak połączenia z bazą danych");
			return;
		}
		PickerRows rows = new PickerRows(COLUMNS, new String[] { "Numer", "Data", "Kasjer", "Klient", "Wartość", "Płatności", "Faktura do paragonu" }) {
			private static final long serialVersionUID = 1L;

			@Override
			List<Object[]> read() throws DocumentAccessException {
				List<Object[]> list = new ArrayList<>();
				try {
					for (DataRow receipt : ReceiptListWindow.read(con)) {
						Date date = receipt.getDate("ReceiptDate");
						BigDecimal total = receipt.getDecimal("TotalBrutto");
						list.add(new Object[] { receipt.getString("DocNumber"),
								date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date), receipt.getString("OperatorName"),
								receipt.getString("CustomerName"), total == null ? "" : total.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(),
								payments(receipt), receipt.getString("InvoiceForReceiptNumber") });
					}
				} catch (DataException e) {
					throw new DocumentAccessException(e.getMessage(), e);
				}
				return list;
			}
		};
		try {
			rows.reload();
		} catch (DocumentAccessException e) {
			frame.showExceptionError("Paragony", e.getMessage(), e);
			return;
		}
		WindowActions.showPicker(frame, new ListPickerBase(rows) {
			@Override
			public String getTitle() {
				return "Paragony";
			}

			@Override
			public String getDescription() {
				return "Paragony w bazie lokalnej z kasjerem i płatnościami, od najnowszych";
			}
		});
	}
}
