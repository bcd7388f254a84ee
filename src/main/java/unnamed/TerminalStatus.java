package unnamed;

/**
 * The eService terminal's status reply: state, input sequence number, display type, input
 * description (first letter A, N or S), its longest answer, whether it waits for an answer, and
 * the prompt (menu items split by ";").
 */
public class TerminalStatus {

	private final String[] fields;

	TerminalStatus(String[] fields) {
		this.fields = fields;
	}

	public TerminalStatusCode getStatusCode() {
		return TerminalStatusCode.of(fields[1]);
	}

	public String getSequence() {
		return fields[2];
	}

	public int getDisplayType() {
		return Integer.parseInt(fields[3]);
	}

	public String getText() {
		return fields[4];
	}

	public int getMaxLength() {
		return Integer.parseInt(fields[5]);
	}

	public boolean requiresInput() {
		return fields[6].equals("1");
	}

	public String getPrompt() {
		return fields[7];
	}
}
