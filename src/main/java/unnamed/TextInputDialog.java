package unnamed;

import java.awt.Font;

import javax.swing.JTextField;

import pl.com.galnolix.keyboard.KeyShortcut;

/** Asks for one line of text (a NIP, a car's plate); isConfirmed() confirmed, getText() the text. */
public class TextInputDialog extends FormWindow {

	private final JTextField text;

	public TextInputDialog(ErrorReporter reporter, KeyShortcut ok, ScalableIcon okIcon, KeyShortcut cancel, ScalableIcon cancelIcon,
			Font labelFont, String title, String label, String value, Font inputFont) {
		super(title);
		text = field(label.isEmpty() ? title : label, new JTextField(value, 20));
		text.setFont(inputFont);
	}

	public String getText() {
		return text.getText();
	}

	@Override
	boolean onOk() {
		return true;
	}
}
