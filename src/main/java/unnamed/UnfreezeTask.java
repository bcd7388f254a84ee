package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.TaskModes;

/**
 * The window of an unfreeze: it runs the command on the local database as it opens, shows what
 * came of it and tells the list (when one is given) of the receipt as it is stored now, or that it
 * left the parked list.
 */
public class UnfreezeTask implements DialogWindow {

	private Component component = null;

	private final ErrorReporter reporter;
	private final UnfreezeCommand command;
	private final TaskModes mode;
	private final FrozenReceiptsListener listener;
	private DialogHost host = null;

	public UnfreezeTask(ErrorReporter reporter, UnfreezeCommand command, TaskModes mode, FrozenReceiptsListener listener) {
		this.reporter = reporter;
		this.command = command;
		this.mode = mode;
		this.listener = listener;
	}

	/** Runs the command and tells the list; the text to show. */
	String run() {
		int id = command.getReceiptId();
		try {
			ParkedReceipt receipt = command.execute(AppLauncher.localDatabase(), AppLauncher.getPosConfig().getPosNumber());
			reporter.getLogger().log(Level.INFO, String.format("[FrozenBuffer] %s %d: %s", mode, id, command.isOpen() ? "otwarty" : "zwolniony"));
			if (listener != null) {
				listener.receiptUpdated(receipt);
			}
			return (command.isOpen() ? "Rachunek odmrożony: " : "Rachunek zwolniony: ") + receipt.getNumber();
		} catch (ReceiptException e) {
			reporter.getLogger().log(Level.WARNING, e.getMessage(), e);
			if (listener != null) {
				listener.removeReceipt(id);
			}
			return e.getMessage();
		}
	}

	@Override
	public Component getFocusComponent() {
		return component;
	}

	@Override
	public void bindOwner(DialogHost host) {
		this.host = host;
		host.setTitle("Odmrożenie rachunku");
		JLabel text = new JLabel(run());
		text.setName("result");
		text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> onFinished(true));
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(ok);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(text, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		component = panel;
		host.getContainer().add(panel);
	}

	@Override
	public void onFinished(boolean confirmed) {
		if (host != null) {
			host.close();
		}
		host = null;
	}
}
