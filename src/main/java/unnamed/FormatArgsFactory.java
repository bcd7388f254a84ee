package unnamed;

/** Makes the values a document-number format is filled with (see NumberFormatter.format). */
public class FormatArgsFactory {

	public static CounterParams newCounterParams() {
		return new CounterParams();
	}
}
