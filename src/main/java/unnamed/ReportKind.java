package unnamed;

/** Kind of a report printed for a card terminal. */
public enum ReportKind
{
	UNKNOWN
}
