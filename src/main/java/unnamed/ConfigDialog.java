package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.pcpos7.application.main.ParamConfig;

/**
 * Window that edits a ParamConfig, shown by the host window. The fields edit a copy: "Zapisz"
 * makes the copy the result of getConfig, "Anuluj" keeps the configuration it was given.
 */
public class ConfigDialog implements DialogWindow {

	private ParamConfig config;
	private ParamConfig edited;
	private DialogHost host = null;
	private JPanel panel = null;

	public ConfigDialog(ErrorReporter owner, ParamConfig config) {
		this.config = config;
	}

	/** The configuration after the window closed: the edited one if it was saved. */
	public ParamConfig getConfig() {
		return config;
	}

	@Override
	public void bindOwner(DialogHost host) {
		this.host = host;
		edited = config == null ? new ParamConfig() : config.copy();
		JPanel fields = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		for (ISingleParamDef def : edited.getParams()) {
			ParamEditor editor = new ParamEditor(def);
			c.gridx = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			fields.add(new JLabel(editor.getLabel()), c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			fields.add(editor.getComponent(), c);
			c.gridy++;
		}
		JButton save = new JButton(Messages.instance().getString("TVELocalConfDialog.Zapisz"));
		save.addActionListener(e -> onFinished(true));
		JButton cancel = new JButton(Messages.instance().getString("TVELocalConfDialog.Anuluj"));
		cancel.addActionListener(e -> onFinished(false));
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(save);
		buttons.add(cancel);
		panel = new JPanel(new BorderLayout());
		panel.add(fields, BorderLayout.NORTH);
		panel.add(buttons, BorderLayout.SOUTH);
		host.getContainer().add(panel);
	}

	@Override
	public void onFinished(boolean withSuccess) {
		if (withSuccess) {
			config = edited;
		}
		if (host != null) {
			host.close();
		}
		host = null;
	}

	@Override
	public Component getComponent() {
		return panel;
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(500, 400);
	}

	@Override
	public Point getDialogLocation() {
		return null;
	}

	@Override
	public Component getExtraPanel() {
		return null;
	}

	@Override
	public boolean canClose() {
		return true;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean hasChanges() {
		return false;
	}

	@Override
	public void applyParams() {
	}

	@Override
	public void setLocked(boolean locked) {
	}
}
