package unnamed;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import pl.com.galnolix.pcpos7.application.main.AccessRights;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** A request for a supervisor to authorize what the operator may not do alone. */
public class AuthorizationRequest {

	private final String message;
	private final AccessRights right;
	private final ErrorReporter reporter;

	public AuthorizationRequest(String message, AccessRights right, ErrorReporter reporter) {
		this.message = message;
		this.right = right;
		this.reporter = reporter;
	}

	/** Whether a supervisor confirms it with a login and password of an operator who has the right. */
	boolean authorize() {
		JTextField login = new JTextField(15);
		JPasswordField password = new JPasswordField(15);
		if (JOptionPane.showConfirmDialog(null, new Object[] { message, "Login:", login, "Hasło:", password }, right.getDescription(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return false;
		OperatorInfo supervisor = AppLauncher.sessions().authenticate(login.getText().trim(), new String(password.getPassword()));
		if (supervisor != null && right.isGranted(supervisor.getPermissions()))
			return true;
		reporter.showWarning(right.getDescription(), "Brak autoryzacji");
		return false;
	}
}
