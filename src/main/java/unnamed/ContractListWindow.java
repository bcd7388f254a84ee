package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The back-office list of contracts (table Contract of the local database), active ones first and
 * then by start date, as the main window's menu opens it; rows are mapped by ContractRowMapper.
 */
final class ContractListWindow {

	private static final String[] COLUMNS = { "ContractId", "IsActive", "ContractType", "ContractStart", "ContractEnd", "LastUpdate" };

	private ContractListWindow() {
	}

	/** The contracts in the order of COLUMNS: header, active flag, type, start, end, last change. */
	static List<Object[]> read(DbConnection con) {
		RecordCursor cursor = DbQuery.query(con, "select * from Contract order by IsActive desc, ContractStart, ContractId",
				DbQuery.newParams(), new ContractRowMapper(ContextHolder.getInstance()), false);
		return PickerRows.readAll(cursor, COLUMNS);
	}

	/** Opens the list in a new tab of the main window. */
	static void open(BaseMainAppFrame frame) {
		DbConnection con = AppLauncher.localDatabase();
		if (con == null) {
			frame.showError("Umowy", "Brak połączenia z bazą danych");
			return;
		}
		PickerRows rows = new PickerRows(COLUMNS, new String[] { "Id", "Aktywna", "Typ", "Od", "Do", "Zmiana" }) {
			private static final long serialVersionUID = 1L;

			@Override
			List<Object[]> read() throws DocumentAccessException {
				List<Object[]> list;
				try {
					list = ContractListWindow.read(con);
				} catch (DataException e) {
					throw new DocumentAccessException(e.getMessage(), e);
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				for (Object[] row : list) {
					row[1] = Integer.valueOf(1).equals(row[1]) ? "tak" : "nie";
					for (int i = 3; i < 6; i++) {
						row[i] = row[i] == null ? "" : format.format((Date) row[i]);
					}
				}
				return list;
			}
		};
		try {
			rows.reload();
		} catch (DocumentAccessException e) {
			frame.showExceptionError("Umowy", e.getMessage(), e);
			return;
		}
		WindowActions.showPicker(frame, new ListPickerBase(rows) {
			@Override
			public String getTitle() {
				return "Umowy";
			}

			@Override
			public String getDescription() {
				return "Umowy w bazie lokalnej, najpierw aktywne";
			}
		});
	}
}
