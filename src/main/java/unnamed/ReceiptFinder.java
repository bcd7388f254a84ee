package unnamed;

import java.util.Calendar;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pos72db.ReceiptRecord;

/**
 * Finds a receipt of the last days by its number (ReceiptLookupImpl over table Receipt of the
 * local database), as the main window's menu asks for it, and shows its till and document number.
 */
final class ReceiptFinder {

	static final int DAYS = 30;

	private ReceiptFinder() {
	}

	/** The text shown for the receipt number typed: its header and document number. */
	static String find(DbConnection con, String numberText) throws LookupException {
		DocumentHeader header = locate(con, numberText);
		int[] ids = ContextHolder.getInstance().getIds(header);
		ReceiptRecord receipt = ReceiptRecord.load(con, ids[0], ids[1], false);
		return "Paragon " + header + ": " + (receipt == null ? "" : receipt.getDocNumber());
	}

	/** The receipt of the last days with the number typed. */
	static DocumentHeader locate(DbConnection con, String numberText) throws LookupException {
		int number;
		try {
			number = Integer.parseInt(numberText.trim());
		} catch (NumberFormatException e) {
			throw new LookupException("Numer paragonu musi być liczbą: " + numberText);
		}
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DAY_OF_MONTH, -DAYS);
		ReceiptLookupImpl lookup = new ReceiptLookupImpl(new ReceiptContext(con));
		lookup.load(new DateTime(from.getTimeInMillis()), new DateTime(System.currentTimeMillis()), null);
		return lookup.findHeader(number);
	}

	/** Asks for the number and shows what was found. */
	static void open(BaseMainAppFrame frame) {
		DbConnection con = AppLauncher.localDatabase();
		if (con == null) {
			frame.showError("Znajdź paragon", "Brak połączenia z bazą danych");
			return;
		}
		String number = JOptionPane.showInputDialog(frame, "Numer paragonu (ostatnie " + DAYS + " dni)", "Znajdź paragon",
				JOptionPane.QUESTION_MESSAGE);
		if (number == null) {
			return;
		}
		try {
			frame.showMessage("Znajdź paragon", find(con, number));
		} catch (LookupException | DataException e) {
			frame.showError("Znajdź paragon", e.getMessage());
		}
	}
}
