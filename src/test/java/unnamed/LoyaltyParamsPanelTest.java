package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class LoyaltyParamsPanelTest {

	private Object stored = new HashMap<>();
	private final List<Object> written = new ArrayList<>();

	private final ConfigStore store = new ConfigStore() {
		public Object read() { return stored; }
		public void write(Object value) { written.add(value); }
		public void cancel() { }
	};

	@Test
	void optionsAreLoadedAsYesNoAndOnlySetOnesSaved() throws Exception {
		LoyaltyParamsPanel panel = new LoyaltyParamsPanel(null, "Lojalność", "Opcje", "", store);
		panel.save();
		assertEquals(Map.of(), written.get(0));

		stored = new HashMap<>(Map.of("ImportHZC", "Y"));
		panel.load();
		JComboBox<?> box = (JComboBox<?>) ((OptionEditor) panel.params.get("ImportHZC")).getComponent();
		assertEquals(Resources.getBundle().getString("TLibParamsEditors.Tak"), box.getSelectedItem());
		((OptionEditor) panel.params.get("DistinguishProductPromotion")).setValue("N");
		panel.save();
		assertEquals(Map.of("ImportHZC", "Y", "DistinguishProductPromotion", "N"), written.get(1));
	}
}
