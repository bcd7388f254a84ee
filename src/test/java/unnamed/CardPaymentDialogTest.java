package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CardPaymentDialogTest {

	private static DialogResult2 answer(CardPaymentDialog dialog, DialogButtons buttons, String message, InputType2 type, int timeout, Runnable user) throws Exception {
		CompletableFuture<DialogResult2> result = CompletableFuture.supplyAsync(() -> dialog.showDialog(buttons, "Wybierz", message, null, type, 10, timeout, DialogTarget.OPERATOR, null));
		Thread.sleep(500);
		EventQueue.invokeAndWait(user);
		return result.get();
	}

	private static void click(ButtonPanel panel) {
		((JButton) panel.getComponent(0)).doClick();
	}

	@Test
	void menuButtonsAreBuiltFromCaptionsAndTheClickedOneIsReturned() throws Exception {
		CardPaymentDialog dialog = new CardPaymentDialog();
		String[] captions = new String[2];
		DialogResult2 result = answer(dialog, DialogButtons.Menu, "Sale;Refund", InputType2.None, 0, () -> {
			captions[0] = ((JButton) dialog.menuButtons[0].getComponent(0)).getText();
			captions[1] = ((JButton) dialog.menuButtons[1].getComponent(0)).getText();
			click(dialog.menuButtons[1]);
		});
		assertArrayEquals(new String[] { "Sale", "Refund" }, captions);
		assertEquals(ButtonResult2.Ok, result.getButton());
		assertEquals("Refund", result.getText());
	}

	@Test
	void closedWindowIsDisposedOf() throws Exception {
		CardPaymentDialog dialog = new CardPaymentDialog();
		dialog.setVisible(true);
		EventQueue.invokeAndWait(() -> click(dialog.closeButton));
		assertFalse(SwingUtilities.getWindowAncestor(dialog.closeButton).isDisplayable());
	}

	@Test
	void amountIsCheckedAndCancelOrTimeoutCancels() throws Exception {
		CardPaymentDialog dialog = new CardPaymentDialog();
		DialogResult2 result = answer(dialog, DialogButtons.OkCancel, "Kwota", InputType2.Amount, 0, () -> {
			dialog.inputField.setText("12.50");
			click(dialog.okButton);
		});
		assertEquals(ButtonResult2.Ok, result.getButton());
		assertEquals("12,50", result.getText());
		result = answer(dialog, DialogButtons.OkCancel, "Kwota", InputType2.Amount, 0, () -> {
			dialog.inputField.setText("abc");
			click(dialog.okButton);
		});
		assertNull(result.getButton());
		assertEquals("", result.getText());
		result = answer(dialog, DialogButtons.OkCancel, "Kwota", InputType2.Amount, 0, () -> click(dialog.cancelButton));
		assertEquals(ButtonResult2.Cancel, result.getButton());
		result = answer(dialog, DialogButtons.OkCancel, "Kwota", InputType2.Amount, 1, () -> { });
		assertEquals(ButtonResult2.Cancel, result.getButton());
	}
}
