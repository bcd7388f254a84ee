package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Window "Płatność kartą flotową" of the main window: the sale's items, one a line as
 * "name;quantity;price" (";P" after a fuel), are paid on the configured fleet terminal
 * ([Application] FleetService); "Wybór klienta" picks the fleet client first.
 */
class FleetSaleWindow
{
	/** The sale handed to the fleet terminal, and what the terminal answered. */
	static class Sale implements TransactionView, SaleData
	{
		private final List<SaleItem> items = new ArrayList<>();
		private boolean finished, success;
		private String message = "", cardNumber = "", authCode = "", receiptText = "";
		private FleetCard selectedFleet, resultFleet;
		private int odometer;

		/** Reads the item lines; a line that does not parse throws NumberFormatException. */
		Sale(String lines)
		{
			for (String line : lines.split("\n"))
			{
				final String[] f = line.split(";");
				if (line.trim().isEmpty())
					continue;
				if (f.length < 3)
					throw new NumberFormatException("Pozycja \"" + line + "\": podaj nazwę;ilość;cenę");
				final INumber quantity = TNumbersFactory.createNumber(f[1]);
				final INumber amount = quantity.multiply(TNumbersFactory.createNumber(f[2]));
				final INumber vat = amount.multiply(TNumbersFactory.createNumber(23)).divideStd(TNumbersFactory.createNumber(123), 2);
				final FuelType type = f.length > 3 && f[3].trim().equalsIgnoreCase("P") ? FuelType.FUEL : FuelType.ARTICLE;
				final int code = items.size() + 1;
				items.add(new SaleItem()
				{
					public String getName() { return f[0].trim(); }
					public int getCode() { return code; }
					public FuelType getFuelType() { return type; }
					public String getDescription() { return f[0].trim(); }
					public INumber getQuantity() { return quantity; }
					public INumber getAmountAfterDiscount() { return amount; }
					public INumber getAmountBeforeDiscount() { return amount; }
					public INumber getVatAfterDiscount() { return vat; }
					public INumber getVatBeforeDiscount() { return vat; }
				});
			}
		}

		public List<SaleItem> getItems() { return items; }
		public INumber getTotalBeforeDiscount() { return getTotalAfterDiscount(); }

		public INumber getTotalAfterDiscount()
		{
			INumber total = TNumbersFactory.ZERO;
			for (SaleItem item : items)
				total = total.add(item.getAmountAfterDiscount());
			return total;
		}

		public boolean isFinished() { return finished; }
		public void setFinished(boolean value) { finished = value; }
		public boolean isSuccess() { return success; }
		public void setSuccess(boolean value) { success = value; }
		public void setMessage(String value) { message = value; }
		public SaleData getSale() { return this; }
		public FleetCard getSelectedFleet() { return selectedFleet; }
		public void setSelectedFleet(FleetCard value) { selectedFleet = value; }
		public FleetCard getResultFleet() { return resultFleet; }
		public void setResultFleet(FleetCard value) { resultFleet = value; }
		public String getCardNumber() { return cardNumber; }
		public void setCardNumber(String value) { cardNumber = value; }
		public void setAuthCode(String value) { authCode = value; }
		public int getOdometer() { return odometer; }
		public void setOdometer(int value) { odometer = value; }
		public String getReceiptText() { return receiptText; }
		public void setReceiptText(String value) { receiptText = value; }

		/** The outcome of the payment (paid) or of the client choice as the cashier reads it. */
		String describe(boolean paid)
		{
			if (!success)
				return "Odrzucono: " + message;
			final FleetCard fleet = resultFleet != null ? resultFleet : selectedFleet;
			return (paid ? "Zapłacono " : "Klient: ") + (fleet == null ? "" : fleet.getTypeCode()) + (paid
					? ", autoryzacja " + authCode + ", przebieg " + odometer + ", " + receiptText + ", kwota "
							+ getTotalAfterDiscount().toStringFormatted("0.00") : "");
		}
	}

	/** Opens the window; without a fleet terminal in the configuration the cashier is told so. */
	static void open(Component owner)
	{
		final FleetOperation fleet = AppLauncher.getFleetService();
		if (fleet == null)
		{
			JOptionPane.showMessageDialog(owner, "Brak serwisu kart flotowych", "Płatność kartą flotową", JOptionPane.WARNING_MESSAGE);
			return;
		}
		final JTextArea items = new JTextArea("PB95;20;6.49;P\n", 6, 30);
		final JLabel status = new JLabel(" ");
		final Sale[] sale = new Sale[2];
		final JButton client = new JButton("Wybór klienta");
		final JButton pay = new JButton("Zapłać kartą flotową");
		client.addActionListener(e -> run(fleet, items, status, sale, false));
		pay.addActionListener(e -> run(fleet, items, status, sale, true));
		final JPanel buttons = new JPanel(new GridLayout(1, 2, 5, 5));
		buttons.add(client);
		buttons.add(pay);
		final JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JScrollPane(items), BorderLayout.CENTER);
		panel.add(status, BorderLayout.NORTH);
		panel.add(buttons, BorderLayout.SOUTH);
		final JDialog dialog = new JDialog(owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner), "Płatność kartą flotową");
		dialog.setContentPane(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}

	/** Runs the client choice or the payment aside from the event thread; the status line then shows the outcome. */
	private static void run(FleetOperation fleet, JTextArea items, JLabel status, Sale[] sale, boolean pay)
	{
		if (sale[1] != null)
			return;
		try
		{
			final Sale fresh = new Sale(items.getText());
			if (sale[0] != null)
			{
				fresh.setSelectedFleet(sale[0].getSelectedFleet());
				fresh.setCardNumber(sale[0].getCardNumber());
			}
			sale[0] = fresh;
		}
		catch (NumberFormatException ex)
		{
			status.setText(ex.getMessage());
			return;
		}
		final Sale current = sale[0];
		sale[1] = current;
		final CardPaymentDialog display = new CardPaymentDialog();
		display.setVisible(true);
		final TerminalScreen screen = new FleetScreen(display);
		new Thread(() -> {
			try
			{
				if (pay)
					fleet.getHandler().runTransaction(screen, current);
				else
					fleet.getHandler().assignClient(screen, current);
			}
			finally
			{
				SwingUtilities.invokeLater(() -> {
					status.setText(current.describe(pay));
					sale[1] = null;
					if (pay)
						sale[0] = null;
				});
			}
		}, "FleetPayment").start();
	}
}
