package unnamed;

import java.util.ArrayList;

/**
 * One frame from the First Data terminal: its messages (fields split by FS, the first field the
 * seven-digit message code) and the data records that follow a GS (each a run of TlvField).
 */
public class TerminalResponse2 {

	static final char FS = 0x1C;
	static final char GS = 0x1D;
	static final char RS = 0x1E;

	private final String[][] messages;
	private final ArrayList<TlvField[]> objects;

	/** body: the frame between STX and ETX. */
	TerminalResponse2(String body) {
		String[] parts = body.split(String.valueOf(GS), -1);
		String[] texts = parts[0].split(String.valueOf(RS), -1);
		messages = new String[texts.length][];
		for (int i = 0; i < texts.length; i++)
			messages[i] = texts[i].split(String.valueOf(FS), -1);
		objects = parts.length > 1 ? new ArrayList<>() : null;
		for (int i = 1; i < parts.length; i++)
			objects.add(TlvField.decode(parts[i]));
	}

	public int getCode() {
		return Integer.parseInt(messages[0][0]);
	}

	/** A field of a message; "" when the message has fewer fields. */
	public String getText(int message, int field) {
		return message < messages.length && field < messages[message].length ? messages[message][field] : "";
	}

	public ArrayList<TlvField[]> getObjects() {
		return objects;
	}

	/** The text of the first record field with the tag, or null. */
	public String getData(int tag) {
		TlvField field = find(tag);
		return field == null ? null : field.getText();
	}

	/** The amount (in hundredths) under the tag, or -1 when the terminal did not send it. */
	public int getAmount(int tag) {
		TlvField field = find(tag);
		return field == null ? -1 : field.getNumber();
	}

	private TlvField find(int tag) {
		if (objects != null)
			for (TlvField[] record : objects)
				for (TlvField field : record)
					if (field.getTag() == tag)
						return field;
		return null;
	}
}
