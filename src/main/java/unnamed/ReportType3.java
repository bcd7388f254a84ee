package unnamed;

/** The kind of a period report. */
public interface ReportType3 {
}
