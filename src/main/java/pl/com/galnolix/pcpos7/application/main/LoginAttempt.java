package pl.com.galnolix.pcpos7.application.main;

import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.logging.Level;

import unnamed.Authenticator;
import unnamed.DataException;
import unnamed.DataRow;
import unnamed.DbConnection;
import unnamed.DbQuery;
import unnamed.LoginResult;
import unnamed.OperatorInfo;

/**
 * One login: finds the active operator in the Operator table by login and password (stored as a
 * SHA-256 hex digest) or by identification card code. On success cashier holds the operator. An
 * unknown login is LOGIN_ERROR, a wrong password or a database failure ACCESS_ERROR.
 */
public class LoginAttempt implements Authenticator {

	OperatorInfo cashier = null;
	final OperatorSessionController controller;
	private boolean cancelled = false;
	private boolean welcomeEnabled = true;

	LoginAttempt(OperatorSessionController controller) {
		this.controller = controller;
	}

	public LoginResult attempt(String login, char[] password) {
		cashier = null;
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.stringParam("dLogin", login));
		DataRow row;
		try {
			row = DbQuery.queryOne(connection(), "select * from Operator where Login = :dLogin and IsActive = 1", params, null, false);
		} catch (DataException e) {
			AppLauncher.logger().log(Level.SEVERE, e.getMessage(), e);
			return LoginResult.ACCESS_ERROR;
		}
		if (row == null) {
			return LoginResult.LOGIN_ERROR;
		}
		String stored = row.getString("Password");
		if (stored == null || !stored.equalsIgnoreCase(digest(password))) {
			return LoginResult.ACCESS_ERROR;
		}
		cashier = OperatorInfo.fromRow(row);
		return LoginResult.OK;
	}

	/** A login by identification card code alone. */
	public LoginResult attempt(char[] cardCode) {
		cashier = null;
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.stringParam("dCard", new String(cardCode)));
		DataRow row;
		try {
			row = DbQuery.queryOne(connection(), "select * from Operator where IdentCard = :dCard and IsActive = 1", params, null, false);
		} catch (DataException e) {
			AppLauncher.logger().log(Level.SEVERE, e.getMessage(), e);
			return LoginResult.ACCESS_ERROR;
		}
		if (row == null) {
			return LoginResult.LOGIN_ERROR;
		}
		cashier = OperatorInfo.fromRow(row);
		return LoginResult.OK;
	}

	@Override
	public LoginResult authenticate(String login, char[] password) {
		return attempt(login, password);
	}

	/** The operator gave up logging in. */
	public void cancel() {
		cashier = null;
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isWelcomeEnabled() {
		return welcomeEnabled;
	}

	public OperatorInfo getOperatorInfo() {
		return cashier;
	}

	private static DbConnection connection() {
		return AppLauncher.localDatabase();
	}

	/** SHA-256 of the password's UTF-8 bytes as lower-case hex. */
	static String digest(char[] password) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(StandardCharsets.UTF_8.encode(CharBuffer.wrap(password)));
			StringBuilder hex = new StringBuilder();
			for (byte b : sha.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
