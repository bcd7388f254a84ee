package pl.com.galnolix.pcpos7.application.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CashierData;
import unnamed.Currency2;
import unnamed.Messages;
import unnamed.DataList2;
import unnamed.DataRow;
import unnamed.DbConnection;
import unnamed.DbQuery;
import unnamed.DocumentHeader;
import unnamed.LoginException;
import unnamed.LogoutException;
import unnamed.OperatorInfo;
import unnamed.SessionException;
import unnamed.ShiftDataException;
import unnamed.ShiftManager;
import unnamed.ShiftOpenResult;
import unnamed.ShiftState;

/**
 * Cashier login and logout through the launched program (local PostgreSQL, the spoof
 * fiscal printer writing to the log folder).
 */
class OperatorSessionControllerTest {

	@TempDir
	static Path dir;

	private static File printout;

	/** The session host: logs in with the given login and password, keeps what it is told. */
	static class Host implements SessionHost {
		final List<SessionRole> roles = new ArrayList<>();

		@Override public boolean canCloseSession() { return true; }
		@Override public boolean canReplaceSession() { return false; }
		@Override public void login(LoginAttempt attempt, LoginInput input) { attempt.attempt(input.getLogin(), input.getPassword()); }
		@Override public boolean isPrimary() { return false; }
		@Override public void setSessionActive(boolean closed) { AppLauncher.operatorData().setCurrent(null); }
		@Override public Window getWindow() { return null; }
		@Override public void attachSession(CashierData cashier, SessionRole role) { roles.add(role); AppLauncher.operatorData().setCurrent(cashier); }
		@Override public void attachSession(CashierData cashier, ShiftState shift) { AppLauncher.operatorData().setCurrent(cashier); }
		@Override public void updateLists(List operators) { }
	}

	/** Records the shift kind the controller asks about. */
	static class KindRecorder extends ShiftManager {
		int kind = -1;
		KindRecorder() { super(true); }
		@Override
		public ShiftOpenResult resolveOpenAction(DocumentHeader cashierId, int shiftKind, DataList2 rows) throws ShiftDataException {
			kind = shiftKind;
			return super.resolveOpenAction(cashierId, shiftKind, rows);
		}
	}

	static ShiftPrompt accept() {
		return new ShiftPrompt() {
			@Override public ShiftPromptResult prompt(OperatorInfo cashier) { return new ShiftPromptResult(pl.com.galnolix.pcpos7.application.main.ShiftOpenResult.SHIFT_OPEN_ACCEPTED, new Currency2[0]); }
			@Override public boolean shouldPrint() { return true; }
			@Override public boolean shouldOpenDrawer() { return false; }
		};
	}

	/** A logout request: privileged or not, confirmed, drawer not required, report printed. */
	static LogoutRequest logout(boolean privileged) {
		return new LogoutRequest() {
			@Override public boolean hasPrivilege() { return privileged; }
			@Override public boolean isConfirmed() { return true; }
			@Override public boolean closesPrinter() { return false; }
			@Override public boolean shouldPrintSummary() { return false; }
			@Override public boolean shouldPrintX() { return false; }
			@Override public DrawerCheck nextDrawer() { return new DrawerCheck(false, new Currency2[0]); }
			@Override public void showMessage(String message) { throw new AssertionError(message); }
			@Override public boolean isForceClose() { return false; }
			@Override public boolean shouldReportToFiscal() { return true; }
			@Override public void skipFiscal() { }
			@Override public boolean shouldPrintLogout() { return true; }
		};
	}

	private Host host;
	private KindRecorder shifts;
	private OperatorSessionController controller;

	@BeforeAll
	static void launch() throws Exception {
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[Application]\nPosNumber=1\nCardPayment=None\nLogDirectory=" + dir.resolve("log")
				+ "\n[LocalDatabase]\nDrivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\nUserName=postgres\n"
				+ "[FiscalPrinter]\nPrimaryPrinter=SpoofFiscalPrinter\nFiscalMode=T\n[PrimaryFiscalPrinterParams]\nConnectionType=RS232\nProtocol=PCL\n");
		AppLauncher.startEdition(conf.toString(), AppEdition.PcPos7);
		printout = dir.resolve("log").resolve("drukarka_fiskalna.txt").toFile();
		clean();
		operator("s3_kasjer", "1234", "CASHIER,GASTRO");
		operator("s3_serwis", "abcd", "SERVICE");
	}

	@AfterAll
	static void shutdown() throws Exception {
		clean();
		AppLauncher.shutdown();
	}

	private static void clean() throws Exception {
		DbConnection db = AppLauncher.localDatabase();
		DbQuery.execute(db, "delete from OperatorShift where OperatorId in (select OperatorId from Operator where Login like 's3_%')",
				DbQuery.newParams(), "", false);
		DbQuery.execute(db, "delete from Operator where Login like 's3_%'", DbQuery.newParams(), "", false);
	}

	private static void operator(String login, String password, String permissions) throws Exception {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.stringParam("dLogin", login));
		params.add(DbQuery.stringParam("dPassword", LoginAttempt.digest(password.toCharArray())));
		params.add(DbQuery.stringParam("dPermissions", permissions));
		DbQuery.execute(AppLauncher.localDatabase(), "insert into Operator (Login, Password, FirstName, LastName, Number, Permissions)"
				+ " values (:dLogin, :dPassword, 'Jan', 'Kowalski', 7, :dPermissions)", params, "", false);
	}

	private static int shiftStatus(String login) {
		DataRow row = DbQuery.queryOne(AppLauncher.localDatabase(), "select s.ShiftStatus from OperatorShift s join Operator o"
				+ " on o.OperatorId = s.OperatorId where o.Login = :dLogin order by s.ShiftId desc", DbQuery.singleParam("dLogin", login), null, false);
		return row == null ? 0 : row.getInteger("ShiftStatus");
	}

	private static String printed() throws Exception {
		return printout.exists() ? Files.readString(printout.toPath(), StandardCharsets.UTF_8) : "";
	}

	@BeforeEach
	void controller() {
		host = new Host();
		shifts = new KindRecorder();
		controller = new OperatorSessionController(host, shifts);
		controller.start();
	}

	@AfterEach
	void stop() {
		controller.stop();
	}

	@Test
	void cashierLoginOpensShiftAndLogoutClosesIt() throws Exception {
		controller.login(new LoginInput("s3_kasjer", "1234".toCharArray()), accept());
		assertEquals(List.of(SessionRole.CASHIER_FULL), host.roles);
		assertEquals(ShiftManager.STATUS_OPEN, shiftStatus("s3_kasjer"));
		assertTrue(controller.currentOperator().isShiftOpen());
		assertTrue(printed().contains("LOGOWANIE KASJERA") && printed().contains("s3_kasjer (Jan Kowalski)"));

		// without the privilege the shift stays open
		LogoutException refused = assertThrows(LogoutException.class, () -> controller.logout(logout(false), false));
		Field flag = LogoutException.class.getDeclaredField("insufficientPrivileges");
		flag.setAccessible(true);
		assertTrue(flag.getBoolean(refused));
		assertEquals(ShiftManager.STATUS_OPEN, shiftStatus("s3_kasjer"));

		controller.logout(logout(true), false);
		assertEquals(ShiftManager.STATUS_CLOSED, shiftStatus("s3_kasjer"));
		assertTrue(printed().contains("Raport kasjera") && printed().contains("WYLOGOWANIE KASJERA"));
		assertThrows(SessionException.class, () -> controller.currentOperator());
	}

	@Test
	void shiftKindFollowsPermissions() throws Exception {
		// CASHIER goes before GASTRO
		controller.login(new LoginInput("s3_kasjer", "1234".toCharArray()), accept());
		assertEquals(0, shifts.kind);
		controller.logout(logout(true), false);
		controller.login(new LoginInput("s3_serwis", "abcd".toCharArray()), accept());
		assertEquals(2, shifts.kind);
		controller.logout(logout(true), false);
	}

	@Test
	void aNewLoginClosesTheShiftOfTheSessionBeforeIt() throws Exception {
		controller.login(new LoginInput("s3_kasjer", "1234".toCharArray()), accept());
		controller.login(new LoginInput("s3_serwis", "abcd".toCharArray()), accept());
		assertEquals(ShiftManager.STATUS_CLOSED, shiftStatus("s3_kasjer"));
		controller.logout(logout(true), false);
	}

	@Test
	void wrongPasswordIsRefused() {
		LoginException e = assertThrows(LoginException.class,
				() -> controller.login(new LoginInput("s3_kasjer", "0000".toCharArray()), accept()));
		assertFalse(e.isLoginCancelled());
		assertEquals(Messages.getBundle().getString("EOperatorLoginException.Blad_logowania_dane_niepoprawne"), e.getMessage());
		assertTrue(shiftStatus("s3_kasjer") != ShiftManager.STATUS_OPEN);
	}

	@Test
	void offlinePrinterRefusesLogin() throws Exception {
		// the spoof printer cannot open its file when a folder stands in its place
		Files.deleteIfExists(printout.toPath());
		assertTrue(printout.mkdirs());
		try {
			LoginException e = assertThrows(LoginException.class,
					() -> controller.login(new LoginInput("s3_kasjer", "1234".toCharArray()), accept()));
			assertTrue(e.getMessage().contains("PCL"), e.getMessage());
			assertTrue(host.roles.isEmpty());
		} finally {
			Files.delete(printout.toPath());
		}
	}
}
