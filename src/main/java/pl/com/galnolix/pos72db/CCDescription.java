/*
 * Maps CCDescription rows, identified by CCId, CashierId, ShiftId, DescType and Ordinal, to
 * records kept in the inherited field map. findAll reads every description for one CCId, CashierId
 * and ShiftId, and deleteByKey removes those same rows in one statement. save writes a single
 * record, updating it after a five-column existence check or inserting it. Only save takes a pool
 * flag and releases the connection; findAll and deleteByKey leave the connection open.
 */
package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DbConnection;
import unnamed.DbQuery;
import unnamed.ImportException;
import unnamed.AbstractDbRecord;
import unnamed.ParamMap;
import unnamed.DataRow;
import unnamed.ReceiptResult2;

public class CCDescription extends AbstractDbRecord implements Cloneable {

    private String[] ignoredColumns = new String[] {};
    /**
     * These five key columns decide which row save checks for and updates; ignoredColumns and
     * updateColumns are empty.
     */
    private String[] keyColumns = new String[] {"CCId","CashierId","ShiftId","DescType","Ordinal"};
    private String[] updateColumns = new String[] {};
    private String tableName = "CCDescription";
    
    public CCDescription() {
        loadFrom(new ParamMap());
    }
    
    public CCDescription(DataRow row) {
        loadFrom(row);
    }
        
    public void setCCId(Integer value) {
        setInteger("CCId", value);
    }
    
    public void setShiftId(Integer value) {
        setInteger("ShiftId", value);
    }
    
    public void setCashierId(Integer value) {
        setInteger("CashierId", value);
    }
    
    public void setOrdinal(Integer value) {
        setInteger("Ordinal", value);
    }
    
    public void setDescType(Integer value) {
        setInteger("DescType", value);
    }
    
    public int getDescType() {
        return getInteger("DescType");
    }
    
    public void setDescription(String value) {
        setString("Description", value);
    }
    
    public String getDescription() {
        return getString("Description");
    }
    
    /**
     * The query matches only three of the five key columns, so one call returns the rows for every
     * DescType and Ordinal of that CCId, cashier and shift. When nothing matches, the list is
     * empty.
     */
    public static ArrayList findAll(DbConnection con, Integer ccId, Integer cashierId, Integer shiftId) {
        ArrayList result = new ArrayList();
        ReceiptResult2 records = null;
        try {
            ArrayList p = DbQuery.newParamList();
            
            p.add(DbQuery.integerParam("dCCId", ccId));
            p.add(DbQuery.integerParam("dCashierId", cashierId));
            p.add(DbQuery.integerParam("dShiftId", shiftId));
            
            String sql = 
                  "SELECT * "
                + "FROM CCDescription "
                + "WHERE CCDescription.CCId=:dCCId "
                + "AND CCDescription.CashierId =:dCashierId "
                + "AND CCDescription.ShiftId=:dShiftId ";
            
            records = DbQuery.selectRows(con, sql, p, null, false);
            while (records.next()) {
                CCDescription ccn = new CCDescription(records.getRow());
                result.add(ccn);
            }
        } finally {
            // Closing in finally frees the result set even if building a record from a row throws.
            if (records != null) {
                records.close();
            }
        }
        
        return result;
    }
    
    /**
     * Deletes every DescType and Ordinal row under the three given ids in one statement. A call
     * that matches no rows is not checked for here.
     */
    public static void deleteByKey(DbConnection con, Integer ccId, Integer cashierId, Integer shiftId) throws ImportException {
        ArrayList p = DbQuery.newParamList();
            
        p.add(DbQuery.integerParam("dCCId", ccId));
        p.add(DbQuery.integerParam("dCashierId", cashierId));
        p.add(DbQuery.integerParam("dShiftId", shiftId));

        String sql = 
              "DELETE FROM CCDescription "
            + "WHERE CCDescription.CCId =:dCCId "
            + "AND CCDescription.CashierId =:dCashierId "
            + "AND CCDescription.ShiftId =:dShiftId ";

        DbQuery.execute(con, sql, p, "", false);
    }

    /**
     * Starts from a new map and ends with markSaved, so freshly loaded values count as saved
     * rather than changed.
     */
    private void loadFrom(DataRow row) {
        fieldValues = new HashMap();
        
        loadInteger("CCId", row);
        loadInteger("ShiftId", row);
        loadInteger("CashierId", row);
        loadInteger("DescType", row);
        loadInteger("Ordinal", row);
        loadString("Description", row);
                        
        super.markSaved();
    }
    
    
     public void save(boolean updateIfExists, DbConnection con, boolean isPoolConnection) throws ImportException {
        try {
            if (updateIfExists == true) {
                ArrayList sqlParams = buildParams(true);
                // The check filters on all five key columns from buildParams(true), so two rows
                // that differ only in Ordinal or DescType are separate records.
                String sqlCheck = "select CCId from " + tableName
                + " where CCId = :dCCId and CashierId = :dCashierId and ShiftId = :dShiftId and DescType = :dDescType and Ordinal = :dOrdinal";
                boolean isRecordExists = DbQuery.selectRow(con, sqlCheck, sqlParams, null, false) != null;
                if ( isRecordExists ) {
                    DbQuery.execute(con, buildUpdateSql(true, tableName,keyColumns,updateColumns), sqlParams, "", false);
                } else {
                    // An empty string is passed where BarcodeFormat passes identity SQL, and no
                    // key is read back; the ids are written exactly as set.
                    DbQuery.execute(con, buildInsertSql(tableName, ignoredColumns, keyColumns), buildParams(false), "", false);
                }
            } else {
                DbQuery.execute(con, buildInsertSql(tableName, ignoredColumns, keyColumns), buildParams(false), "", false);
            }
            
            markSaved();
        } finally {
            if (isPoolConnection == true) {
                con.release();
            }
        }
    }
    
    
    @Override
    public Object clone() {
        // The values are copied into the new instance's own map.
        CCDescription o = new CCDescription();
        super.copyValuesTo(o.fieldValues);
        return o;
    }

}
