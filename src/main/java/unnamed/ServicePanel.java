package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;

import pl.com.galnolix.configurable.IConfigurableDevice;

/**
 * A tab of services of one kind (prepaid, bills, coupons, ...): a check box per service and the
 * parameters of each. The class names of the checked services are kept under section/key,
 * separated by ';'. Unless several may be on at once, checking one service clears the others. A
 * null entry is a service the program has no driver for and is left out.
 */
class ServicePanel extends SettingsPage {

	private final String section;
	private final String key;
	private final List<IConfigurableDevice> services = new ArrayList<>();
	private final List<JCheckBox> boxes = new ArrayList<>();

	ServicePanel(DeviceDescriptor settings, ErrorReporter host, ActionContext actions, IConfigurableDevice[] devices,
			String section, String key, boolean several) {
		super(settings);
		this.section = section;
		this.key = key;
		group("Aktywne serwisy");
		for (IConfigurableDevice device : devices) {
			if (device == null) {
				continue;
			}
			JCheckBox box = new JCheckBox(device.getCfgDeviceDescription());
			if (!several) {
				box.addActionListener((ActionEvent e) -> {
					if (box.isSelected()) {
						for (JCheckBox other : boxes) {
							other.setSelected(other == box);
						}
					}
				});
			}
			services.add(device);
			boxes.add(box);
			field(device.getCfgDeviceName(), box);
		}
		for (IConfigurableDevice device : services) {
			device(device);
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		List<String> active = Arrays.asList(settings.getString(section, key, "").split(";"));
		for (int i = 0; i < services.size(); i++) {
			boxes.get(i).setSelected(active.contains(services.get(i).getCfgClassName()));
		}
	}

	@Override
	public void save() throws Exception {
		super.save();
		StringBuilder active = new StringBuilder();
		for (int i = 0; i < services.size(); i++) {
			if (boxes.get(i).isSelected()) {
				active.append(active.length() > 0 ? ";" : "").append(services.get(i).getCfgClassName());
			}
		}
		settings.setString(section, key, active.toString());
	}
}
