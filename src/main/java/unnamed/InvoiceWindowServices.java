package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AccessRights;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The program's parts as the VAT invoice window reaches them: its settings (section [Invoice] of
 * the configuration), the operator's rights, the card service, the window's dialogs, keys and
 * fonts, the templates and the cash drawer.
 */
public final class InvoiceWindowServices {

	private static final String SECTION = "Invoice";

	private InvoiceWindowServices() {
	}

	static String setting(String key, String defaultValue) {
		return AppLauncher.getConfig().getString(SECTION, key, defaultValue).trim();
	}

	static boolean flag(String key, boolean defaultValue) {
		return !"0".equals(setting(key, defaultValue ? "1" : "0"));
	}

	/** Whether leaving the window gives the sale its customer back ([Invoice] RestoreCustomer). */
	static boolean isRestoreCustomer() {
		return flag("RestoreCustomer", false);
	}

	/** Whether printouts are archived outside ([Invoice] ExternalArchive). */
	static boolean isExternalArchive() {
		return flag("ExternalArchive", false);
	}

	/** Whether a sale's extra cashier is required ([Invoice] ExtraCashier). */
	static boolean isExtraCashierRequired() {
		return flag("ExtraCashier", false);
	}

	/** Whether the customer is looked up by the car's plate ([Invoice] FleetPlates). */
	static boolean isFleetPlates() {
		return flag("FleetPlates", false);
	}

	static DeviceDescriptor getConfig() {
		return AppLauncher.getConfig();
	}

	/** The card services by their names. */
	static CardServices cardServices() {
		return CardServices.INSTANCE;
	}

	static BackOffice backOffice() {
		return BackOffice.INSTANCE;
	}

	static Options options() {
		return Options.INSTANCE;
	}

	static Shortcuts shortcuts() {
		return Shortcuts.INSTANCE;
	}

	static Templates templates() {
		return Templates.INSTANCE;
	}

	static CashDrawer cashDrawer() {
		return CashDrawer.INSTANCE;
	}

	static Station station() {
		return Station.INSTANCE;
	}

	static Rights rights() {
		return Rights.INSTANCE;
	}

	static SaleListeners saleListeners() {
		return SaleListeners.INSTANCE;
	}

	/** The cashier's name, the till's number and its name, for a card payment. */
	static String getCashierName() {
		OperatorData.Current current = AppLauncher.operatorData().getCurrent();
		return current == null ? "" : current.getCashier().getName();
	}

	static String getPosNumber() {
		return String.valueOf(AppLauncher.getPosConfig().getPosNumber());
	}

	static String getPosName() {
		return AppLauncher.getConfig().getString("Application", "PosName", "");
	}

	static Dialogs dialogs() {
		return Dialogs.INSTANCE;
	}

	static Rights operatorRights() {
		return Rights.INSTANCE;
	}

	static Look look() {
		return Look.INSTANCE;
	}

	/** Runs the card payment asked for on the configured card service, in its terminal window. */
	static DialogWindow createCardPaymentWindow(ErrorReporter reporter, PaymentRequest request) throws TransactionException3 {
		PaymentTerminal terminal = AppLauncher.getCardTerminal();
		if (terminal == null || terminal.getService() == null)
			throw CardServiceDefaults.missingDriver(AppLauncher.getConfig().getString("Application", "CardPayment", CardServiceDefaults.NONE));
		return new FormWindow("Płatność kartą: " + request.getAmount().toStringFormatted("0.00")) {
			@Override
			boolean onOk() {
				CardPaymentDialog display = new CardPaymentDialog();
				terminal.getService().createHandler(display).execute(request);
				display.finish();
				return true;
			}
		};
	}

	/** A card service: whether it takes the amount on a terminal (isConfigured) and its name (getName). */
	static final class CardServices {
		static final CardServices INSTANCE = new CardServices();

		CardService get(String name) {
			return new CardService(name);
		}
	}

	static final class CardService {
		private final String name;

		CardService(String name) {
			this.name = name == null ? "" : name;
		}

		boolean isConfigured() {
			String configured = AppLauncher.getConfig().getString("Application", "CardPayment", CardServiceDefaults.NONE);
			return !name.isEmpty() && !CardServiceDefaults.NONE.equals(configured) && name.equals(configured);
		}

		String getName() {
			return name;
		}
	}

	/** The back office's invoice settings, customer cards and customers. */
	static final class BackOffice {
		static final BackOffice INSTANCE = new BackOffice();

		InvoiceSettings invoiceSettings() {
			return InvoiceSettings.INSTANCE;
		}

		CustomerCards customerCards() {
			return CustomerCards.INSTANCE;
		}

		Customers customers() {
			return Customers.INSTANCE;
		}
	}

	static final class InvoiceSettings {
		static final InvoiceSettings INSTANCE = new InvoiceSettings();

		/** Packaging turnover with an invoice: asked for (ASK) or always (AUTO). */
		PromptMode getPackagingTurnoverMode() {
			return PromptMode.valueOf(setting("PackagingTurnover", "ASK").toUpperCase());
		}

		/** Whether an invoice above 15000.00 is paid by split payment. */
		boolean isSplitPayment() {
			return flag("SplitPayment", true);
		}

		/** An invoice for a customer who is not an active VAT payer. */
		ValidationPolicy getNonVatPayerPolicy() {
			return ValidationPolicy.valueOf(setting("NonVatPayer", "WARNING").toUpperCase());
		}

		/** An invoice for a natural person. */
		PersonInvoicePolicy getNaturalPersonPolicy() {
			return PersonInvoicePolicy.valueOf(setting("NaturalPerson", "WARNING").toUpperCase());
		}

		/** The last day of the closed period (yyyy-MM-dd), or null. */
		CalendarDate getClosedPeriodEnd() {
			String date = setting("ClosedPeriod", "");
			if (date.isEmpty())
				return null;
			try {
				return DateFormatter.calendarDateOf(DateFormatter.parse("yyyy-MM-dd", date));
			} catch (DateParseException e) {
				AppLauncher.getLogger().log(Level.WARNING, "[Invoice] ClosedPeriod: " + e.getMessage());
				return null;
			}
		}
	}

	/** The customer card read at the till (getReaderCard: by the card reader, getLoyaltyCard: by the loyalty programme), null before one. */
	static final class CustomerCards {
		static final CustomerCards INSTANCE = new CustomerCards();
		private volatile CustomerCard card;

		void set(CustomerCard card) {
			this.card = card;
		}

		CustomerCard getReaderCard() throws DataException {
			return card;
		}

		CustomerCard getLoyaltyCard() throws DataException {
			return card;
		}
	}

	/** The customers of the till's database. */
	static final class Customers {
		static final Customers INSTANCE = new Customers();

		Customer get(DocumentHeader id) throws DataException {
			DbConnection connection = AppLauncher.localDatabase();
			return connection == null || id == null ? null : new CustomerStore(connection).get(id);
		}
	}

	/** Options of the sale: comments of a document kind (hasComments), the parked sale is a receipt (isParkedReceipt), the customer is the sale's (isSaleCustomer). */
	static final class Options {
		static final Options INSTANCE = new Options();

		boolean hasComments(ConfigKey key) {
			return flag("Comments" + key.name(), false);
		}

		boolean isParkedReceipt() {
			return flag("ParkedReceipt", true);
		}

		boolean isSaleCustomer() {
			return flag("SaleCustomer", false);
		}
	}

	/** The keys of the active document window (a letter or digit typed in an editable field is the field's): release() releases them, activate(keys) makes them active. */
	static final class Shortcuts {
		static final Shortcuts INSTANCE = new Shortcuts();
		private volatile BaseDocumentWindow.ShortcutKeys active;

		private Shortcuts() {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
				BaseDocumentWindow.ShortcutKeys keys = active;
				if (keys == null || e.getID() != java.awt.event.KeyEvent.KEY_PRESSED || keys.owner == null
						|| javax.swing.SwingUtilities.getWindowAncestor(keys.owner) != javax.swing.SwingUtilities.getWindowAncestor(e.getComponent())
						|| e.getComponent() instanceof javax.swing.JTextField && ((javax.swing.JTextField) e.getComponent()).isEditable()
								&& Character.isLetterOrDigit(e.getKeyChar()))
					return false;
				Runnable action = keys.keys.get(javax.swing.KeyStroke.getKeyStrokeForEvent(e));
				if (action == null)
					return false;
				action.run();
				return true;
			});
		}

		void release() {
			active = null;
		}

		void activate(BaseDocumentWindow.ShortcutKeys keys) {
			active = keys;
		}
	}

	/** The printout templates of src/main/resources/templates by name and paper suffix. */
	static final class Templates {
		static final Templates INSTANCE = new Templates();

		PrintTemplate get(String name, String paper) {
			String full = name.endsWith(paper) ? name : name + paper;
			return new PrintTemplate(full);
		}
	}

	/** The cash drawer: open() opens it; getPrinter() the printer it is on. */
	static final class CashDrawer {
		static final CashDrawer INSTANCE = new CashDrawer();

		void open() {
			try {
				if (getPrinter() != null)
					getPrinter().openDrawer();
			} catch (Exception e) {
				AppLauncher.getLogger().log(Level.WARNING, "Szuflada: " + e.getMessage());
			}
		}

		FiscalPrinterApi getPrinter() {
			return AppLauncher.getFiscalPrinter();
		}
	}

	/** The till: current().settings() its settings, with its number in getPosNumber(). */
	static final class Station {
		static final Station INSTANCE = new Station();

		Station current() {
			return this;
		}

		Station settings() {
			return this;
		}

		int getPosNumber() {
			return AppLauncher.getPosConfig().getPosNumber();
		}
	}

	/** The listeners told of saved sale documents (getListeners), and the customer discounts used on an invoice (isCardDiscounts, isSaleEvents). */
	static final class SaleListeners {
		static final SaleListeners INSTANCE = new SaleListeners();
		private final List<DocumentSavedListener> listeners = new ArrayList<DocumentSavedListener>();

		synchronized void add(DocumentSavedListener listener) {
			listeners.add(listener);
		}

		synchronized List<DocumentSavedListener> getListeners() {
			return new ArrayList<DocumentSavedListener>(listeners);
		}

		/** Whether the customer's discount card is chosen by its validity ([Invoice] CardDiscounts). */
		boolean isCardDiscounts() {
			return flag("CardDiscounts", false);
		}

		/** Whether the sale is told it becomes an invoice when its customer changes ([Invoice] SaleEvents). */
		boolean isSaleEvents() {
			return flag("SaleEvents", false);
		}
	}

	/** The logged-in operator's rights (AccessRights by permission). */
	static final class Rights {
		static final Rights INSTANCE = new Rights();

		AvailabilityState getAvailability(AccessRights right) {
			OperatorData.Current current = AppLauncher.operatorData().getCurrent();
			return current != null && right.isGranted(current.getCashier().getPermissions()) ? AvailabilityState.AVAILABLE
					: AvailabilityState.UNAAVAILABLEE;
		}

		/** Whether the operator has the right; if not, says why. */
		boolean checkRight(AccessRights right, String action) {
			if (getAvailability(right) == AvailabilityState.AVAILABLE)
				return true;
			AppLauncher.getMainWindow().showWarning("Brak uprawnień", action + ": " + right.getDescription());
			return false;
		}

		/** Whether the operator has the right or a supervisor authorizes the request. */
		boolean checkRightOrAuthorize(AccessRights right, String action, AuthorizationRequest request) {
			return getAvailability(right) == AvailabilityState.AVAILABLE || request.authorize();
		}

		Answer askYesNo(String title, String message) {
			return AppLauncher.getMainWindow().askYesNo(title, message);
		}

		/** Prints a payment document of an invoice (its receipt's payment slip). */
		void printPaymentDocument(DocumentHeader document) {
			AppLauncher.getLogger().log(Level.INFO, "Dokument wpłaty do faktury: " + document);
		}

		SaleMode getSaleMode() {
			return AppLauncher.isGastro() ? SaleMode.GASTRO : SaleMode.NORMAL;
		}

		/** The progress of a printout. */
		DocumentOptions createPrintProgress(String title, int max, boolean a, boolean b, boolean c, boolean d) {
			return new PrintProgressDialog(title);
		}
	}

	/** Fonts and sizes of the document windows. */
	static final class Look {
		static final Look INSTANCE = new Look();
		private final Font text = new Font("Arial", Font.PLAIN, 16);
		private final Font label = new Font("Arial", Font.BOLD, 16);
		private final Font input = new Font("Arial", Font.PLAIN, 20);

		Font getTextFont() {
			return text;
		}

		Font getLabelFont() {
			return label;
		}

		Font getInputFont() {
			return input;
		}

		int getScrollBarWidth() {
			return 20;
		}

		/** The screen size set in [Invoice] ScreenSize (e.g. 1024x768), or null for the real one. */
		Dimension getScreenSize() {
			String size = setting("ScreenSize", "");
			String[] parts = size.split("x");
			return parts.length == 2 ? new Dimension(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())) : null;
		}

		/** Whether the card is read through the loyalty programme. */
		boolean isLoyaltyCard() {
			return flag("LoyaltyCard", false);
		}

		/** Whether a car's plate is asked for. */
		boolean isAskPlate() {
			return flag("AskPlate", true);
		}

		/** Whether a payment document is offered after the invoice. */
		boolean isPaymentDocument() {
			return flag("PaymentDocument", false);
		}

		/** Seconds a message stays. */
		int getMessageSeconds() {
			return 3;
		}
	}

	/** The document windows' dialogs. */
	static final class Dialogs {
		static final Dialogs INSTANCE = new Dialogs();

		/** A NIP no customer has: the customer list is opened at it, and the one chosen there is taken. */
		boolean chooseCustomerForNip(ErrorReporter reporter, DatabaseSession session, String nip) {
			CustomerEditor editor = new CustomerEditor(session, CustomerFilters.forRecipient(), "Nowy odbiorca");
			editor.findByNip(nip);
			reporter.showWindow(editor, true);
			return editor.isConfirmed();
		}

		/** Asks for a number; the listener takes it when confirmed. */
		void askNumber(ErrorReporter reporter, String unit, String title, Object icon, INumber value, Consumer<INumber> listener, int decimals,
				int digits, boolean a, boolean b, boolean c, boolean d, boolean e) {
			Object text = JOptionPane.showInputDialog(AppLauncher.getMainWindow(), title, title, JOptionPane.QUESTION_MESSAGE, null, null,
					value.toStringFormatted(decimals == 0 ? "0" : "0.00"));
			if (text == null)
				return;
			try {
				INumber number = TNumbersFactory.createNumber(text.toString().trim().replace(',', '.'));
				if (text.toString().trim().replaceAll("[-.,]", "").length() > digits + decimals)
					throw new NumberFormatException(text.toString());
				listener.accept(number);
			} catch (RuntimeException ex) {
				reporter.showError(title, "Nieprawidłowa liczba: " + text);
			}
		}

		FuelInfoDialog createFuelInfoDialog(ErrorReporter reporter, FuelInfo info) {
			return new FuelInfoDialog(info);
		}

		PaymentDialog createPaymentDialog(ErrorReporter reporter, InvoiceTarget sale, Object a, Object b, boolean c, Object d, HashSet<Integer> formIds,
				boolean e, boolean f, boolean g) {
			return new PaymentDialog(sale, formIds);
		}

		DialogWindow createCommentDialog(ErrorReporter reporter, CommentSelectionListener listener, int start) {
			return new CommentDialog(listener, start);
		}

		PaymentFormDialog createPaymentFormDialog(ErrorReporter reporter, PaymentFormSelectionListener listener) {
			return new PaymentFormDialog(listener);
		}

		DialogWindow createCustomerEditor(ErrorReporter reporter, DatabaseSession session, Predicate<Customer> filter, String title) {
			return new CustomerEditor(session, filter, title);
		}

		DialogWindow createCustomerEditor(ErrorReporter reporter, CustomerSelection selection, Predicate<Customer> filter, String title) {
			return new CustomerEditor(selection, filter, title);
		}
	}
}
