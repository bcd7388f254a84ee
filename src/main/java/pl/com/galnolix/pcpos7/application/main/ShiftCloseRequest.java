package pl.com.galnolix.pcpos7.application.main;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import unnamed.CashierData;
import unnamed.Currency2;
import unnamed.OperatorData;

/**
 * The shift close asked over the window: a cashier, service or supervisor may close, after a
 * yes/no confirmation; nothing is paid out, the cashier report goes to the fiscal printer and the
 * logout slip is printed. Without a display the close is not confirmed.
 */
class ShiftCloseRequest implements LogoutRequest {

	private final Component owner;

	ShiftCloseRequest(Component owner) {
		this.owner = owner;
	}

	@Override
	public boolean hasPrivilege() {
		OperatorData.Current current = AppLauncher.operatorData().getCurrent();
		if (current == null) {
			return false;
		}
		CashierData cashier = current.getCashier();
		return cashier.getPermissions().has(Permission.CASHIER) || cashier.getPermissions().has(Permission.SERVICE)
				|| cashier.getPermissions().has(Permission.SUPERVISOR);
	}

	@Override
	public boolean isConfirmed() {
		if (GraphicsEnvironment.isHeadless()) {
			return false;
		}
		int[] choice = { JOptionPane.NO_OPTION };
		onEventThread(() -> choice[0] = JOptionPane.showConfirmDialog(owner, "Zamknąć zmianę i wylogować kasjera?", "Zamknięcie zmiany",
				JOptionPane.YES_NO_OPTION));
		return choice[0] == JOptionPane.YES_OPTION;
	}

	@Override
	public boolean closesPrinter() {
		return false;
	}

	@Override
	public boolean shouldPrintSummary() {
		return false;
	}

	@Override
	public boolean shouldPrintX() {
		return false;
	}

	@Override
	public DrawerCheck nextDrawer() {
		return new DrawerCheck(false, new Currency2[0]);
	}

	@Override
	public void showMessage(String message) {
		AppLauncher.showError("Zamknięcie zmiany", message);
	}

	@Override
	public boolean isForceClose() {
		return false;
	}

	@Override
	public boolean shouldReportToFiscal() {
		return true;
	}

	@Override
	public void skipFiscal() {
	}

	@Override
	public boolean shouldPrintLogout() {
		return true;
	}

	private static void onEventThread(Runnable task) {
		if (EventQueue.isDispatchThread()) {
			task.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(task);
		} catch (Exception e) {
			AppLauncher.logger().log(java.util.logging.Level.WARNING, "Okno zamknięcia zmiany", e);
		}
	}
}
