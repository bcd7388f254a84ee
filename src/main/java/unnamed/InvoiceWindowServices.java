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
	static boolean U() {
		return flag("RestoreCustomer", false);
	}

	/** Whether printouts are archived outside ([Invoice] ExternalArchive). */
	static boolean aU() {
		return flag("ExternalArchive", false);
	}

	/** Whether a sale's extra cashier is required ([Invoice] ExtraCashier). */
	static boolean ch() {
		return flag("ExtraCashier", false);
	}

	/** Whether the customer is looked up by the car's plate ([Invoice] FleetPlates). */
	static boolean w() {
		return flag("FleetPlates", false);
	}

	static DeviceDescriptor am() {
		return AppLauncher.getConfig();
	}

	/** The card services by their names. */
	static CardServices aD() {
		return CardServices.INSTANCE;
	}

	static BackOffice aP() {
		return BackOffice.INSTANCE;
	}

	static Options an() {
		return Options.INSTANCE;
	}

	static Shortcuts ao() {
		return Shortcuts.INSTANCE;
	}

	static Templates az() {
		return Templates.INSTANCE;
	}

	static CashDrawer bE() {
		return CashDrawer.INSTANCE;
	}

	static Station bp() {
		return Station.INSTANCE;
	}

	static Rights bq() {
		return Rights.INSTANCE;
	}

	static SaleListeners bs() {
		return SaleListeners.INSTANCE;
	}

	/** The cashier's name, the till's number and its name, for a card payment. */
	static String by() {
		OperatorData.Current current = AppLauncher.operatorData().getCurrent();
		return current == null ? "" : current.getCashier().getName();
	}

	static String bA() {
		return String.valueOf(AppLauncher.getPosConfig().getPosNumber());
	}

	static String bD() {
		return AppLauncher.getConfig().getString("Application", "PosName", "");
	}

	static Dialogs b() {
		return Dialogs.INSTANCE;
	}

	static Rights c() {
		return Rights.INSTANCE;
	}

	static Look d() {
		return Look.INSTANCE;
	}

	/** Runs the card payment asked for on the configured card service, in its terminal window. */
	static DialogWindow a(ErrorReporter reporter, PaymentRequest request) throws TransactionException3 {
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

	/** A card service: whether it takes the amount on a terminal (b) and its name (d). */
	static final class CardServices {
		static final CardServices INSTANCE = new CardServices();

		CardService a(String name) {
			return new CardService(name);
		}
	}

	static final class CardService {
		private final String name;

		CardService(String name) {
			this.name = name == null ? "" : name;
		}

		boolean b() {
			String configured = AppLauncher.getConfig().getString("Application", "CardPayment", CardServiceDefaults.NONE);
			return !name.isEmpty() && !CardServiceDefaults.NONE.equals(configured) && name.equals(configured);
		}

		String d() {
			return name;
		}
	}

	/** The back office's invoice settings (V), customer cards (K) and customers (N). */
	static final class BackOffice {
		static final BackOffice INSTANCE = new BackOffice();

		InvoiceSettings V() {
			return InvoiceSettings.INSTANCE;
		}

		CustomerCards K() {
			return CustomerCards.INSTANCE;
		}

		Customers N() {
			return Customers.INSTANCE;
		}
	}

	static final class InvoiceSettings {
		static final InvoiceSettings INSTANCE = new InvoiceSettings();

		/** Packaging turnover with an invoice: asked for (ASK) or always (AUTO). */
		PromptMode u() {
			return PromptMode.valueOf(setting("PackagingTurnover", "ASK").toUpperCase());
		}

		/** Whether an invoice above 15000.00 is paid by split payment. */
		boolean L() {
			return flag("SplitPayment", true);
		}

		/** An invoice for a customer who is not an active VAT payer. */
		ValidationPolicy r() {
			return ValidationPolicy.valueOf(setting("NonVatPayer", "WARNING").toUpperCase());
		}

		/** An invoice for a natural person. */
		PersonInvoicePolicy s() {
			return PersonInvoicePolicy.valueOf(setting("NaturalPerson", "WARNING").toUpperCase());
		}

		/** The last day of the closed period (yyyy-MM-dd), or null. */
		CalendarDate k() {
			String date = setting("ClosedPeriod", "");
			if (date.isEmpty())
				return null;
			try {
				return DateFormatter.a(DateFormatter.parse("yyyy-MM-dd", date));
			} catch (DateParseException e) {
				AppLauncher.getLogger().log(Level.WARNING, "[Invoice] ClosedPeriod: " + e.getMessage());
				return null;
			}
		}
	}

	/** The customer card read at the till (i: by the card reader, j: by the loyalty programme), null before one. */
	static final class CustomerCards {
		static final CustomerCards INSTANCE = new CustomerCards();
		private volatile CustomerCard card;

		void set(CustomerCard card) {
			this.card = card;
		}

		CustomerCard i() throws DataException {
			return card;
		}

		CustomerCard j() throws DataException {
			return card;
		}
	}

	/** The customers of the till's database. */
	static final class Customers {
		static final Customers INSTANCE = new Customers();

		Customer a(DocumentHeader id) throws DataException {
			DbConnection connection = AppLauncher.localDatabase();
			return connection == null || id == null ? null : new CustomerStore(connection).get(id);
		}
	}

	/** Options of the sale: comments of a document kind (a), the parked sale is a receipt (aQ), the customer is the sale's (aR). */
	static final class Options {
		static final Options INSTANCE = new Options();

		boolean a(ConfigKey key) {
			return flag("Comments" + key.name(), false);
		}

		boolean aQ() {
			return flag("ParkedReceipt", true);
		}

		boolean aR() {
			return flag("SaleCustomer", false);
		}
	}

	/** The keys of the active document window (a letter or digit typed in an editable field is the field's): a() releases them, a(keys) makes them active. */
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

		void a() {
			active = null;
		}

		void a(BaseDocumentWindow.ShortcutKeys keys) {
			active = keys;
		}
	}

	/** The printout templates of src/main/resources/templates by name and paper suffix. */
	static final class Templates {
		static final Templates INSTANCE = new Templates();

		PrintTemplate a(String name, String paper) {
			String full = name.endsWith(paper) ? name : name + paper;
			return new PrintTemplate(full);
		}
	}

	/** The cash drawer: c() opens it; f() the printer it is on. */
	static final class CashDrawer {
		static final CashDrawer INSTANCE = new CashDrawer();

		void c() {
			try {
				if (f() != null)
					f().openDrawer();
			} catch (Exception e) {
				AppLauncher.getLogger().log(Level.WARNING, "Szuflada: " + e.getMessage());
			}
		}

		FiscalPrinterApi f() {
			return AppLauncher.getFiscalPrinter();
		}
	}

	/** The till: d().a() its settings, with its number in k(). */
	static final class Station {
		static final Station INSTANCE = new Station();

		Station d() {
			return this;
		}

		Station a() {
			return this;
		}

		int k() {
			return AppLauncher.getPosConfig().getPosNumber();
		}
	}

	/** The listeners told of saved sale documents (c), and the customer discounts used on an invoice (d, e). */
	static final class SaleListeners {
		static final SaleListeners INSTANCE = new SaleListeners();
		private final List<DocumentSavedListener> listeners = new ArrayList<DocumentSavedListener>();

		synchronized void add(DocumentSavedListener listener) {
			listeners.add(listener);
		}

		synchronized List<DocumentSavedListener> c() {
			return new ArrayList<DocumentSavedListener>(listeners);
		}

		/** Whether the customer's discount card is chosen by its validity ([Invoice] CardDiscounts). */
		boolean d() {
			return flag("CardDiscounts", false);
		}

		/** Whether the sale is told it becomes an invoice when its customer changes ([Invoice] SaleEvents). */
		boolean e() {
			return flag("SaleEvents", false);
		}
	}

	/** The logged-in operator's rights (AccessRights by permission). */
	static final class Rights {
		static final Rights INSTANCE = new Rights();

		AvailabilityState a(AccessRights right) {
			OperatorData.Current current = AppLauncher.operatorData().getCurrent();
			return current != null && right.isGranted(current.getCashier().getPermissions()) ? AvailabilityState.AVAILABLE
					: AvailabilityState.UNAAVAILABLEE;
		}

		/** Whether the operator has the right; if not, says why. */
		boolean a(AccessRights right, String action) {
			if (a(right) == AvailabilityState.AVAILABLE)
				return true;
			AppLauncher.getMainWindow().showWarning("Brak uprawnień", action + ": " + right.getDescription());
			return false;
		}

		/** Whether the operator has the right or a supervisor authorizes the request. */
		boolean a(AccessRights right, String action, AuthorizationRequest request) {
			return a(right) == AvailabilityState.AVAILABLE || request.authorize();
		}

		Answer d(String title, String message) {
			return AppLauncher.getMainWindow().askYesNo(title, message);
		}

		/** Prints a payment document of an invoice (its receipt's payment slip). */
		void d(DocumentHeader document) {
			AppLauncher.getLogger().log(Level.INFO, "Dokument wpłaty do faktury: " + document);
		}

		SaleMode aT() {
			return AppLauncher.isGastro() ? SaleMode.GASTRO : SaleMode.NORMAL;
		}

		/** The progress of a printout. */
		DocumentOptions a(String title, int max, boolean a, boolean b, boolean c, boolean d) {
			return new PrintProgressDialog(title);
		}
	}

	/** Fonts and sizes of the document windows. */
	static final class Look {
		static final Look INSTANCE = new Look();
		private final Font text = new Font("Arial", Font.PLAIN, 16);
		private final Font label = new Font("Arial", Font.BOLD, 16);
		private final Font input = new Font("Arial", Font.PLAIN, 20);

		Font t() {
			return text;
		}

		Font p() {
			return label;
		}

		Font d() {
			return input;
		}

		int Z() {
			return 20;
		}

		/** The screen size set in [Invoice] ScreenSize (e.g. 1024x768), or null for the real one. */
		Dimension cU() {
			String size = setting("ScreenSize", "");
			String[] parts = size.split("x");
			return parts.length == 2 ? new Dimension(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())) : null;
		}

		/** Whether the card is read through the loyalty programme. */
		boolean eU() {
			return flag("LoyaltyCard", false);
		}

		/** Whether a car's plate is asked for. */
		boolean ev() {
			return flag("AskPlate", true);
		}

		/** Whether a payment document is offered after the invoice. */
		boolean cy() {
			return flag("PaymentDocument", false);
		}

		/** Seconds a message stays. */
		int cg() {
			return 3;
		}
	}

	/** The document windows' dialogs. */
	static final class Dialogs {
		static final Dialogs INSTANCE = new Dialogs();

		/** A NIP no customer has: the customer list is opened at it, and the one chosen there is taken. */
		boolean a(ErrorReporter reporter, DatabaseSession session, String nip) {
			CustomerEditor editor = new CustomerEditor(session, CustomerFilters.c(), "Nowy odbiorca");
			editor.a(nip);
			reporter.showWindow(editor, true);
			return editor.g();
		}

		/** Asks for a number; the listener takes it when confirmed. */
		void a(ErrorReporter reporter, String unit, String title, Object icon, INumber value, Consumer<INumber> listener, int decimals,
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

		FuelInfoDialog a(ErrorReporter reporter, FuelInfo info) {
			return new FuelInfoDialog(info);
		}

		PaymentDialog a(ErrorReporter reporter, InvoiceTarget sale, Object a, Object b, boolean c, Object d, HashSet<Integer> formIds,
				boolean e, boolean f, boolean g) {
			return new PaymentDialog(sale, formIds);
		}

		DialogWindow a(ErrorReporter reporter, CommentSelectionListener listener, int start) {
			return new CommentDialog(listener, start);
		}

		PaymentFormDialog a(ErrorReporter reporter, PaymentFormSelectionListener listener) {
			return new PaymentFormDialog(listener);
		}

		DialogWindow a(ErrorReporter reporter, DatabaseSession session, Predicate<Customer> filter, String title) {
			return new CustomerEditor(session, filter, title);
		}

		DialogWindow a(ErrorReporter reporter, CustomerSelection selection, Predicate<Customer> filter, String title) {
			return new CustomerEditor(selection, filter, title);
		}
	}
}
