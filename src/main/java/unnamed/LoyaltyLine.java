package unnamed;

/**
 * An additional receipt line added by a loyalty program (points or discount of the program).
 */
public class LoyaltyLine extends FiscalLine {

	private final String programName;

	public LoyaltyLine(String programName, String text) {
		super(text);
		this.programName = programName;
	}
}
