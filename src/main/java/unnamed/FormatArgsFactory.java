package unnamed;

/** Makes the values a document-number format is filled with (see NumberFormatter.format). */
public class FormatArgsFactory {

	public static CounterParams newCounterParams() {
		return new CounterParams();
	}

	public static CounterParams create() {
		return new CounterParams();
	}

	/** The number: the format filled from the values (NumberFormatter.format). */
	public static String format(String format, CounterParams args) {
		return format == null ? null : NumberFormatter.format(format, args);
	}
}
