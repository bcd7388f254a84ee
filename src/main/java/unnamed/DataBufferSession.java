/*
 * Application state used at startup to authenticate with stored credentials and to preload the
 * currency, product and customer buffers. getInstance creates one shared instance, and the handler
 * from its first call is the one used for progress. setCredentials must come before login, and
 * checkLogin afterwards turns the stored login result into an exception. begin keeps the session
 * manager and loads the three buffers one after another, waiting on a separate progress object for
 * each. The other AppState methods return fixed answers or do nothing.
 */
package unnamed;

import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppEvent;
import pl.com.galnolix.pcpos7.application.main.AppHandler;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pcpos7.application.main.SessionManager;

/**
 * Sesja z bufforem.
 */

public class DataBufferSession implements AppState {

	/**
	 * Obsługa aplikacji
	 */
	private static AppHandler instance = null;

	/**
	 * Self
	 */
	private static DataBufferSession singleton = null;

	/**
	 * Login do polaczenia
	 */
	private String login = null;

	/**
	 * Hasło
	 */
	private String password = null;
	
	/**
	 * Result of the last login. It stays null until login runs, and checkLogin treats null as an
	 * unknown error.
	 */
	LoginResult dataSource;

	/**
	 * Menager sesji
	 */
	private SessionManager sessionManager = null;

	/**
	 * Konstruktor.
	 */
	private DataBufferSession(AppHandler handler) {
		// Written to a static field, so every instance shares the handler given when the singleton
		// was built.
		instance = handler;
	}
	
	/**
	 * Creates the singleton lazily on the first call, and the handler argument of any later call
	 * is ignored.
	 */
	static DataBufferSession getInstance(AppHandler handler) {
		if(singleton==null) {
			singleton = new DataBufferSession(handler);
		}
		return singleton;
	}
	
	/* (non-Javadoc)
	 * @see pl.com.galnolix.pcpos7.application.main.AppState#begin(CashierData, pl.com.galnolix.pcpos7.application.main.SessionManager)
	 */
	@Override
	public void begin(CashierData cashier, SessionManager sessionManager) {
		this.sessionManager = sessionManager;
		// Loading runs synchronously, so begin returns only after all three buffers have finished
		// or their waits have failed.
		loadDataBuffers();
	}

	/* (non-Javadoc)
	 * @see pl.com.galnolix.pcpos7.application.main.AppState#getAppData()
	 */
	@Override
	public AppData getAppData() {
		// Returns null, because no application data is kept.
		return null;
	}

	/* (non-Javadoc)
	 * @see pl.com.galnolix.pcpos7.application.main.AppState#setAppData(CashierData, AppData)
	 */
	@Override
	public void setAppData(CashierData cashier, AppData data) {
	}

	/* (non-Javadoc)
	 * @see pl.com.galnolix.pcpos7.application.main.AppState#setActive(boolean)
	 */
	@Override
	public void setActive(boolean active) {
		
	}

	/* (non-Javadoc)
	 * @see pl.com.galnolix.pcpos7.application.main.AppState#login(LoginData, pl.com.galnolix.pcpos7.application.main.AppEvent)
	 */
	@Override
	public void login(LoginData loginData, AppEvent event) {
		// setCredentials must have been called first, because the password is dereferenced here.
		dataSource = loginData.authenticate(login, password.toCharArray());
	}

	/* (non-Javadoc)
	 * @see pl.com.galnolix.pcpos7.application.main.AppState#canLogin()
	 */
	@Override
	public boolean canLogin() {
		// canLogin, canContinue and isLocked return fixed answers, so this state never blocks
		// login or continuation.
		return true;
	}

	/* (non-Javadoc)
	 * @see pl.com.galnolix.pcpos7.application.main.AppState#canContinue()
	 */
	@Override
	public boolean canContinue() {
		return true;
	}

	/* (non-Javadoc)
	 * @see pl.com.galnolix.pcpos7.application.main.AppState#isLocked()
	 */
	@Override
	public boolean isLocked() {
		return false;
	}

	/* (non-Javadoc)
	 * @see pl.com.galnolix.pcpos7.application.main.AppState#setItems(java.util.List)
	 */
	@Override
	public void setItems(List items) {}

	@SuppressWarnings({ "deprecation" })
	private void loadDataBuffers() {

		InputResult waitProc;

		// The handler's progress object is attached to the buffer, awaited, and then detached.
		// Each of the three buffers follows this same sequence in turn.
		waitProc = instance.createProgress("\u0141adowanie walut do bufora", 0, true, true, false, false);
		AppLauncher.getDataManager().getCurrencies().setProgress(waitProc);
		try {
			// A LockException is only printed, and loading moves on to the next buffer.
			waitProc.await();
		} catch (LockException ie) {
			ie.printStackTrace();
		}
		// Detaches the progress object from the buffer. The cast selects the ProcessingStep
		// overload when passing null.
		AppLauncher.getDataManager().getCurrencies().setProgress((ProcessingStep) null);

		waitProc = instance.createProgress("\u0141adowanie towar\u00f3w do bufora", 0, true, true, false, false);
		AppLauncher.getDataManager().getProducts().setProgress(waitProc);
		try {
			waitProc.await();
		} catch (LockException ie) {
			ie.printStackTrace();
		}
		AppLauncher.getDataManager().getProducts().setProgress((ProcessingStep) null);

		waitProc = instance.createProgress("\u0141adowanie kontrahent\u00f3w do bufora", 0, true, true, false, false);
		AppLauncher.getDataManager().getCustomers().setProgress(waitProc);
		try {
			waitProc.await();
		} catch (LockException ie) {
			ie.printStackTrace();
		}
		AppLauncher.getDataManager().getCustomers().setProgress((ProcessingStep) null);
	}
	
	/**
	 * Ustawia dane potrzebne do obsługi sesji.
	 * 
	 * @param login
	 *            String
	 * @param password
	 *            String
	 */
	public void setCredentials(String login, String password) {
		this.login = login;
		this.password = password;
	}

	/**
	 * Sprawdza wynik logowania.
	 *
	 * @throws Exception
	 */

	public void checkLogin() throws Exception {
		// OK returns normally, and ACCESS_ERROR and LOGIN_ERROR each get their own message. Any
		// other value, including null when login never ran, throws the unknown-error message.
		if(dataSource==LoginResult.OK) return;
		if(dataSource==LoginResult.ACCESS_ERROR) {
			throw new Exception("B\u0142\u0105d dost\u0119pu");
		}
		if(dataSource==LoginResult.LOGIN_ERROR) {
			throw new Exception("Brak u\u017cytkownika");
		}
		throw new Exception("Nieznany b\u0142\u0105d");
	}

	@Override
	public SessionManager getSessionManager() {
		return sessionManager;
	}
}
