package unnamed;

/**
 * The operator whose shift a cashier report covers: the name and number printed on the report.
 */
public class ShiftOperator {

	private final String name;
	private final Integer number;
	private final OperatorLanguage language;

	/** number is null for an operator who has no cashier number. */
	public ShiftOperator(String name, Integer number, OperatorLanguage language) {
		this.name = name;
		this.number = number;
		this.language = language;
	}

	public String getName() {
		return name;
	}

	/** The cashier number; an operator without one cannot be reported by number. */
	public int getId() throws OperatorException {
		if (number == null) {
			throw new OperatorException(OperatorExceptionReason.NUMBER_NOT_DEFINED);
		}
		return number;
	}

	public OperatorLanguage getLanguage() {
		return language;
	}
}
