package unnamed;

/** The data of a report a printer prints. */
public interface ReportData {
}
