package unnamed;

/**
 * A card terminal's day (closing) report, ready to print.
 */
public interface DayReportData {
}
