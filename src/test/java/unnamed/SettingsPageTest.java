package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules of the configuration window's tabs (no display needed). */
class SettingsPageTest {

	@TempDir
	Path dir;

	private DeviceDescriptor conf(String text) throws Exception {
		Path file = dir.resolve("pcpos7.conf");
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
		return new DeviceDescriptor(file);
	}

	/** The components of a type under root, in layout order. */
	static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> out = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				out.add(type.cast(c));
			if (c instanceof Container)
				out.addAll(find((Container) c, type));
		}
		return out;
	}

	private String file() throws Exception {
		return Files.readString(dir.resolve("pcpos7.conf"));
	}

	/** A number that does not parse stops the save and leaves the file; a field's default is not added. */
	@Test
	void pageChecksNumbersBeforeWriting() throws Exception {
		HotelPanel page = new HotelPanel(null, conf("[Hotel]\r\nHost=h1\r\n"));
		page.refresh();
		List<JTextField> fields = find((Container) page.getComponent(), JTextField.class);
		assertEquals("h1", fields.get(0).getText());
		fields.get(1).setText("80a");
		assertThrows(ConfigSaveException.class, page::save);
		assertEquals("[Hotel]\r\nHost=h1\r\n", file());

		fields.get(0).setText("h2");
		fields.get(1).setText("0");
		page.save();
		assertEquals("[Hotel]\r\nHost=h2\r\n", file());
	}

	/** A service tab of one choice: checking a service clears the other; the key keeps the checked class name. */
	@Test
	void serviceTabKeepsTheCheckedService() throws Exception {
		DeviceDescriptor settings = conf("[Application]\r\nBillService=x\r\n");
		ServicePanel page = new ServicePanel(settings, null, null,
				new pl.com.galnolix.configurable.IConfigurableDevice[] { null, new PaylandPrepaidDevice2(settings), new PcLoyaltyPointsDevice() },
				"Application", "BillService", false);
		page.refresh();
		List<JCheckBox> boxes = find((Container) page.getComponent(), JCheckBox.class);
		assertEquals(2, boxes.size());
		boxes.get(0).doClick();
		boxes.get(1).doClick();
		assertTrue(!boxes.get(0).isSelected() && boxes.get(1).isSelected());
		page.save();
		assertEquals("pl.com.galnolix.coupons.pcl.payments", settings.getString("Application", "BillService", ""));
	}
}
