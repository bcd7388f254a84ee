/*
 * Parses a full-report XML reply through the XmlResponse constructor, then builds a FullReport
 * from this parser and the report type. getResult returns that report, not the Result passed in,
 * which is only kept in the result field.
 */
package unnamed;

class FullReportParser extends XmlResponse
{
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private final FullReport report;
    final Result result;

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">
    Result getResult()
    {
        return this.report;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    FullReportParser(String xml, ReportType2 reportType, Result result, XmlHandlerFactory factory, AppLogger log)
        throws LookupException
    {
        super(xml, factory, log);
        this.result = result;
        report = new FullReport(this, reportType);
    }
    //</editor-fold>
}
