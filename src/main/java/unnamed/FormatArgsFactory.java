package unnamed;

/**
 * Makes the values a document-number format is filled with and fills the format. In the format,
 * %n stands for the number (the sequence when one is set, else the counter), %m for the
 * warehouse counter, %p for the prefix, %s for the series, %r and %M for the year and month of
 * the date; any other text is kept.
 */
public class FormatArgsFactory {

	private FormatArgsFactory() {
	}

	public static CounterParams create() {
		return new CounterParams();
	}

	public static String format(String format, CounterParams args) {
		if (format == null) return null;
		int number = args.getSequence() != 0 ? args.getSequence() : (args.getNumber() != 0 ? args.getNumber() : args.getCounter());
		DateTime date = args.getDate() != null ? args.getDate() : DateFormatter.today();
		return format.replace("%n", String.valueOf(number)).replace("%m", String.valueOf(args.getMagnitude()))
				.replace("%p", args.getPrefix() == null ? "" : args.getPrefix()).replace("%s", args.getSerie() == null ? "" : args.getSerie())
				.replace("%r", date.format("yyyy")).replace("%M", date.format("MM"));
	}
}
