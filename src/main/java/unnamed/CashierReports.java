package unnamed;

import java.awt.Window;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.DrawerStatusReport;

/**
 * The logged-in cashier's shift reports, as the main window's commands open them: the check-out
 * (settlement) table and the drawer-status printout on the fiscal printer. Errors are shown.
 */
public final class CashierReports {

	private CashierReports() {
	}

	/** The settlement data of the logged-in cashier's open shift. */
	static CashierReport2 currentShiftReport() throws CheckOutException {
		OperatorData.Current current = AppLauncher.operatorData() == null ? null : AppLauncher.operatorData().getCurrent();
		if (current == null) {
			throw new CheckOutException("Brak zalogowanego kasjera");
		}
		ShiftService shifts = AppLauncher.services().shifts();
		DocumentHeader shift = shifts.findOpenShift(current.getCashier().getId());
		CashierReport2 report = shift == null ? null : shifts.buildReport(shift, null);
		if (report == null) {
			throw new CheckOutException("Kasjer " + current.getCashier().getLogin() + " nie ma otwartej zmiany");
		}
		return report;
	}

	/** Opens the check-out table of the logged-in cashier's shift over the window. */
	public static void showCheckOut(Window owner) {
		try {
			new CashierCheckOutDialog(owner, CashierReports::currentShiftReport).setVisible(true);
		} catch (CheckOutException e) {
			AppLauncher.showError("Rozliczenie kasjera", e.getMessage());
		}
	}

	/** Prints the drawer status of the logged-in cashier's shift on the fiscal printer. */
	public static void printDrawerStatus() {
		try {
			CashierReport2 report = currentShiftReport();
			CashierReport summary = new CashierCheckOutTableModel(report, "", "").getSummary();
			String language = report.getOperator() != null && report.getOperator().getLanguage() == OperatorLanguage.EN ? "en" : "pl";
			AppLauncher.printer().printDocument(new DrawerStatusPrintout(new DrawerStatusReport(report, summary, language)));
		} catch (CheckOutException | FiscalPrinterException e) {
			AppLauncher.showError("Stan szuflady", e.getMessage());
		}
	}
}
