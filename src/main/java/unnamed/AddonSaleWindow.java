package unnamed;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The sale of an item with its add-on (a cash-on-delivery fee, say) on one receipt: codes,
 * quantities and prices are typed, the receipt is sold through ReceiptSaleController and completed
 * on this till (LocalDocumentProcessor).
 */
class AddonSaleWindow {

	private static final String TITLE = "Sprzedaż towaru z dopłatą";

	private AddonSaleWindow() {
	}

	static void open(Component owner) {
		String[] labels = {"Kod towaru", "Ilość", "Cena", "Kod dopłaty", "Ilość dopłaty", "Cena dopłaty"};
		JTextField[] fields = new JTextField[labels.length];
		JPanel panel = new JPanel(new GridLayout(labels.length, 2, 5, 5));
		for (int i = 0; i < labels.length; i++) {
			fields[i] = new JTextField(i == 1 || i == 4 ? "1" : "", 15);
			panel.add(new JLabel(labels[i]));
			panel.add(fields[i]);
		}
		if (JOptionPane.showConfirmDialog(owner, panel, TITLE, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}
		String[] values = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			values[i] = fields[i].getText().trim();
		}
		String result;
		try {
			result = sell(values);
		} catch (Exception ex) {
			result = ex.getMessage() == null ? ex.toString() : ex.getMessage();
		}
		AppLauncher.getLogger().log(Level.INFO, TITLE + ": " + result);
		JOptionPane.showMessageDialog(owner, result, TITLE, JOptionPane.INFORMATION_MESSAGE);
	}

	/** Sells the item {code, quantity, price} and, when its code is given, the add-on; the text of the outcome. */
	static String sell(String[] values) throws Exception {
		final String[] outcome = {"Paragon nie został zakończony"};
		ReceiptListener listener = new ReceiptListener() {
			@Override
			public int lookupPriceLevel(DateTime date) {
				return 0;
			}

			@Override
			public boolean isOptionEnabled() {
				return false;
			}

			@Override
			public void onChanged(int documentNumber, INumber amount) {
				outcome[0] = "Paragon nr " + documentNumber + ", suma " + amount.toStringFormatted("0.00");
			}
		};
		Receipt2 receipt = newReceipt(listener);
		receipt.open();
		ReceiptSaleController sale = new ReceiptSaleController(receipt, false, AppLauncher.getLogger());
		sale.addListener(listener);
		sale.setItem(text(values[0]), number(values[1]), number(values[2]));
		if (!values[3].isEmpty()) {
			sale.setAddon(values[3], number(values[4]), number(values[5]));
		}
		try {
			sale.sell(new LocalDocumentProcessor());
		} finally {
			if (!receipt.isClosed()) {
				receipt.close(true, null);
			}
		}
		return outcome[0];
	}

	/** A new receipt of the sale on this till. */
	static Receipt2 newReceipt(ReceiptListener listener) {
		return SummaryFactory.create(Tristate.YES, true, false, false, true, true, false, listener, false, false, false,
				TNumbersFactory.ZERO, TNumbersFactory.ZERO, false, BooleanOption.NO, false, false, false, false, false, false,
				DiscountMode2.VDPR_STANDARD, 0, false);
	}

	private static String text(String value) {
		return value.isEmpty() ? null : value;
	}

	private static INumber number(String value) {
		return value.isEmpty() ? null : TNumbersFactory.createNumber(value.replace(',', '.'));
	}
}
