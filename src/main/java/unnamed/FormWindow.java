package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A small form of the document windows: labelled fields above OK and Cancel. OK runs the form's
 * check and closes it when the check passes; isConfirmed() tells whether it was confirmed.
 */
abstract class FormWindow implements DialogWindow {

	private final String title;
	private final JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
	private DialogHost host;
	private boolean confirmed;
	Component focus;

	FormWindow(String title) {
		this.title = title;
	}

	/** Adds a labelled field; the first one gets the focus. */
	<T extends JComponent> T field(String label, T field) {
		fields.add(new JLabel(label));
		fields.add(field);
		if (focus == null)
			focus = field;
		return field;
	}

	/** Checks and takes what was entered; false keeps the form open. */
	abstract boolean onOk();

	@Override
	public void initView(DialogHost host) {
		this.host = host;
		host.setTitle(title);
		JPanel buttons = new JPanel(new FlowLayout());
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			if (onOk()) {
				confirmed = true;
				host.close();
			}
		});
		JButton cancel = new JButton("Anuluj");
		cancel.addActionListener(e -> close(false));
		buttons.add(ok);
		buttons.add(cancel);
		host.getContentPane().setLayout(new BorderLayout());
		host.getContentPane().add(fields, BorderLayout.CENTER);
		host.getContentPane().add(buttons, BorderLayout.SOUTH);
		if (host.getContentPane() instanceof JComponent)
			((JComponent) host.getContentPane()).getRootPane().setDefaultButton(ok);
	}

	@Override
	public Component getComponent() {
		return focus;
	}

	@Override
	public void close(boolean ok) {
		if (host != null)
			host.close();
	}

	/** Whether the form was confirmed. */
	public boolean isConfirmed() {
		return confirmed;
	}

	/** The same (the payment dialog's name). */
	public boolean isAccepted() {
		return confirmed;
	}
}
