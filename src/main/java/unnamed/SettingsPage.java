package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.ISingleParamDef.ParamValueType;
import pl.com.galnolix.configurable.SingleParamDefFactory;

/**
 * A tab of the local configuration window: groups of labelled fields. A field is kept either under
 * one key of a pcpos7.conf section or as a parameter of a configurable device. refresh shows the
 * stored values, save stores what the fields hold.
 */
class SettingsPage implements ConfigPanel {

	/** One field: a section key (config set) or a device parameter (device set). */
	private static final class Row {
		final TerminalConfig config;
		final IConfigurableDevice device;
		final ParamEditor editor;

		Row(TerminalConfig config, IConfigurableDevice device, ParamEditor editor) {
			this.config = config;
			this.device = device;
			this.editor = editor;
		}
	}

	protected final DeviceDescriptor settings;
	/** The groups, kept at the top of the tab (view). */
	private final JPanel panel = new JPanel();
	private final JPanel view = new JPanel(new BorderLayout());
	private final List<Row> rows = new ArrayList<>();
	private JPanel group = null;
	private int groupRows = 0;

	SettingsPage(DeviceDescriptor settings) {
		this.settings = settings;
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		view.add(panel, BorderLayout.NORTH);
	}

	/** Starts a titled group; the fields added next go into it. */
	final void group(String title) {
		group = new JPanel(new GridBagLayout());
		group.setBorder(BorderFactory.createTitledBorder(title));
		groupRows = 0;
		panel.add(group);
	}

	/** A free text field kept under section/key. */
	final void text(String section, String key, String label, String defaultValue) {
		add(new TerminalConfig(settings, section), SingleParamDefFactory.createSingleParamDef(key, ParamValueType.vt_String, label, defaultValue, 0, 0));
	}

	final void password(String section, String key, String label) {
		add(new TerminalConfig(settings, section), SingleParamDefFactory.createSingleParamDef(key, ParamValueType.vt_StringPassword, label, "", 0, 0));
	}

	/** A whole number from min to max (both 0: any); anything else stops the save. */
	final void number(String section, String key, String label, int defaultValue, int min, int max) {
		add(new TerminalConfig(settings, section), SingleParamDefFactory.createSingleParamDef(key, ParamValueType.vt_Integer, label, String.valueOf(defaultValue), min, max));
	}

	/** One of the items, kept as its text. */
	final void choice(String section, String key, String label, String defaultValue, String... items) {
		add(new TerminalConfig(settings, section), SingleParamDefFactory.createSingleParamDef(key, ParamValueType.vt_StringList, label, defaultValue, items));
	}

	/** A field kept in the given section (e.g. one read by a device). */
	final void add(TerminalConfig config, ISingleParamDef def) {
		addRow(new Row(config, null, new ParamEditor(def)));
	}

	/** All parameters of a device, each kept by the device itself. */
	final void device(IConfigurableDevice device) {
		if (device.getCfgParams().length == 0) {
			return;
		}
		group(device.getCfgDeviceName());
		for (ISingleParamDef def : device.getCfgParams()) {
			addRow(new Row(null, device, new ParamEditor(def)));
		}
	}

	private void addRow(Row row) {
		field(row.editor.getLabel(), row.editor.getComponent());
		rows.add(row);
	}

	/** A labelled component that the subclass keeps itself. */
	final void field(String label, JComponent component) {
		if (group == null) {
			group("");
		}
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = groupRows++;
		c.gridx = 0;
		group.add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		group.add(component, c);
	}

	/** A page that may not be edited shows its values in disabled fields. */
	final void setEditable(boolean editable) {
		for (Row row : rows) {
			row.editor.getComponent().setEnabled(editable);
		}
	}

	@Override
	public Component getComponent() {
		return view;
	}

	@Override
	public void refresh() {
		for (Row row : rows) {
			if (row.config != null) {
				ISingleParamDef def = row.editor.getParamDef();
				def.setValue(row.config.getString(def.getShortName(), def.getDefaultValue()));
			}
			row.editor.refresh();
		}
	}

	@Override
	public void save() throws Exception {
		for (Row row : rows) {
			check(row.editor);
		}
		for (Row row : rows) {
			ISingleParamDef def = row.editor.getParamDef();
			if (row.config != null) {
				String value = def.getValue() == null ? "" : def.getValue().trim();
				// A key the file lacks is not added while it only repeats the default.
				if (row.config.getString(def.getShortName(), (String) null) != null || !value.equals(def.getDefaultValue())) {
					row.config.set(def.getShortName(), value);
				}
			} else {
				row.device.updateParam(def);
			}
		}
	}

	/** A number must parse and lie in its range (both bounds 0: any number). */
	private static void check(ParamEditor editor) throws ConfigSaveException {
		ISingleParamDef def = editor.getParamDef();
		String value = def.getValue() == null ? "" : def.getValue().trim();
		if (def.getType() != ParamValueType.vt_Integer) {
			return;
		}
		try {
			int n = Integer.parseInt(value);
			boolean bounded = def.getMinValue() != 0 || def.getMaxValue() != 0;
			if (!bounded || (n >= def.getMinValue() && n <= def.getMaxValue())) {
				return;
			}
		} catch (NumberFormatException e) {
		}
		throw new ConfigSaveException("Pole \"" + editor.getLabel() + "\": niepoprawna liczba \"" + value + "\"");
	}
}
