package unnamed;

/*
 * R1: TokenPakietu;TypPakietu:R1;{KodOperacji};{Opis}, orders the terminal's day report.
 */
public class DayReportMessage extends TerminalMessage {
	private String code = "";
	private String description = "";

	public DayReportMessage() {
		super(MessageCodec.newToken(), MessageType2.R1);
	}

	@Override
	protected void populate() {
		writeFields();
		addField(code);
		addField(description);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
