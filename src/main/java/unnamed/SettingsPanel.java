package unnamed;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The fields of one loyalty service on the loyalty tab: a label and a text field per setting
 * (hidden for a password or secret), in that order (the service's actions read the fields by
 * position), kept in one section of the settings.
 */
public class SettingsPanel extends JPanel {

	private final DeviceDescriptor settings;
	private final String section;
	private final String[] keys;

	/** keysAndLabels: the setting's key, then its label, for each field. */
	public SettingsPanel(DeviceDescriptor settings, String section, String... keysAndLabels) {
		super(new GridLayout(0, 2, 4, 2));
		this.settings = settings;
		this.section = section;
		this.keys = new String[keysAndLabels.length / 2];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndLabels[2 * i];
			add(new JLabel(keysAndLabels[2 * i + 1]));
			add(keys[i].matches("(?i).*(password|secret).*") ? new JPasswordField() : new JTextField());
		}
		refresh();
	}

	void refresh() {
		for (int i = 0; i < keys.length; i++) {
			((JTextField) getComponent(2 * i + 1)).setText(settings.getString(section, keys[i], ""));
		}
	}

	void save() throws ParamException {
		for (int i = 0; i < keys.length; i++) {
			settings.writeString(section, keys[i], ((JTextField) getComponent(2 * i + 1)).getText().trim());
		}
	}
}
