package pl.com.galnolix.pcpos7.application.main;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import unnamed.CashierData;
import unnamed.LoginException;
import unnamed.LoginResult;
import unnamed.LogoutException;
import unnamed.SessionException;
import unnamed.ShiftState;

/**
 * The running till as the host of cashier sessions: one cashier at a time, logged in over the main
 * window with login and password (or a card code alone). The host keeps AppLauncher's current
 * operator. loginCashier and closeShift are what the main window's commands run.
 */
public class PosSessionHost implements SessionHost {

	private final Window window;
	private final boolean primary;

	public PosSessionHost(Window window, boolean primary) {
		this.window = window;
		this.primary = primary;
	}

	/** Logs a cashier in over the window (asking for login, password and the shift); errors are shown. */
	public static void loginCashier(Component owner) {
		try {
			AppLauncher.sessions().login(new LoginInput(null, null), new ShiftOpenPrompt(owner));
		} catch (LoginException e) {
			if (!e.isLoginCancelled()) {
				AppLauncher.showError("Logowanie kasjera", e.getMessage());
			}
		} catch (SessionException e) {
			AppLauncher.showError("Logowanie kasjera", e.getMessage());
		}
	}

	/** Closes the logged-in cashier's shift and logs the cashier out; errors are shown. */
	public static void closeShift(Component owner) {
		try {
			AppLauncher.sessions().logout(new ShiftCloseRequest(owner), false);
		} catch (LogoutException e) {
			String message = e.getMessage();
			if (message == null) {
				message = e.isShiftNotOpened() ? "Brak otwartej zmiany" : "Zmiana nie została zamknięta";
			}
			AppLauncher.showError("Zamknięcie zmiany", message);
		}
	}

	@Override
	public boolean canCloseSession() {
		return true;
	}

	/** Sessions are not parked: a new login closes the open one. */
	@Override
	public boolean canReplaceSession() {
		return false;
	}

	/**
	 * Uses the login (and password) of the input; without a login a plug-in that logs in by itself
	 * (self-checkout) gives them, else the cashier is asked in a dialog.
	 * A wrong login leaves the attempt without an operator; closing the dialog cancels it.
	 */
	@Override
	public void login(LoginAttempt attempt, LoginInput input) {
		String login = input.getLogin();
		char[] password = input.getPassword();
		SessionHandler handler = AppLauncher.getPluginSessionHandler();
		if (login == null && handler != null) {
			handler.logIn(attempt, InvalidationSource.LDC_ProgramStarting);
			return;
		}
		if (login == null) {
			String[] entered = askCredentials();
			if (entered == null) {
				attempt.cancel();
				return;
			}
			login = entered[0];
			password = entered[1].isEmpty() ? null : entered[1].toCharArray();
		}
		LoginResult result = password == null ? attempt.attempt(login.toCharArray()) : attempt.attempt(login, password);
		AppLauncher.logger().log(Level.INFO, "Logowanie kasjera " + login + ": " + result);
	}

	/** Login and password from a dialog over the window, or null when the cashier cancels. */
	private String[] askCredentials() {
		if (GraphicsEnvironment.isHeadless()) {
			return null;
		}
		String[][] result = new String[1][];
		Runnable ask = () -> {
			JTextField login = new JTextField(15);
			JPasswordField password = new JPasswordField(15);
			JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
			panel.add(new JLabel("Login lub kod karty:"));
			panel.add(login);
			panel.add(new JLabel("Hasło:"));
			panel.add(password);
			int choice = JOptionPane.showConfirmDialog(window, panel, "Logowanie kasjera", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			if (choice == JOptionPane.OK_OPTION && !login.getText().trim().isEmpty()) {
				result[0] = new String[] { login.getText().trim(), new String(password.getPassword()) };
			}
		};
		if (EventQueue.isDispatchThread()) {
			ask.run();
		} else {
			try {
				EventQueue.invokeAndWait(ask);
			} catch (Exception e) {
				AppLauncher.logger().log(Level.WARNING, "Okno logowania", e);
			}
		}
		return result[0];
	}

	@Override
	public boolean isPrimary() {
		return primary;
	}

	@Override
	public void setSessionActive(boolean closed) {
		AppLauncher.operatorData().setCurrent(null);
	}

	@Override
	public Window getWindow() {
		return window;
	}

	@Override
	public void attachSession(CashierData cashier, SessionRole role) {
		AppLauncher.operatorData().setCurrent(cashier);
		AppLauncher.logger().log(Level.INFO, "Sesja kasjera " + cashier.getLogin() + ": " + role);
	}

	@Override
	public void attachSession(CashierData cashier, ShiftState shift) {
		AppLauncher.operatorData().setCurrent(cashier);
		AppLauncher.logger().log(Level.INFO, "Wznowiona sesja kasjera " + cashier.getLogin() + ", zmiana " + shift.getShiftId());
	}

	/** The window shows no operator lists; the count is logged. */
	@Override
	public void updateLists(List operators) {
		AppLauncher.logger().log(Level.FINE, "Operatorów: " + operators.size());
	}
}
