/*
 * Swing window for finding the key codes of a programmable POS keyboard. The key-code field is the
 * only focusable input and carries three key listeners built with this frame. A press shows the
 * code, key name and modifiers in read-only fields, a release clears them, and every event is
 * appended as one formatted line to the log area. Components are created lazily by their getters
 * and assembled by buildPanel.
 */
package pl.com.galnolix.keyboard;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import unnamed.BilateralAlignment;
import unnamed.DesignerConstraints;
import unnamed.DesignerLayout;
import unnamed.LeadingAlignment;
import unnamed.TrailingAlignment;

/**
 * Narzędzie pozwala na odkrycie kodów klawiszy programowalnej klawiatury
 * POS.
 */
public class TVKeyTester extends JFrame
{

	/**
	 * Konstruktor inicjalizujący komponenty okna.
	 */
	public TVKeyTester()
	{
		super();

		initLayout();
	}

	/**
	 * Konstruktor z opcjonalną inicjalizacją komponentów.
	 * 
	 * @param unused czy zainicjalizować komponenty okna
	 */
	public TVKeyTester(boolean unused)
	{
		super();
		// With false, nothing is added to the frame, so the caller can place buildPanel's panel
		// elsewhere.
		if (unused)
		{
			initLayout();
		}
	}

	/**
	 * This method initializes the frame layout
	 */
	private void initLayout()
	{
		this.setLayout(new java.awt.BorderLayout());
		add(buildPanel(), java.awt.BorderLayout.CENTER);
		this.setSize(431, 549);
	}

	public JPanel buildPanel()
	{
		JPanel wPanel = new JPanel();
		wPanel.setLayout(new DesignerLayout());
		// Components come from the lazy getters, so a second buildPanel call reuses the same
		// instances.
		wPanel.add(getKeyCodeField(), new DesignerConstraints(new TrailingAlignment(12, 292, 71, 71), new LeadingAlignment(12, 12, 12)));
		wPanel.add(getKeyNameField(), new DesignerConstraints(new TrailingAlignment(12, 292, 124, 131), new LeadingAlignment(40, 12, 12)));
		wPanel.add(getModifiersField(), new DesignerConstraints(new TrailingAlignment(12, 292, 106, 130), new LeadingAlignment(66, 12, 12)));
		wPanel.add(getKeyCodeLabel(), new DesignerConstraints(new LeadingAlignment(12, 108, 34, 322), new LeadingAlignment(12, 12, 12)));
		wPanel.add(getKeyNameLabel(), new DesignerConstraints(new LeadingAlignment(12, 101, 34, 322), new LeadingAlignment(40, 12, 12)));
		wPanel.add(getModifiersLabel(), new DesignerConstraints(new LeadingAlignment(12, 100, 34, 322), new LeadingAlignment(66, 12, 12)));
		wPanel.add(getLogScrollPane(), new DesignerConstraints(new BilateralAlignment(12, 12, 22),
				new BilateralAlignment(92, 12, 22)));
		wPanel.setSize(431, 549);
		return wPanel;
	}

	private JLabel keyCodeLabel;
	private JTextField keyCodeField;

	private JScrollPane logScrollPane;
	private JTextArea logArea;
	private JTextField modifiersField;
	private JLabel modifiersLabel;
	private JTextField keyNameField;
	private JLabel keyNameLabel;

	private KeyNameTable keyNames = new KeyNameTable();

	/**
	 * This method initializes logScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getLogScrollPane()
	{
		// The first call builds the component and later calls return the same one, and all the
		// getters below follow this pattern.
		if (logScrollPane == null)
		{
			logScrollPane = new JScrollPane();
			logScrollPane.setViewportView(getLogArea());
		}
		return logScrollPane;
	}

	/**
	 * This method initializes logArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getLogArea()
	{
		if (logArea == null)
		{
			logArea = new JTextArea();
			// Made non-focusable so that clicking the log cannot take focus from the key-code
			// field.
			logArea.setFocusable(false);
			logArea.setEditable(false);
			// A fixed-width font keeps the padded columns of logKeyEvent lines aligned.
			logArea.setFont(new java.awt.Font("Courier New", java.awt.Font.PLAIN, 12));
			logArea.setText("");
		}
		return logArea;
	}

	/**
	 * This method initializes keyCodeLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getKeyCodeLabel()
	{
		if (keyCodeLabel == null)
		{
			keyCodeLabel = new JLabel();
			keyCodeLabel.setText("Kod klawisza:");
		}
		return keyCodeLabel;
	}

	/**
	 * This method initializes keyCodeField
	 * 
	 * @return javax.swing.JTextField
	 */
	protected JTextField getKeyCodeField()
	{
		if (keyCodeField == null)
		{
			keyCodeField = new JTextField();
			// Read-only but still focusable, so it can hold focus and receive key events without
			// the typed characters being inserted.
			keyCodeField.setEditable(false);

			keyCodeField.addKeyListener(new KeyPressedListener(this));
			keyCodeField.addKeyListener(new KeyReleasedListener(this));
			keyCodeField.addKeyListener(new KeyTypedListener(this));
		}
		return keyCodeField;
	}

	/**
	 * This method initializes modifiersLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getModifiersLabel()
	{
		if (modifiersLabel == null)
		{
			modifiersLabel = new JLabel();
			modifiersLabel.setText("Modyfikatory:");
		}
		return modifiersLabel;
	}

	/**
	 * This method initializes modifiersField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getModifiersField()
	{
		if (modifiersField == null)
		{
			modifiersField = new JTextField();
			modifiersField.setEditable(false);
			// Output-only fields are non-focusable, so focus stays on the key-code field.
			modifiersField.setFocusable(false);
			modifiersField.setText("");
		}
		return modifiersField;
	}

	/**
	 * This method initializes keyNameLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getKeyNameLabel()
	{
		if (keyNameLabel == null)
		{
			keyNameLabel = new JLabel();
			keyNameLabel.setText("Nazwa klawisza:");
		}
		return keyNameLabel;
	}

	/**
	 * This method initializes keyNameField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getKeyNameField()
	{
		if (keyNameField == null)
		{
			keyNameField = new JTextField();
			keyNameField.setFocusable(false);
			keyNameField.setEditable(false);
		}
		return keyNameField;
	}

	private static void installLookAndFeel()
	{
		try
		{
			String wLNF = "javax.swing.plaf.metal.MetalLookAndFeel";

			if (wLNF == null)
				wLNF = UIManager.getCrossPlatformLookAndFeelClassName();
			// Runs before any component exists; on failure only a message is printed and the
			// current look and feel stays.
			UIManager.setLookAndFeel(wLNF);
		}
		catch (Exception wExc)
		{
			System.err.println("Cannot install " + "javax.swing.plaf.metal.MetalLookAndFeel" + " on this platform:" + wExc.getMessage());
		}
	}

	public static void main(String[] args)
	{
		installLookAndFeel();

		// KeyTesterStarter runs later on the event dispatch thread, after main returns.
		javax.swing.SwingUtilities.invokeLater(new KeyTesterStarter());
	}

	/**
	 * Obsługuje naciśnięcie klawisza programowalnej klawiatury POS.
	 * 
	 * @param e - zdarzenie naciśnięcia klawisza
	 */
	void onKeyPressed(KeyEvent e)
	{
		// Modifier names joined by +, or an empty string when no modifier is held.
		String modLine = KeyEvent.getKeyModifiersText(e.getModifiers());
		String keyNrLine = String.valueOf(
				e.getKeyCode());

		getKeyCodeField().setText(keyNrLine);

		String keyNameLine;

		// If the name table throws for a code, a placeholder is shown instead of the event
		// failing.
		try
		{
			keyNameLine = keyNames.getKeyName(e.getKeyCode());
		}
		catch (Exception ex)
		{
			keyNameLine = "<brak nazwy klawisza>";
		}

		getKeyNameField().setText(keyNameLine);
		getModifiersField().setText(modLine);

		logKeyEvent(e, "KEY_PRESSED");
	}

	/**
	 * Appends to the logArea field directly, so getLogArea must have run, as buildPanel does,
	 * before any key event arrives.
	 */
	private void logKeyEvent(final KeyEvent e, final String title)
	{
		String keyChText;

		char keyChar;
		String keyCh;

		try
		{
			keyCh = keyNames.getKeyName(e.getKeyCode());
		}
		catch (Exception ex)
		{
			keyCh = "<???>";
		}

		keyChar = e.getKeyChar();

		// Carriage return and line feed are shown as escape text so that they do not break the log
		// line.
		switch (keyChar)
		{
		case '\r':
			keyChText = new String("\\r");
			break;

		case '\n':
			keyChText = new String("\\n");
			break;

		default:
			keyChText = new String(new char[] {keyChar});
		}

		// For key code 65 with no modifiers, the line holds the title padded to 14 characters,
		// then a space and the key name right-aligned in 20 characters, then 065, then the
		// character in quotes.
		final String message = String.format(
				"%-14s %20s %03d '%s'\r\n",
				title,
				KeyEvent.getKeyModifiersText(e.getModifiers()).trim() + " " + keyCh,
				e.getKeyCode(),
				keyChText);

		this.logArea.append(message);
	}

	/**
	 * Obsługuje zwolnienie klawisza programowalnej klawiatury POS.
	 * 
	 * @param e - zdarzenie zwolnienia klawisza
	 */
	final void onKeyReleased(KeyEvent e)
	{
		// Every release clears the three fields, so they show values only while a key is held
		// down.
		getKeyCodeField().setText("");
		getKeyNameField().setText("");
		getModifiersField().setText("");

		// The leading spaces in this title and in the typed one indent those lines within the
		// 14-character title column.
		logKeyEvent(e, "  KEY_RELEASED");
	}

	/**
	 * Obsługuje wpisanie znaku z programowalnej klawiatury POS.
	 * 
	 * @param e - zdarzenie wpisania znaku
	 */
	void onKeyTyped(KeyEvent e)
	{
		logKeyEvent(e, " KEY_TYPED");
	}

}
