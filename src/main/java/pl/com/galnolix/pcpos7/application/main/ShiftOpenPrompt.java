package pl.com.galnolix.pcpos7.application.main;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import unnamed.Currency2;
import unnamed.OperatorInfo;

/**
 * Asks the logging-in cashier over the window whether to open the shift; nothing is deposited.
 * The login slip is printed and the welcome shown.
 */
class ShiftOpenPrompt implements ShiftPrompt {

	private final Component owner;

	ShiftOpenPrompt(Component owner) {
		this.owner = owner;
	}

	/** Yes opens the shift, anything else cancels the login; without a display the shift opens. */
	@Override
	public ShiftPromptResult prompt(OperatorInfo cashier) {
		boolean open = true;
		if (!GraphicsEnvironment.isHeadless()) {
			int[] choice = { JOptionPane.NO_OPTION };
			Runnable ask = () -> choice[0] = JOptionPane.showConfirmDialog(owner,
					"Otworzyć zmianę kasjera " + cashier.getLogin() + "?", "Zmiana kasjera", JOptionPane.YES_NO_OPTION);
			if (EventQueue.isDispatchThread()) {
				ask.run();
			} else {
				try {
					EventQueue.invokeAndWait(ask);
				} catch (Exception e) {
					choice[0] = JOptionPane.NO_OPTION;
				}
			}
			open = choice[0] == JOptionPane.YES_OPTION;
		}
		return new ShiftPromptResult(open ? ShiftOpenResult.SHIFT_OPEN_ACCEPTED : ShiftOpenResult.SHIFT_OPEN_CANCELLED, new Currency2[0]);
	}

	@Override
	public boolean shouldPrint() {
		return true;
	}

	@Override
	public boolean shouldOpenDrawer() {
		return true;
	}
}
