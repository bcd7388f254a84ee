package pl.com.galnolix.pcpos7.application.main;

/**
 * The operator's side of a logout (shift close): rights, confirmation, what to print, and the
 * drawer step. The session controller asks it in the order of the close.
 */
public interface LogoutRequest {

	/** Whether the operator may close the shift. */
	boolean hasPrivilege();

	boolean isConfirmed();

	/** Whether the printer is closed first (the close was cancelled at the printer). */
	boolean closesPrinter();

	boolean shouldPrintSummary();

	boolean shouldPrintX();

	/** The next drawer step; asked again while it says the drawer is still required. */
	DrawerCheck nextDrawer();

	void showMessage(String message);

	/** Whether the shift is closed even with unsettled documents. */
	boolean isForceClose();

	boolean shouldReportToFiscal();

	/** Called when the cashier report is not printed on the fiscal printer. */
	void skipFiscal();

	boolean shouldPrintLogout();
}
