/*
 * Runs the operator's session on the till. On login it authenticates through the host and decides
 * whether to open, continue or skip a cashier shift. It then closes or parks any current session
 * and opens the shift in the database. Last, it attaches the session to the host and logs in
 * printers, prepaid terminals and monitoring. One session is held in currentSession; parked ones
 * wait in suspendedSessions and are resumed when the same id and permissions log in again. start
 * must run before login, since it creates the parked list and the dispatcher; logout, endSession,
 * closeAllSessions and stop tear state down again.
 */
package pl.com.galnolix.pcpos7.application.main;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.LoyaltyPositionException;
import unnamed.PrinterService;
import unnamed.SummaryFactory;
import unnamed.ActionDialog;
import unnamed.MonitoringService;
import unnamed.MonitoringFactory;
import unnamed.DeliveryPanel;
import unnamed.DeliveryAction;
import unnamed.AppContext;
import unnamed.ReceiptMode;
import unnamed.ShiftDataException;
import unnamed.ShiftCloseException;
import unnamed.ServiceException;
import unnamed.SessionException;
import unnamed.ShiftOpenException;
import unnamed.ShiftManager;
import unnamed.ShiftOpenResult;
import unnamed.ShiftOpenAction;
import unnamed.CashierReport2;
import unnamed.PrepaidDevice;
import unnamed.DeviceException;
import unnamed.LoginException;
import unnamed.LoginFailureReason;
import unnamed.LogoutException;
import unnamed.LogoutFailureReason;
import unnamed.CashierData;
import unnamed.CashierReceipt;
import unnamed.LoginResult;
import unnamed.ShiftState;
import unnamed.Dispatcher;
import unnamed.OperatorInfo;
import unnamed.Titled;
import unnamed.DataList;
import unnamed.ParamMap;
import unnamed.ProcessingStep;
import unnamed.Nominal;
import unnamed.Currency2;
import unnamed.PaymentEntry;
import unnamed.FiscalLine;
import unnamed.LoyaltyLine;
import unnamed.DocumentHeader;
import unnamed.DataRow;
import unnamed.ColumnType;
import unnamed.DataList2;
import unnamed.DataException;
import unnamed.AppContext2;
import unnamed.PrintDocument;
import unnamed.FiscalPrinterException;
import unnamed.Answer;
import unnamed.DialogWindow;
import unnamed.MainWindow;
import unnamed.Messages;

public class OperatorSessionController implements SessionApi {

	/**
	 * Written and read only through the synchronized setReady and isReady; start sets it false,
	 * then true, and polls it before returning.
	 */
	private boolean ready = false;
	
	
	private ShiftManager shiftManager = null;
	/**
	 * The active session, or null when nobody is logged in; currentOperator throws in that case,
	 * and logout relies on it being set.
	 */
	private ActiveSession currentSession = null;
	
	
	private SessionHost host = null;
	/**
	 * Created on the first start and stopped and cleared in stop; a non-null value tells start
	 * that the shift service is already initialised.
	 */
	Dispatcher dispatcher = null;
	
	
	
	/**
	 * Parked sessions; created by start, emptied and set to null by closeAllSessions. login and
	 * parkSession index and add to it, so start must have run before them.
	 */
	private ArrayList suspendedSessions = null;
	
	private final int defaultShiftKind = 1;
	/**
	 * Shift kind passed to resolveOpenAction for operators with GASTRO but without CASHIER
	 * permission.
	 */
	private final int altShiftKind = 3;

	/**
	 * Only stores collaborators; the parked-session list and dispatcher do not exist until start
	 * is called.
	 */
	public OperatorSessionController(SessionHost host, ShiftManager shiftManager) {
		this.host = host;
		this.shiftManager = shiftManager;
	}

	
	@Override
	public void printReport(CashierReport2 cashierReport) throws FiscalPrinterException {
		// Wraps the report as a CashierDocument and prints it; printer errors reach the caller
		// unchanged.
		AppLauncher.printer().printDocument(wrapDocument(cashierReport));
	}
	
	/**
	 * Steps run in a fixed order: authenticate, validate the printer, choose the shift action and
	 * prompt, park the old session, resume or open a shift, and roll back on failure. Only then
	 * come attaching to the host, printing, prepaid and monitoring login, and the optional
	 * delivery prompt. Rollback covers only the shift-open step; failures after it leave the new
	 * session current.
	 */
	@Override
	public void login(LoginInput input, ShiftPrompt shiftPrompt) 
	throws SessionException, LoginException {
		ActiveSession previousSession = null;
		if (currentSession != null) {
			// A running session blocks login only when the host can neither close nor replace it;
			// parkSession makes the same two checks to choose between closing and suspending.
			if (!host.canCloseSession() && !host.canReplaceSession()) {
				throw new SessionException(Messages.bundle().getString("TAppOperatorSessionController.Aktualnie_otwarta_sesja_operatora_nie_moze_zostac_zamknieta"));
			}
			// po tym nastêpuje próba otwarcia nowej sesji,
			// wiec je¿eli ta próba zakoñczy siê niepowodzeniem
			// przywracamy poprzedni¹ sesjê
		}
		// próba zalogowania
		LoginAttempt loginAttempt = new LoginAttempt(this);
		// The host fills loginAttempt.cashier on success; a null cashier means failure, reported
		// as cancelled when the attempt was cancelled, otherwise as wrong parameters.
		host.login(loginAttempt, input);
		// sprawdzenie czy logowanie powiód³o siê
		if (loginAttempt.cashier == null) {
			if (loginAttempt.isCancelled()) {
				throw new LoginException(LoginFailureReason.LoginCancelled, "");
			}
			throw new LoginException(LoginFailureReason.LoginParamsIncorrect, "");
		}
		
		// These flags pick the SessionRole given to attachSession for a new session. Precedence
		// there is service shift, then service login, supervisor, gastro, and plain full cashier.
		boolean openServiceShift = false;
		boolean supervisorShift = false;
		boolean serviceLogin = false;
		boolean continueGastroShift = false;
		
		// Stays empty unless a prompt returns currencies; an empty array makes buildCurrencyInfo
		// write the default currency with a zero value, and skips deposit logging and printing.
		Currency2[] diffCurrencies = new Currency2[0];
		ShiftOpenResult shiftOpenResult = null;
		
		try {
			// jeœli to wznowienie poprzedniej sesji nie zamyka siê operatora lub rezumuje sesjê, wychodzimy
			if (currentSession != null) {
				// Same id and equal permissions as the running operator means nothing changes: the
				// method returns before any prompt or shift work. A DataException from the id
				// comparison is logged and rethrown as SessionException.
				if (currentSession.cashier.getId().compareTo(loginAttempt.cashier.getId()) == 0) {
					if (currentSession.cashier.getPermissions().sameAs(loginAttempt.cashier.getPermissions())) {
						return;
					}
				}
			}
		} catch (DataException e) {
			AppLauncher.logger().log(Level.INFO, Messages.bundle().getString("TAppOperatorSessionController.Niekompatybilne_identyfikatory_bazodanowe_podczas_logowania"), e);
			throw new SessionException(Messages.bundle().getString("TAppOperatorSessionController.Niekompatybilne_identyfikatory_bazodanowe_podczas_logowania"));
		}

		
		// explicit language set
		switch (loginAttempt.cashier.getLanguage()) {
		case PL: AppLauncher.setLanguage("pl"); break;
		case EN: AppLauncher.setLanguage("en"); break;
		default: break;
		}
		
		
			// Applies only to cashier or service operators when fiscal mode is on and the printer
			// reports offline. Each printer type, or any LoyaltyLine among the configured fiscal
			// lines, gets its own failure reason; if none match, login continues.
			if ((AppLauncher.fiscalConfig().isFiscalEnabled()) && (!AppLauncher.printer().isOnline()) && 
					(loginAttempt.cashier.getPermissions().has(Permission.CASHIER) || loginAttempt.cashier.getPermissions().has(Permission.SERVICE))) {
				if (AppLauncher.isPclPrinter())
					throw new LoginException(LoginFailureReason.FiscalPrinterNotSupportedAdditionalDiscountLinesPCL, "");
				if (AppLauncher.fiscalConfig().isMplPrinter())
					throw new LoginException(LoginFailureReason.FiscalPrinterNotSupportedAdditionalDiscountLinesMPL, "");
				if (AppLauncher.fiscalConfig().isXPrinter())
					throw new LoginException(LoginFailureReason.FiscalPrinterNotSupportedAdditionalDiscountLinesX, "");
				FiscalLine[] lines = AppLauncher.fiscalConfig().getLines();
				for (FiscalLine fiscalLine: lines) {
					if (fiscalLine instanceof LoyaltyLine)
						throw new LoginException(LoginFailureReason.FiscalPrinterNotSupportedAdditionalDiscountLinesLP, "");
				}
			}
			
			if (loginAttempt.cashier.getPermissions().has(Permission.CASHIER) || loginAttempt.cashier.getPermissions().has(Permission.SERVICE)) {
				// logowanie do kasy
				try {
					
					boolean shouldOpenShift = true;
					int shiftKind = 0;
					// First matching permission wins. Example: SERVICE and SUPERVISOR without
					// CASHIER gives kind 4, because SUPERVISOR is tested before SERVICE; CASHIER
					// together with GASTRO gives 0.
					if (loginAttempt.cashier.getPermissions().has(Permission.CASHIER)) {
						shiftKind = 0;
					} else if (loginAttempt.cashier.getPermissions().has(Permission.GASTRO)) {
						shiftKind = altShiftKind;
					} else if (loginAttempt.cashier.getPermissions().has(Permission.SUPERVISOR)) {
						shiftKind = 4; 
					} else if (loginAttempt.cashier.getPermissions().has(Permission.SERVICE)) {
						shiftKind = 2; 
					}
					
					// Read once and used both by resolveOpenAction and by the fallback scan
					// further down.
					DataList2 shiftRows = AppLauncher.services().shifts().getShiftRows(); 

					shiftOpenResult =  shiftManager.resolveOpenAction(loginAttempt.cashier.getId(), shiftKind, shiftRows);
					
					// AbortLogin stops a CASHIER at once. A service-only operator still gets the
					// prompt and is rejected only if it accepts a normal or gastro shift; choosing
					// a service shift goes on.
					if (shiftOpenResult.getAction() == ShiftOpenAction.AbortLogin) {
						if (loginAttempt.cashier.getPermissions().has(Permission.CASHIER)) {
							throw new SessionException(Messages.bundle().getString("TAppOperatorSessionController.Nie_mozna_otworzyc_sesji_dla_operatora") + shiftOpenResult.getMessage());
						}
					} else if ((loginAttempt.cashier.getPermissions().has(Permission.SERVICE) || loginAttempt.cashier.getPermissions().has(Permission.CASHIER)) && host.isPrimary() &&
							(shiftOpenResult.getAction() == ShiftOpenAction.ContinueExistingShift)) {
						shouldOpenShift = true;
					} else if (shiftOpenResult.getAction() == ShiftOpenAction.ContinueExistingShift) {
						// Otherwise a continued shift skips the prompt and becomes a gastro
						// session unless receipt mode is NO.
						if (AppContext.get().getReceiptMode() != ReceiptMode.NO)
							continueGastroShift = true;
						shouldOpenShift = false; 
					} else {
						// jeœli istnieje ju¿ otwarta zmiana kasjera, nie otwieram).
						for (int i=0; i<shiftRows.size();i++) {
							DataRow dataRow = (DataRow)shiftRows.get(i);
							try {
								DocumentHeader cashierId = dataRow.getHeader("OperatorId");
								int shiftStatus = dataRow.getInt("ShiftStatus");
								if ((cashierId.compareTo(loginAttempt.cashier.getId()) == 0) && ((shiftStatus == 1) || (shiftStatus == 3)))
									shouldOpenShift = false;
							} catch (DataException e) {
								e.printStackTrace();
							}
						}
					}
					
					if (shouldOpenShift) {
						ShiftPromptResult pr = shiftPrompt.prompt(loginAttempt.cashier);
						// The outcome maps to flags. Only a cancel ends the login here, apart from
						// the AbortLogin rejection for service operators.
						switch (pr.getOutcome()) {
						case SHIFT_OPEN_ACCEPTED:
							if (loginAttempt.cashier.getPermissions().has(Permission.SERVICE) && (shiftOpenResult.getAction() == ShiftOpenAction.AbortLogin)) {
								throw new SessionException(Messages.bundle().getString("TAppOperatorSessionController.Nie_mozna_otworzyc_sesji_dla_operatora") + shiftOpenResult.getMessage());
							}
							break;
						case SHIFT_OPEN_CANCELLED:
							throw new LoginException(LoginFailureReason.LoginCancelled, "");
						case SHIFT_OPEN_SERVICE:
							openServiceShift = true;
							break;
						case SUPERVISOR_LOGIN:
							supervisorShift = true;
							break;
						case GASTRO_SHIFT_OPEN_ACCEPTED:
							if (loginAttempt.cashier.getPermissions().has(Permission.SERVICE) && (shiftOpenResult.getAction() == ShiftOpenAction.AbortLogin)) {
								throw new SessionException(Messages.bundle().getString("TAppOperatorSessionController.Nie_mozna_otworzyc_sesji_dla_operatora") + shiftOpenResult.getMessage());
							}
							continueGastroShift = true;
							break;
						default:
							break;
						}
						// rejestrujemy informacjê o ró¿nicach w walutach,
						// rejestracja ma miejsce po rejestracji zdarzenia logowania
						diffCurrencies = pr.getCurrencies();
					}
				} catch (ShiftDataException e) {
					AppLauncher.logger().log(Level.SEVERE, Messages.bundle().getString("TAppOperatorSessionController.Blad_odczytu_danych_o_zmianach_kasjerow"), e);
					throw new SessionException(Messages.bundle().getString("TAppOperatorSessionController.Blad_odczytu_danych_o_zmianach_kasjerow"), e);
				} catch (LoyaltyPositionException e) {
					AppLauncher.logger().log(Level.SEVERE, Messages.bundle().getString("TAppOperatorSessionController.Blad_odczytu_danych_o_zmianach_kasjerow"), e);
					throw new SessionException(Messages.bundle().getString("TAppOperatorSessionController.Blad_odczytu_danych_o_zmianach_kasjerow"), e);
				} 
			} else {
				// pobieram od u¿ytkownika dane o ró¿nicach w walutach
				try {
					// Operators without CASHIER or SERVICE are always prompted. Only
					// SUPERVISOR_LOGIN and SERVICE_LOGIN change the flags, and no shift action is
					// resolved, so shiftOpenResult stays null.
					ShiftPromptResult pr = shiftPrompt.prompt(loginAttempt.cashier);
					switch (pr.getOutcome()) {
					case SUPERVISOR_LOGIN:
						supervisorShift = true;
						break;
					case SERVICE_LOGIN:
						serviceLogin = true;
						break;
					default:
						break;
					}
					diffCurrencies = pr.getCurrencies();
				} catch (LoyaltyPositionException e) {
					AppLauncher.logger().log(Level.SEVERE, Messages.bundle().getString("TAppOperatorSessionController.Blad_odczytu_danych_o_zmianach_kasjerow"), e);
					throw new SessionException(Messages.bundle().getString("TAppOperatorSessionController.Blad_odczytu_danych_o_zmianach_kasjerow"), e);
				}
			} 
	
		
		// jeœli dostêpna, deaktywuje aktywn¹ sesjê
		boolean sessionSuspended = false;
		CashierData prevCashier = null;
		if (currentSession != null) {
			// Kept for rollback. parkSession returns true when it closed the session and false
			// when it moved it to the parked list, and the host is told that result. prevCashier
			// is read before currentSession is cleared.
			previousSession = currentSession;
			sessionSuspended = parkSession();
			prevCashier = currentSession.getCashier();
			host.setSessionActive(sessionSuspended);
			currentSession = null;
		}
		

		
		int curPos = 0;
		// The first parked session with the same id and equal permissions is removed from the list
		// and becomes current; a DataException on an entry skips that entry.
		while (curPos < suspendedSessions.size()) {
			try {
				if (((ActiveSession)suspendedSessions.get(curPos)).cashier.getId().compareTo(loginAttempt.cashier.getId()) == 0) {
					if (((ActiveSession)suspendedSessions.get(curPos)).cashier.getPermissions().sameAs(loginAttempt.cashier.getPermissions())) {
						// wznawiam poprzedni¹ sesjê
						currentSession = (ActiveSession)suspendedSessions.get(curPos);
						suspendedSessions.remove(curPos);
						break;
					}
				}
			} catch (DataException e) {
			}
			curPos++;
		}
		
		boolean sessionReplaced = false;
		ShiftState shift = null;
		try {
			try {
				// Only a resolved ContinueExistingShift counts as not new; a null result from the
				// non-cashier path counts as new. The last openShift argument is true only for a
				// new, non-service shift. Examples: continuing gives false, service shift gives
				// false, a plain new shift gives true.
				boolean startedNewShift = (shiftOpenResult != null && 
						(shiftOpenResult.getAction() == ShiftOpenAction.ContinueExistingShift)) 
						? false : true;
				
				// otwieram zmianê kasjera w bazie danych
				shift = AppLauncher.services().shifts().openShift(loginAttempt.cashier.getId(), shiftManager,buildCurrencyInfo(diffCurrencies), 
						(openServiceShift || !startedNewShift) ? false : true);
	
				// Set only after openShift succeeded; the finally block below reads it to decide
				// on rollback.
				sessionReplaced = true;
				
				// With no resolved action (non-cashier path) a plain login entry is written; a new
				// service shift is logged as a reopen.
				if (shiftOpenResult != null)
					switch (shiftOpenResult.getAction()) {
					case ContinueExistingShift:
						//Continue shift
						AppLauncher.cashierLog().logCashierContinue(loginAttempt.cashier.getLogin()); 
						break;
					case CreateNewShift:
						if (openServiceShift) {
							// Otwarcie zmiany z uprawnieniem sprzedawca - serwis
							AppLauncher.cashierLog().logCashierReopen(loginAttempt.cashier.getLogin()); 
							break;
						}
						//login
						AppLauncher.cashierLog().logCashierLogin(loginAttempt.cashier.getLogin()); 
						break;
					default:
						break;
					}
				else
					// logowanie do zmiany
					AppLauncher.cashierLog().logCashierLogin(loginAttempt.cashier.getLogin());
				
				// Deposit logging comes after the login entry so the log keeps that order.
				if (diffCurrencies.length != 0) {
					// logowanie informacji o wp³acie/wyp³acie na otwarcie/zamkniêcie
					AppLauncher.cashierLog().logOpeningDeposit(loginAttempt.cashier.getLogin(), diffCurrencies);
				}
				
				
			} catch (ShiftOpenException e) {
				// nie mo¿na of otworzyæ zmiany
				e.printStackTrace();
				throw new SessionException(Messages.bundle().getString("TAppOperatorSessionController.Nie_mozna_otworzyc_sesji_dla_operatora_1"), e);
			} catch (ServiceException e) {
				e.printStackTrace();
				throw new SessionException(e.getMessage(), e);
			} catch (Exception e) {
				// inny problem logowania
				e.printStackTrace();
				throw new SessionException(Messages.bundle().getString("TAppOperatorSessionController.Nie_mozna_otworzyc_sesji_dla_operatora_1"), e);
			}
				
		} finally {
			// On failure with a previous session, any resumed session goes back to the parked list
			// and the previous one is removed from it and made current again. The cleared flags
			// keep the previous cashier's services from being finished afterwards; the exception
			// then propagates.
			if (!sessionReplaced && previousSession != null) {
				// nie wysta³o wpisu dla nowej sesji, przywracamy poprzedni¹
				if (currentSession != null) {
					suspendedSessions.add(currentSession);
				}
				suspendedSessions.remove(previousSession);
				currentSession = previousSession;
				sessionReplaced = false;
				sessionSuspended = false;
			}
		}
		// session has been successfully replaced
		try {
			// Only when the previous session was closed rather than parked: the host window is
			// shown and that cashier is logged out of the printer and prepaid services. Errors
			// here are printed and ignored.
			if (sessionSuspended) {
				// dezaktywowana sesja
				if (host.getWindow() != null) {
					host.getWindow().setVisible(true);
				}
				
				if (prevCashier != null)
					finishSessionServices(prevCashier, shiftPrompt.shouldPrint());
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		// A null current session means nothing was resumed, so a new one is built from the opened
		// shift.
		if (currentSession == null) {
			// nie ma wznawianej, tworzê nowa
			currentSession = new ActiveSession(this, loginAttempt.cashier, shift);
			
			if (openServiceShift) {
				host.attachSession(currentSession.cashier.asSession(true), SessionRole.CASHIER_SERVICE);
			} else if (serviceLogin) {
				host.attachSession(currentSession.cashier.asSession(true), SessionRole.SERVICE);
			} else if (supervisorShift) {
				host.attachSession(currentSession.cashier.asSession(true), SessionRole.SUPERVISOR);
			} else if (continueGastroShift) {
				host.attachSession(currentSession.cashier.asSession(true), SessionRole.GASTRO_CASHIER);
			} else {
				host.attachSession(currentSession.cashier.asSession(true), SessionRole.CASHIER_FULL);
			}
			
			// jeœli nie uda³o siê nawi¹zaæ sesji z hostem, przerywa logowanie
			if (currentSession == null)
				return;
			
			// Login and deposit receipts print only for cashier or service operators. Printer
			// errors are shown to the user and do not stop the login.
			if (loginAttempt.cashier.getPermissions().has(Permission.CASHIER) || loginAttempt.cashier.getPermissions().has(Permission.SERVICE)) {
				// drukowanie informacji o zalogowaniu kasjera
				try {
					if (shiftPrompt.shouldPrint())
						AppLauncher.printer().printLogin(new CashierReceipt(loginAttempt.cashier));
					if (diffCurrencies.length != 0)
						AppLauncher.printer().printDeposit(
								new CashierReceipt(loginAttempt.cashier), "", 
								Messages.bundle().getString("TAppOperatorSessionController.Wplata_na_otwarcie_zmiany"), SummaryFactory.summarize(diffCurrencies));
				} catch (FiscalPrinterException e1) {
					AppLauncher.showError(Messages.bundle().getString("TAppOperatorSessionController.Blad_podczas_wydruku_informacji_o_zalogowaniu_kasjera"),
							e1.getMessage());
				}
				
				String cashierLogin = loginAttempt.cashier.getLogin();
				// If reading the role fails, 0 is sent to the prepaid services.
				int cashierType = 0;
				try {
					cashierType = loginAttempt.cashier.getRole();
				} catch (Exception e) {
					
				}
				String firstName = loginAttempt.cashier.getFirstName();
				String lastName = loginAttempt.cashier.getLastName();
				int shopNr = AppLauncher.services().getTerminalNo();
				
				try {
					// A prepaid server failure is shown and login goes on; each device below is
					// tried separately, and an error names the device.
					AppLauncher.prepaid().loginTerminal(cashierLogin, cashierType, firstName, lastName, shopNr);
				} catch (DeviceException e) {
					AppLauncher.showError(
							Messages.bundle().getString("TAppOperatorSessionController.Blad_podczas_logowania_do_serwera_prepaid"), 
							e.getMessage());
				}
				
				for (Titled device : AppLauncher.prepaidDevices().listDevices()) {
					try {
						PrepaidDevice prepaidDevice = (PrepaidDevice)AppLauncher.prepaidDevices().getDevice(device.getName());
						prepaidDevice.login(cashierLogin, cashierType, firstName, lastName, shopNr);
					} catch (Exception e) {
						AppLauncher.showError(
								Messages.bundle().getString("TAppOperatorSessionController.Blad_podczas_logowania_do_serwera_prepaid") + 
								" " + device.getName(), 
								e.getMessage());
					}
				}
			}
		} else {
			// jeœli zosta³a wznowiona sesja, odpowiednio j¹ aktywuje
			currentSession.setShift(shift);
			// A resumed session keeps its object but gets the shift just opened.
			host.attachSession(currentSession.cashier, currentSession.getShift());
		}
		// Runs for both new and resumed sessions.
		currentSession.activate();
		if (loginAttempt.isWelcomeEnabled() && shiftPrompt.shouldOpenDrawer()) {
			AppLauncher.dialogs().showWelcome();
		}
		
		// Global operator Id settings.
		String operatorId = AppLauncher.operatorData().getCurrent().getOperatorId();
        // The current operator id is selected as both operator and cashier before the lists are
        // refreshed.
        AppLauncher.services().operators().selectOperator(operatorId);
        AppLauncher.services().operators().selectCashier(operatorId);

		// Odœwie¿amy operatorów,
       	List users = AppLauncher.services().operators().getOperators();
       	// i informujemy o tym zainteresowane okna
       	host.updateLists(users);
       	
       	// Odœwie¿amy kasjerów,
       	List cashiers = AppLauncher.services().operators().getCashiers();
       	// i informujemy o tym zaineteresowane okna
       	host.updateLists(cashiers);

       	// przekazanie identyfikatora operatora monitoringowi
		MonitoringService monitoring = AppLauncher.monitoring();
		// Any Throwable here becomes a SessionException, but by then the new session is already
		// current and active.
		try {
			monitoring.setOperator(AppLauncher.operatorData().getCurrent().getCashier().getId());
		} catch (Throwable e) {
			throw new SessionException("Monitoring: B\u0142\u0105d ustawiania operatora", e);
		}
       	// All three monitoring endpoints get the same host.
       	MonitoringFactory.configure(
				AppLauncher.monitorHost(), 
				AppLauncher.monitorHost(), 
				AppLauncher.monitorHost());

       	// shiftOpenResult is non-null here because continueGastroShift is only set after
       	// resolveOpenAction ran. The short-circuit order means the confirmation dialog appears
       	// only when all earlier checks pass.
       	if (continueGastroShift && 
				(shiftOpenResult.getAction() == ShiftOpenAction.CreateNewShift) && 
				 AppLauncher.services().operators().hasPendingDeliveries() && 
				 !AppContext.get().isDeliveryLocked() &&
				 AppLauncher.isDeliveryEnabled() &&
				 AppLauncher.dialogs().confirm(
						Messages.bundle().getString("TAppOperatorSessionController.Uwaga"),
						Messages.bundle().getString("TAppOperatorSessionController.Isnieja_zrealizowane_rachunki_w_dostawie_ze_starsza_data")) == Answer.YES && 
				 host.getWindow() instanceof MainWindow) {
			MainWindow mainWindow = (MainWindow)host.getWindow();
			// The dialog at index 0 decides the path: a delivery panel is refreshed and its action
			// run, and an action dialog is removed from the stack and then shown.
			DialogWindow mainDialog = mainWindow.getDialogs().getDialog(0);
			// tu otwieramy okno dostawy lub dialog
			if (mainDialog instanceof DeliveryPanel) {
				DeliveryPanel deliveryPanel = (DeliveryPanel)mainDialog;
				deliveryPanel.refresh();
				new DeliveryAction(deliveryPanel).actionPerformed(null);
			} else if (mainDialog instanceof ActionDialog) {
				mainWindow.getDialogs().removeDialog(0);
				ActionDialog actionDialog = (ActionDialog)mainDialog;
				actionDialog.prepare();
				actionDialog.show();
			}
		}
		
	}

	/**
	 * Checks run in order: the session can be closed, a shift is open, the request has privilege,
	 * the user confirmed. With no current session, currentOperator throws and that surfaces as a
	 * LogoutException.
	 */
	@Override
	public void logout(LogoutRequest request, boolean forceCancel) throws LogoutException {
		if ((currentSession != null) && !host.canCloseSession()) {
			throw new LogoutException(LogoutFailureReason.LogoutSessionCannotBeClosed);
		}
		try {
			if (!currentOperator().isShiftOpen()) {
				// jeœli brak otwartej zmiany, ko³czy sesjê
				throw new LogoutException(LogoutFailureReason.LogoutShiftNotOpened);
			}
		} catch (SessionException e) {
			throw new LogoutException(Messages.bundle().getString("TAppOperatorSessionController.Blad_podczas_wylogowywania_kasjera"), e);
		}
		if (!request.hasPrivilege()) {
			throw new LogoutException(LogoutFailureReason.LogoutInsufficientPrivileges);
		}
		if (!request.isConfirmed()) {
			throw new LogoutException(LogoutFailureReason.LogoutCancelled);
		}
		// Closes the printer and logs a cancellation before the shift is closed.
		if (request.closesPrinter()) {
			AppLauncher.printer().close();
			AppLauncher.cashierLog().logCashierCancelled(currentSession.getCashier().getLogin());
		}
		boolean printPayPoint = request.shouldPrintSummary();
		boolean printXRaport = request.shouldPrintX();
		
		DrawerCheck drawerCheck = request.nextDrawer();
		
		// Loops until the drawer is no longer required; forceCancel aborts with LogoutCancelled
		// before any message is shown.
		while (drawerCheck.isDrawerRequired()) {
			if (forceCancel) {
				throw new LogoutException(LogoutFailureReason.LogoutCancelled);
			}
			request.showMessage(Messages.bundle().getString("TAppOperatorSessionController.Po_otwarciu_szuflady_nie_mozna_anulowac_zamykania_zmiany"));
			drawerCheck = request.nextDrawer();
		}
		
		try {
			DataRow currData = null;
			// Without payouts the empty array yields the default currency with a zero value.
			if (drawerCheck.hasPayout()) {
				currData = buildCurrencyInfo(drawerCheck.getPayouts());
			} else {
				currData = buildCurrencyInfo(new Currency2[0]);
			}
			CashierReport2 reportData = null;
			try {
				// zamykam zmianê
				boolean sendChange = !host.isPrimary();
				reportData = AppLauncher.services().shifts().closeShift(
						currentSession.getShiftId(), 
						sendChange,
						currData, drawerCheck, request.isForceClose());
			
				// report -- exceptions here does no harm
				try {
					// Printing and logging here sit inside the inner try, so a failure only shows
					// a message and logout still finishes.
					if (drawerCheck.hasPayout()) {
						AppLauncher.printer().printPayout(new CashierReceipt(currentSession.getCashier()), "", 
								Messages.bundle().getString("TAppOperatorSessionController.Wyplata_na_zamkniecie_zmiany"),
								SummaryFactory.summarize(drawerCheck.getPayouts()));
						AppLauncher.cashierLog().logCashOut(
								currentSession.getCashier().getLogin(), 
									drawerCheck.getPayouts());
					}
					// The fiscal report is rebuilt from the closing header and given the totals
					// from the close result before printing.
					if (request.shouldReportToFiscal()) {
						DocumentHeader headerId = reportData.getHeader();
						
						CashierReport2 returnedData = AppLauncher.services().shifts().buildReport(headerId, null);
						PrinterService printer = AppLauncher.printer();
						
						returnedData.setTotal(reportData.getTotal());
						returnedData.setTotalInCurrency(reportData.getTotalInCurrency());
						
						printer.printDocument(wrapDocument(returnedData));
					} else {
						request.skipFiscal();
					}
				
					if (printXRaport) {
						// WYDRUK X RAPORTU
						AppLauncher.dialogs().printXReport();
					}
				
					if (printPayPoint) {
						// WYDRUK PUNKTÓW
						AppLauncher.dialogs().printSummary(false, true);
					}
				
				} catch (Exception e) {
					// jakis blad -> powinienem to jakos zasygnalizowac
					request.showMessage(Messages.bundle().getString("TAppOperatorSessionController.Blad_wydruku_na_drukarce_fiskalnej") + e.getMessage());
				}
			} catch (ShiftCloseException e) {
				AppLauncher.logger().log(Level.SEVERE, "B\u0142\u0105d podczas zamykania zmiany", e);
				// nie mo¿na zamkn¹æ zmiany z raportem X!
				request.showMessage(e.getMessage());
			}

			// The cashier is captured before currentSession is cleared so prepaid logout and the
			// logout receipt can still use it.
			CashierData cashier = currentSession.getCashier();
			AppLauncher.cashierLog().logCashierLogout(currentSession.getCashier().getLogin());
			currentSession = null;
			AppLauncher.reset();
			host.setSessionActive(true);
			
			if (cashier != null)
				finishSessionServices(cashier, request.shouldPrintLogout());
		} catch (Exception e) {
			throw new LogoutException(Messages.bundle().getString("TAppOperatorSessionController.Blad_podczas_wylogowywania_kasjera"), e);
		}
	}
	
	/**
	 * Adapts a cashier report to the printer's document type.
	 */
	private PrintDocument wrapDocument(CashierReport2 report) {
		return new CashierDocument(report);
	}
	

	/**
	 * Parks the current session (close or suspend), then always clears it and resets the
	 * application. The host is told true when the session was closed and false when it was parked.
	 */
	@Override
	public void endSession() throws SessionException {
		CashierData cashier = null;
		boolean sessionSuspended = false;
		if (currentSession != null) {
			sessionSuspended = parkSession();
			cashier = currentSession.getCashier();
		}
		currentSession = null;
		AppLauncher.reset();
		host.setSessionActive(sessionSuspended);

		if (cashier != null)
			finishSessionServices(cashier, true);
	}
	
	/**
	 * Requires a current session. If the host can close it, the shift is closed with no currency
	 * data and true is returned. If it can only be replaced, the shift is closed with the default
	 * currency at zero, and the session is released and parked with the host window; false is
	 * returned. Shift errors are printed and ignored; both paths log a park entry.
	 */
	private boolean parkSession() throws SessionException {
		// parkuje bie¿¹c¹ sesjê
		boolean sessionSuspended = false;
		// sprawdza czy nie mo¿e ona byæ zwyczajnie zamkniêta
		CashierData cashier = currentSession.getCashier();
		if (host.canCloseSession()) {
			// logout
			try {
				// zamykam zmianê
				AppLauncher.services().shifts().closeShift(currentSession.getShiftId(), false, null, null, true);	
			} catch (ShiftOpenException e) {
				// nie mo¿na otworzyæ zmiany
				e.printStackTrace();
			} catch (ShiftCloseException e) {
				// nie mo¿na zamkn¹æ zmiany
				e.printStackTrace();
			}
			sessionSuspended = true;
		} else if (host.canReplaceSession()) {
			// suspend
			try {
				DataRow currInfo = buildDefaultCurrencyInfo(); 
				AppLauncher.services().shifts().closeShift(currentSession.getShiftId(), false, currInfo, null, true);
			} catch (ShiftOpenException e) {
				// nie mo¿na otworzyæ zmiany
				e.printStackTrace();
			} catch (ShiftCloseException e) {
				// nie mo¿na zamkn¹æ zmiany
				e.printStackTrace();
			}
			currentSession.release();
			currentSession.setView(host.getWindow());
			suspendedSessions.add(currentSession);
		} else {
			throw new SessionException(Messages.bundle().getString("TAppOperatorSessionController.Aktualnie_otwarta_sesja_operatora_nie_moze_zostac_zamknieta"));
		}
		AppLauncher.cashierLog().logCashierPark(cashier.getLogin());
		return sessionSuspended;
	}
	
	

	/**
	 * Acts only for cashier or service operators: optional logout receipt, prepaid server logout,
	 * then logout of each device with errors ignored.
	 */
	private void finishSessionServices(CashierData cashierData, boolean printRecipe) {
		if (cashierData.getPermissions().has(Permission.CASHIER) || cashierData.getPermissions().has(Permission.SERVICE)) {
						
			if (printRecipe) {
				AppLauncher.printer().printLogout(new CashierReceipt(cashierData));			
			}
			
			AppLauncher.prepaid().logoutTerminal();
			
			for (Titled device : AppLauncher.prepaidDevices().listDevices()) {
				try {
					PrepaidDevice prepaidDevice = (PrepaidDevice)AppLauncher.prepaidDevices().getDevice(device.getName());
					prepaidDevice.logout();
				} catch (Exception e) {
				}
			}
		}
	}
	
	
	/**
	 * Parks the current session and marks every parked session's shift archived. It then finishes
	 * services for the current cashier and sets the parked list to null, so start is needed again
	 * before the next login.
	 */
	public void closeAllSessions() throws SessionException {
		CashierData cashier = null;
		if (currentSession != null) {
			parkSession();
			cashier = currentSession.getCashier();
		}
		currentSession = null;
		
		// zamykam wszystkie zmiany na archiwum
		if (suspendedSessions != null) {
			int curSes = 0;
			while (curSes < suspendedSessions.size()) {
				((ActiveSession)suspendedSessions.get(curSes)).getShift().setArchived(true);
				curSes++;
			}
			suspendedSessions.clear();
		}
		
		if (cashier != null)
			finishSessionServices(cashier, true);
		
		suspendedSessions = null;
	}
	

	
	
	
	
	/**
	 * Synchronized so the flag polled in start is seen across threads.
	 */
	private synchronized void setReady(boolean ready) {
		this.ready = ready;
	}
	
	private synchronized boolean isReady() {
		return this.ready;
	}
	
	
	/**
	 * The shift service is initialised and the dispatcher created only on the first start. An init
	 * failure is printed and the dispatcher is still created.
	 */
	@Override
	public void start() {
		setReady(false);
		
		if (dispatcher == null) {
			
			try {
				AppLauncher.services().shifts().init();
			} catch (ShiftOpenException e) {
				e.printStackTrace();
			}	
			
			
			dispatcher = AppLauncher.services().shifts().createDispatcher();
			
			setReady(true);
		} else {
			setReady(true);
		}
		
		if (suspendedSessions == null) {
			suspendedSessions = new ArrayList<ActiveSession>();
		}
		
		// Polls every 10 ms until ready is true; an interruption is logged and polling goes on.
		while (isReady() == false) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				AppLauncher.logger().log(Level.INFO, "", e);
			}
		}
		
		AppLauncher.services().shifts().setProcessingStep((ProcessingStep) null);
	}
	
	@Override
	public void stop() {
		try {
			// Any failure while closing sessions is ignored. The dispatcher stop that follows
			// assumes start has run.
			closeAllSessions();
		} catch (Exception e) {
			
		}
		
		dispatcher.stop();
		dispatcher = null;
		host = null;
	}
	
	
	
	@Override
	public OperatorSession currentOperator() throws SessionException {
		if (currentSession == null) {
			throw new SessionException(Messages.bundle().getString("TAppOperatorSessionController.Brak_zalogowanego_operatora"));
		}
		return currentSession;
	}
	
	/**
	 * Builds the record passed to openShift and closeShift. It holds CurrencyId and CurrencyValue
	 * from the default currency (the last default wins) and a CurrencyInfo list with one entry per
	 * currency, each with its payment forms and non-null nominals. Example: a default currency
	 * with total 100 plus one other gives CurrencyValue 100 and two CurrencyInfo entries. An empty
	 * array gives the default id, zero and an empty list; entries that fail to add are printed and
	 * skipped.
	 */
	private DataRow buildCurrencyInfo(Currency2[] list) throws Exception {
		
			ParamMap currType;
			
			currType = new ParamMap();
			DataList currencyInfoList = new DataList(ColumnType.STRUCT);
			int c = 0;
			while (c < list.length) {
				if (list[c].getCurrency().isDefault()) {
					currType.put("CurrencyId", list[c].getCurrency().getId());
					currType.put("CurrencyValue", list[c].getTotalInCurrency().asBigDecimal());
				}
				c++;
			}
			if (list.length > 0) {
				c = 0;
				while (c < list.length) {
					ParamMap currEntry = new ParamMap();
					
					currEntry.put("Currency", list[c].getCurrency().getName());
					currEntry.put("CurrencyRate", list[c].getRate().asBigDecimal());
					currEntry.put("CurrencyCode", list[c].getCurrency().getCode());
					currEntry.put("Total", list[c].getTotal().asBigDecimal());
					currEntry.put("TotalInCurrency", list[c].getTotalInCurrency().asBigDecimal());
					currEntry.put("Change", list[c].getChange().asBigDecimal());
					currEntry.put("ChangeInCurrency", list[c].getChangeInCurrency().asBigDecimal());
					
					DataList payList = new DataList(ColumnType.STRUCT);
					
					int i = 0;
					PaymentEntry[] payments = list[c].getPayments();
					while (i < payments.length) {
						ParamMap payType = new ParamMap();
						
						payType.put("Value", payments[i].getValue().asBigDecimal());
						payType.put("ValueInCurrency", payments[i].getValueInCurrency().asBigDecimal());
						payType.put("Description", payments[i].getDescription());
						payType.put("PaymentForm", payments[i].getPaymentForm().getCode());
						if (payments[i].getNominals() != null) {
							if (payments[i].getNominals().length > 0) {
								DataList nominals = new DataList(ColumnType.STRING);
								for (Nominal nominal : payments[i].getNominals()) {
									if (nominal != null) {
										nominals.add(nominal.toString());
									}
								}
								payType.put("CurrencyNominal", nominals);
							}
						}
						try {
							payList.add(payType);
						} catch (DataException e) {
							e.printStackTrace();
						}
						i++;
					}
					currEntry.put("PaymentForms", payList);
						
					try {
						currencyInfoList.add(currEntry);
					} catch (DataException e) {
						e.printStackTrace();
					}
					c++;
				}
				
				currType.put("CurrencyInfo", currencyInfoList);
				
			} else if (list.length == 0) {
				currType.put("CurrencyId", AppContext2.defaultCurrencyId());
				currType.put("CurrencyValue", TNumbersFactory.ZERO.asBigDecimal());
				DataList arr = new DataList(ColumnType.STRUCT);
				currType.put("CurrencyInfo", arr);
			} else {
				throw new Exception(Messages.bundle().getString("TAppOperatorSessionController.Brak_waluty_domyslnej"));
			}
			
			return currType;
	}
	
	/**
	 * Same default id and zero value as the empty-list case, but without a CurrencyInfo key; used
	 * when parking a session.
	 */
	private DataRow buildDefaultCurrencyInfo() {
		ParamMap currType = new ParamMap();
		currType.put("CurrencyId", AppContext2.defaultCurrencyId());
		currType.put("CurrencyValue", TNumbersFactory.ZERO.asBigDecimal());
		return currType;
	}


	/**
	 * Checks credentials with a fresh attempt without touching session state; returns the operator
	 * info only for OK, otherwise null.
	 */
	@Override
	public OperatorInfo authenticate(String username, String password) {
		LoginAttempt attempt = new LoginAttempt(this);
		LoginResult res = attempt.attempt(username, password.toCharArray());
		if (res == LoginResult.OK) {
			return attempt.getOperatorInfo();
		}
		return null;
	}


	/**
	 * Same as the password variant but checks the username alone.
	 */
	@Override
	public OperatorInfo authenticate(String username) {
		LoginAttempt attempt = new LoginAttempt(this);
		LoginResult res = attempt.attempt(username.toCharArray());
		if (res == LoginResult.OK) {
			return attempt.getOperatorInfo();
		}
		return null;
	}


}
