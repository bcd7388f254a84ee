package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The back-office list of customer orders (documents of type 33 in table Receipt of the local
 * database), newest first, as the main window's menu opens it; rows are mapped by
 * DocumentRowMapper.
 */
final class OrderListWindow {

	static final int ORDER_TYPE = 33;
	private static final String[] COLUMNS = { "DocId", "DocNr", "Creation", "CustomerName", "Status" };

	private OrderListWindow() {
	}

	/** The orders in the order of COLUMNS: header, number, creation time, customer, status name. */
	static List<Object[]> read(DbConnection con) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dType", ORDER_TYPE));
		RecordCursor cursor = DbQuery.query(con, "select PosId, ReceiptId, DocNr, Creation, CustomerName, Status from Receipt"
				+ " where Type = :dType order by Creation desc, PosId, ReceiptId", params, new DocumentRowMapper(), false);
		return PickerRows.readAll(cursor, COLUMNS);
	}

	/** Opens the list in a new tab of the main window. */
	static void open(BaseMainAppFrame frame) {
		DbConnection con = AppLauncher.localDatabase();
		if (con == null) {
			frame.showError("Zamówienia", "Brak połączenia z bazą danych");
			return;
		}
		PickerRows rows = new PickerRows(COLUMNS, new String[] { "Id", "Numer", "Utworzone", "Klient", "Status" }) {
			private static final long serialVersionUID = 1L;

			@Override
			List<Object[]> read() throws DocumentAccessException {
				List<Object[]> list;
				try {
					list = OrderListWindow.read(con);
				} catch (DataException e) {
					throw new DocumentAccessException(e.getMessage(), e);
				}
				for (Object[] row : list) {
					row[2] = row[2] == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Date) row[2]);
				}
				return list;
			}
		};
		try {
			rows.reload();
		} catch (DocumentAccessException e) {
			frame.showExceptionError("Zamówienia", e.getMessage(), e);
			return;
		}
		WindowActions.showPicker(frame, new ListPickerBase(rows) {
			@Override
			public String getTitle() {
				return "Zamówienia";
			}

			@Override
			public String getDescription() {
				return "Zamówienia od odbiorców w bazie lokalnej, od najnowszych";
			}

			/** The picked order's lines are put on a receipt, which is then sold. */
			@Override
			public void openDocument(int selectedRow) {
				try {
					frame.showInfoMessage("Zamówienia", CustomerOrderImport.importOrder((DocumentHeader) data.getValue(selectedRow, "DocId")));
				} catch (Exception e) {
					frame.showExceptionError("Zamówienia", e.getMessage(), e);
				}
			}
		});
	}
}
