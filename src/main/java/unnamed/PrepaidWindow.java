package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog.ModalityType;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The prepaid and bill-payment devices from the main window: the chosen device's sale (a top-up or
 * a bill payment, its data asked for by the device), its acceptance and its receipts on the
 * printer, the device's SIM registration and its check, and its service actions. The window is the devices' dialog:
 * questions are asked over it and the device's messages are shown in it.
 */
class PrepaidWindow extends JDialog implements Dialog {

	private static final String TITLE = "Prepaid";

	private final JComboBox<String> device = new JComboBox<>();
	private final JTextArea messages = new JTextArea(12, 50);
	private SessionView session;
	private ActionListener closeAction;
	/** The session's acceptance and printing ask and tell the cashier over the window. */
	private final ConfirmRequest context = new ConfirmRequest() {
		@Override
		public void showMessage(String message) {
			setMessage(message);
		}

		@Override
		public void setStatus(String status) {
			setMessage(status);
		}

		@Override
		public boolean confirm(String question) {
			return PrepaidWindow.this.confirm(question).getButton() == ButtonResult.Ok;
		}
	};

	PrepaidWindow(Window owner) {
		super(owner, TITLE, ModalityType.APPLICATION_MODAL);
		for (Titled d : AppLauncher.prepaidDevices().listDevices()) {
			device.addItem(d.getName());
		}
		device.addActionListener(e -> session = null);
		messages.setEditable(false);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(button("Sprzedaż", this::sell));
		buttons.add(button("Zatwierdź", () -> {
			if (sells()) {
				session().acceptSession(context, "", new SessionOption[] {SessionOption.sp_Cash});
			}
		}));
		buttons.add(button("Drukuj", () -> {
			if (!sells()) {
				return;
			}
			session().printPrepaids(context);
			session = null;
			device.setEnabled(true);
		}));
		buttons.add(button("Rejestracja SIM", () -> paymentDevice().register(this)));
		buttons.add(button("Sprawdź rejestrację", () -> paymentDevice().verifyRegistration(this)));
		buttons.add(button("Akcje serwisowe", this::serviceAction));
		buttons.add(button("Zamknij", () -> {
			if (closeAction != null) {
				closeAction.actionPerformed(null);
			}
			dispose();
		}));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(device, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(messages), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Opens the window over the main window (its menu); without a device it says so. */
	static void open(Window owner) {
		if (AppLauncher.prepaidDevices().listDevices().length == 0) {
			AppLauncher.showError(TITLE, "Brak urządzeń prepaid w konfiguracji ([Application] PrepaidService, BillService)");
			return;
		}
		new PrepaidWindow(owner).setVisible(true);
	}

	private interface Action {
		void run() throws Exception;
	}

	private JButton button(String text, Action action) {
		JButton b = new JButton(text);
		b.addActionListener(e -> {
			try {
				action.run();
			} catch (Exception ex) {
				setMessage(ex.getLocalizedMessage());
			}
		});
		return b;
	}

	private PaymentDevice paymentDevice() {
		return (PaymentDevice) AppLauncher.prepaidDevices().getDevice((String) device.getSelectedItem());
	}

	private DeviceView session() {
		if (session == null) {
			session = paymentDevice().createSession();
		}
		return (DeviceView) session;
	}

	/** Runs the service action of the device (e.g. a voucher key's download) that the cashier picks. */
	private void serviceAction() throws DeviceException {
		String[] actions = paymentDevice().getServiceActions();
		if (actions.length == 0) {
			setMessage("Urządzenie nie ma akcji serwisowych");
			return;
		}
		DialogResult chosen = select("Akcja serwisowa", actions);
		if (chosen.getButton() == ButtonResult.Ok) {
			setMessage(paymentDevice().runServiceAction(java.util.Arrays.asList(actions).indexOf(chosen.getInput())));
		}
	}

	/** Whether the chosen device keeps a sale session here; when it does not, the window says so. */
	private boolean sells() {
		if (session() == null) {
			setMessage("Urządzenie " + device.getSelectedItem() + " nie prowadzi tu sprzedaży");
			return false;
		}
		return true;
	}

	/** Adds a top-up or a bill payment, by the kind of the device's session, to the session. */
	private void sell() throws DeviceException {
		if (!sells()) {
			return;
		}
		if (session.getSessionType() == SessionType.st_Bill) {
			session.addBill(this);
		} else {
			session.addPrepaid(this, null);
		}
	}

	private static DialogResult answer(String input, ButtonResult button) {
		return new DialogResult() {
			@Override
			public String getInput() {
				return input == null ? "" : input;
			}

			@Override
			public ButtonResult getButton() {
				return button;
			}
		};
	}

	@Override
	public DialogResult select(String title, String[] options) {
		Object chosen = JOptionPane.showInputDialog(this, title, TITLE, JOptionPane.QUESTION_MESSAGE, null, options,
				options.length > 0 ? options[0] : null);
		return answer((String) chosen, chosen == null ? ButtonResult.Cancel : ButtonResult.Ok);
	}

	@Override
	public DialogResult inputNumber(String prompt, boolean hidden) {
		return inputText(prompt, hidden);
	}

	@Override
	public DialogResult inputText(String prompt, boolean hidden) {
		String input = JOptionPane.showInputDialog(this, prompt, TITLE, JOptionPane.QUESTION_MESSAGE);
		return answer(input, input == null ? ButtonResult.Cancel : ButtonResult.Ok);
	}

	@Override
	public DialogResult confirm(String question) {
		int answer = JOptionPane.showConfirmDialog(this, question, TITLE, JOptionPane.YES_NO_OPTION);
		return answer(null, answer == JOptionPane.YES_OPTION ? ButtonResult.Ok : ButtonResult.Cancel);
	}

	@Override
	public void showMessage(String message) {
		setMessage(message);
	}

	@Override
	public void setBusy(boolean busy) {
		setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void setInputEnabled(boolean enabled) {
		device.setEnabled(enabled || session == null);
	}

	@Override
	public void reset() {
	}

	@Override
	public void setMessage(String message) {
		messages.append(message + "\n");
	}

	@Override
	public void setButtonAction(DialogButton button, ActionListener action) {
		closeAction = action;
	}

	@Override
	public void complete(PrepaidItem[] items) {
		for (PrepaidItem item : items) {
			setMessage("Dodano: " + item.getProductName());
		}
	}

	@Override
	public void complete(BillItem[] items) {
		for (BillItem item : items) {
			setMessage("Dodano: " + item.getProductName());
		}
	}

	@Override
	public void fail(DeviceException error) {
		setMessage(error.getLocalizedMessage());
	}

	@Override
	public void close() {
		dispose();
	}
}
