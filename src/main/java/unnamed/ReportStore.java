package unnamed;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * The fiscal daily reports of the local database: table FiscalReport (FiscalReportNumber,
 * ReceiptCount, OperatorId) and its VAT totals in FiscalValue (VatRateValue, IsVatRateTaxFree,
 * VatValue, BruttoValue).
 */
public class ReportStore {

    private final DbConnection connection;

    public ReportStore(DbConnection connection) {
        this.connection = connection;
    }

    /** Saves the report of the map, its "FiscalValues" a list of maps; the new report's id. */
    public int save(DataMap report) throws ReportStoreException {
        try {
            ArrayList params = DbQuery.newParams();
            params.add(DbQuery.intParam("dNumber", report.getInteger("FiscalReportNumber")));
            params.add(DbQuery.intParam("dCount", report.getInteger("ReceiptCount")));
            params.add(DbQuery.intParam("dOperator", report.getHeader("OperatorId").getId()));
            params.add(DbQuery.param("dCreated", new Timestamp(System.currentTimeMillis())));
            int id = DbQuery.execute(connection, "insert into FiscalReport (FiscalReportNumber, ReceiptCount, OperatorId, Created)"
                    + " values (:dNumber, :dCount, :dOperator, :dCreated)", params, connection.getIdentitySql(), false);
            DataList2 values = (DataList2) report.getObject("FiscalValues");
            for (int i = 0; i < values.size(); i++) {
                DataRow value = (DataRow) values.get(i);
                ArrayList line = DbQuery.newParams();
                line.add(DbQuery.intParam("dReport", id));
                line.add(DbQuery.param("dRate", value.getObject("VatRateValue")));
                line.add(DbQuery.intParam("dFree", Boolean.TRUE.equals(value.getObject("IsVatRateTaxFree")) ? 1 : 0));
                line.add(DbQuery.param("dVat", value.getObject("VatValue")));
                line.add(DbQuery.param("dGross", value.getObject("BruttoValue")));
                DbQuery.execute(connection, "insert into FiscalValue (ReportId, VatRateValue, IsVatRateTaxFree, VatValue, BruttoValue)"
                        + " values (:dReport, :dRate, :dFree, :dVat, :dGross)", line, "", false);
            }
            return id;
        } catch (ImportException | RuntimeException e) {
            throw new ReportStoreException(e.getMessage(), e);
        }
    }
}
