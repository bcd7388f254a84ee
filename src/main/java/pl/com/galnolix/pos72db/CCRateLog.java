/*
 * Holds one CCRateLog row: a Rate recorded for a CCId, CashierId, ShiftId, CurrencyId and Type,
 * together with a Date and a TableNumber. A record is built empty, filled through setters and
 * written by save. save updates when updateIfExists is set and a row with all five key values
 * exists, and inserts otherwise, releasing a pooled connection at the end.
 */
package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;

import unnamed.DbConnection;
import unnamed.DbQuery;
import unnamed.ImportException;
import unnamed.AbstractDbRecord;
import unnamed.ParamMap;
import unnamed.DataRow;
import unnamed.DateTime;

public class CCRateLog extends AbstractDbRecord implements Cloneable {

    private String[] ignoredColumns = new String[] {};
    /**
     * Type is part of the key, so rates of different Types for the same currency, cashier and
     * shift are stored as separate rows.
     */
    private String[] keyColumns = new String[] {"CCId","CashierId","ShiftId","CurrencyId","Type"};
    private String[] updateColumns = new String[] {};
    private String tableName = "CCRateLog";
    
    public CCRateLog() {
        loadFrom(new ParamMap());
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
    
    public void setCurrencyId(Integer value) {
        setInteger("CurrencyId", value);
    }
    
    public void setRate(INumber value) {
        setNumber("Rate", value);
    }
    
    public void setType(Integer value) {
        setInteger("Type", value);
    }
    
    public void setDate(DateTime value) {
        setDateTime("Date", value);
    }
    
    public void setTableNumber(String value) {
        setString("TableNumber", value);
    }

        
    private void loadFrom(DataRow row) {
        fieldValues = new HashMap();
        
        loadInteger("CCId", row);
        loadInteger("ShiftId", row);
        loadInteger("CashierId", row);
        loadInteger("CurrencyId", row);
        loadNumber("Rate", row);
        loadInteger("Type", row);
        loadDateTime("Date", row);
        // TableNumber is the only column here loaded through loadOptionalString rather than a
        // plain loader.
        loadOptionalString("TableNumber", row, true);
        
        super.markSaved();
    }
    
    
    public void save(boolean updateIfExists, DbConnection con, boolean isPoolConnection) throws ImportException {
        try {
            if (updateIfExists == true) {
                ArrayList sqlParams = buildParams(true);
                String sqlCheck = "select CCId from " + tableName
                + " where CCId = :dCCId and CashierId = :dCashierId and ShiftId = :dShiftId and CurrencyId = :dCurrencyId and Type = :dType";
                boolean isRecordExists = DbQuery.selectRow(con, sqlCheck, sqlParams, null, false) != null;
                if ( isRecordExists ) {
                    DbQuery.execute(con, buildUpdateSql(true, tableName,keyColumns,updateColumns), sqlParams, "", false);
                } else {
                    DbQuery.execute(con, buildInsertSql(tableName, ignoredColumns, keyColumns), buildParams(false), "", false);
                }
            } else {
                // Without updateIfExists, the insert runs without looking for an existing row.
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
        CCRateLog o = new CCRateLog();
        super.copyValuesTo(o.fieldValues);
        return o;
    }

}
