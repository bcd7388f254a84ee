package unnamed;

import javax.swing.JComboBox;

/** A parameter edited by choosing one of the texts of a combo box. */
class ComboParamHolder {

	final JComboBox<String> combo;

	ComboParamHolder(String... items) {
		combo = new JComboBox<>(items);
	}
}
