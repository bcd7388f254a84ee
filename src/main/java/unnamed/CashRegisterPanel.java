package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Window "Płatność kartą" of the main window: the amount due and the customer are paid on the
 * program's card terminal; once the card is accepted the fiscal receipt is printed, and the status
 * line shows the outcome and what is still to pay. The terminal's refund, reversal, day report,
 * last transaction and pairing are chosen as the operation.
 */
class CashRegisterPanel extends JPanel
{
	/** The status icon of a given size, lit or not (a blank placeholder). */
	interface IconFactory
	{
		Icon create(int size, boolean active);
	}

	final PaymentTerminal paymentTerminal;
	final FiscalPrinterApi fiscalPrinter;
	final String cashierName;
	final String operatorName;
	final String operatorCode;
	String customerName = "";
	String customerAddress = "";
	String customerTaxId = "";
	String customerPhone = "";
	final JLabel statusLabel = new JLabel(" ");
	final JLabel iconLabel = new JLabel();
	final IconFactory iconFactory = (size, active) -> new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
	final Refresher refresher = () -> {
		if (SwingUtilities.getWindowAncestor(this) != null)
			SwingUtilities.getWindowAncestor(this).pack();
	};
	final JTextField amountField = new JTextField(10);
	final JTextField[] customerFields = { new JTextField(20), new JTextField(20), new JTextField(20), new JTextField(20) };

	CashRegisterPanel(PaymentTerminal paymentTerminal, FiscalPrinterApi fiscalPrinter, OperatorData.Current operator)
	{
		super(new BorderLayout(5, 5));
		this.paymentTerminal = paymentTerminal;
		this.fiscalPrinter = fiscalPrinter;
		this.cashierName = operator == null ? "" : operator.getCashier().getLogin();
		this.operatorName = operator == null ? "" : operator.getCashier().getFirstName() + " " + operator.getCashier().getLastName();
		this.operatorCode = operator == null ? "" : operator.getOperatorId();
		final JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
		final String[] operations = { "Sprzedaż", "Zwrot", "Unieważnienie", "Raport dobowy", "Ostatnia transakcja", "Parowanie" };
		final JComboBox<String> operation = new JComboBox<>(operations);
		operation.addActionListener(e -> paymentTerminal.setOperation(CardOperationType.values()[operation.getSelectedIndex()]));
		paymentTerminal.setOperation(CardOperationType.CPD_Sale);
		form.add(new JLabel("Operacja"));
		form.add(operation);
		final String[] labels = { "Do zapłaty", "Klient", "Adres", "NIP", "Telefon" };
		for (int i = 0; i < labels.length; i++)
		{
			form.add(new JLabel(labels[i]));
			form.add(i == 0 ? amountField : customerFields[i - 1]);
		}
		final DocumentListener typed = new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				takeFields();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				takeFields();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				takeFields();
			}
		};
		amountField.getDocument().addDocumentListener(typed);
		for (JTextField field : customerFields)
			field.getDocument().addDocumentListener(typed);
		final JButton submit = new JButton("Zapłać kartą");
		submit.addActionListener(new SubmitActionListener(this));
		final JPanel status = new JPanel(new FlowLayout(FlowLayout.LEFT));
		status.add(iconLabel);
		status.add(statusLabel);
		add(form, BorderLayout.NORTH);
		add(status, BorderLayout.CENTER);
		add(submit, BorderLayout.SOUTH);
	}

	/** The amount due (none while it is not a number) and the customer as typed. */
	void takeFields()
	{
		try
		{
			paymentTerminal.setAmountDue(pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber(amountField.getText()));
		}
		catch (NumberFormatException ex)
		{
			paymentTerminal.setAmountDue(null);
		}
		customerName = customerFields[0].getText().trim();
		customerAddress = customerFields[1].getText().trim();
		customerTaxId = customerFields[2].getText().trim();
		customerPhone = customerFields[3].getText().trim();
	}

	/** Opens the window over the main window; without a card service the cashier is told so. */
	static void open(Component owner)
	{
		final PaymentTerminal terminal = AppLauncher.getCardTerminal();
		if (terminal == null || terminal.getService() == null)
		{
			JOptionPane.showMessageDialog(owner, "Brak serwisu kart płatniczych", "Płatność kartą", JOptionPane.WARNING_MESSAGE);
			return;
		}
		final JDialog dialog = new JDialog(owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner), "Płatność kartą");
		dialog.setContentPane(new CashRegisterPanel(terminal, AppLauncher.getFiscalPrinter(), AppLauncher.operatorData().getCurrent()));
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}
}
