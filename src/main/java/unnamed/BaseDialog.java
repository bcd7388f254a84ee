package unnamed;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Modal window of the program. Closing it from the title bar goes to onClose, which decides
 * whether and how it closes.
 */
public abstract class BaseDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	protected BaseDialog(Frame owner) {
		super(owner, true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onClose();
			}
		});
	}

	/** Centres the window on the screen; called once its size is set. */
	protected void initWindow() {
		setLocationRelativeTo(null);
	}

	protected abstract void onClose();
}
