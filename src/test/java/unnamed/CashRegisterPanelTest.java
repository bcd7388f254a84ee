package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.jni.ProgramSettings;

/** Paying from the cash-register panel on the program's card terminal. */
class CashRegisterPanelTest {

	@TempDir
	Path dir;

	private static JButton submit(Container panel) {
		for (Component c : panel.getComponents())
			if (c instanceof JButton)
				return (JButton) c;
		throw new AssertionError("no submit button");
	}

	@Test
	void refusedPaymentLeavesTheAmountDue() throws Exception {
		PaymentTerminal terminal = new PaymentTerminal();
		terminal.initialize(new ProgramSettings(), "None", null, null, null);
		FiscalPrinterApi printer = new SpoofFiscalPrinter(null, LoggerFactory.getRootLogger(), dir.toString(), false, false);
		CashRegisterPanel[] panel = new CashRegisterPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new CashRegisterPanel(terminal, printer, null);
			panel[0].amountField.setText("abc");
			submit(panel[0]).doClick();
		});
		assertEquals("Brak kwoty do zapłaty kartą", panel[0].statusLabel.getText());
		SwingUtilities.invokeAndWait(() -> {
			panel[0].amountField.setText("12,50");
			submit(panel[0]).doClick();
		});
		assertEquals("Serwis płatniczy nie tworzy transakcji, dopłata: 12.50", panel[0].statusLabel.getText());
	}
}
