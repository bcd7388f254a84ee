/*
 * Holds one OperatorShift row, keyed by OperatorId and ShiftId, with its start and stop times,
 * status, type and ExternalId kept in the inherited field map. loadByOperatorAndShift fills an
 * existing instance from the row with the given ids, and save writes the instance back by update
 * or by insert. On MS SQL Server the insert is wrapped in identity-insert statements so the
 * explicit key values can be written.
 */
package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DatabaseType;
import unnamed.DbConnection;
import unnamed.DbQuery;
import unnamed.AbstractDbRecord;
import unnamed.ImportException;
import unnamed.ParamMap;
import unnamed.DataRow;
import unnamed.DateTime;

public class OperatorShift extends AbstractDbRecord implements Cloneable {

    /**
     * These columns are used for the existence check, the update, the select in
     * loadByOperatorAndShift and the identity-insert statements.
     */
    private String[] keyColumns = new String[]{"OperatorId","ShiftId"};
    private String tableName = "OperatorShift";
        
    public OperatorShift() {
        loadFrom(new ParamMap());
    }
            
    public Integer getOperatorId() {
        return getInteger("OperatorId");
    }
    
    public Integer getShiftId() {
        return getInteger("ShiftId");
    }
    
    public DateTime getShiftStart() {
        return getDateTime("ShiftStart");
    }
        
    /**
     * Starts from a new map and ends with markSaved, so a load discards earlier values and leaves
     * nothing marked as changed.
     */
    private void loadFrom(DataRow row) {
        fieldValues = new HashMap();
        
        loadInteger("OperatorId", row);
        loadInteger("ShiftId", row);
        loadDateTime("ShiftStart", row);
        loadDateTime("ShiftStop", row);
        loadInteger("ShiftStatus", row);
        loadInteger("Type", row);
        loadString("ExternalId", row);
        
        super.markSaved();
    }
            
    public void save(boolean updateIfExists, DbConnection con, boolean isUsePoolConnection) throws ImportException {
        try {
            if (updateIfExists == true) {
                ArrayList sqlParams = buildParams(true);
                String sqlCheck = "select ShiftId from " + tableName
                + " where OperatorId = :dOperatorId and ShiftId = :dShiftId";
                
                // If either key is null, the query is skipped and the record is treated as new, so
                // the insert path runs.
                boolean isRecordExists = getOperatorId() != null && getShiftId() != null
                        && DbQuery.selectRow(con, sqlCheck, sqlParams, null, false) != null;
                if ( isRecordExists ) {
                    DbQuery.execute(con, buildUpdateSql(true, tableName,keyColumns, new String[]{}), sqlParams, "", false);
                } else {
                    // Builds one statement string of up to three parts joined by ";": identity
                    // insert on, the insert, then identity insert off. On other database types
                    // only the insert remains.
                    String sql = "";
                    if (con.getDatabaseType() == DatabaseType.MS_SQL_SERVER) {
                        // MS SQL Server needs identity insert enabled to write explicit key values
                        sql = buildIdentityInsertSql(tableName, keyColumns, true) + ";";
                    }
                    sql += buildInsertSql(tableName, new String[]{}, keyColumns);
                    if (con.getDatabaseType() == DatabaseType.MS_SQL_SERVER) {
                        sql += ";" + buildIdentityInsertSql(tableName, keyColumns, false);
                    }
                    
                    DbQuery.execute(con, sql, buildParams(false), "", false);
                }
            } else {
                // This is the same three-part build, used when updateIfExists is false.
                String sql = "";
                if (con.getDatabaseType() == DatabaseType.MS_SQL_SERVER) {
                    // MS SQL Server needs identity insert enabled to write explicit key values
                    sql = buildIdentityInsertSql(tableName, keyColumns, true) + ";";
                }
                sql += buildInsertSql(tableName, new String[]{}, keyColumns);
                if (con.getDatabaseType() == DatabaseType.MS_SQL_SERVER) {
                    sql += ";" + buildIdentityInsertSql(tableName, keyColumns, false);
                }
                
                DbQuery.execute(con, sql, buildParams(false), "", false);
            }
                       
            markSaved();
        } finally {
            if (isUsePoolConnection == true) {
                con.release();
            }
        }
    }
      
    public boolean loadByOperatorAndShift(DbConnection con, int operatorId, int shiftId, boolean isUsePoolConnection) throws ImportException {
        // The select is built from the two key columns, matching the dOperatorId and dShiftId
        // parameters added below.
        String sql = buildSelectSql(tableName, keyColumns);
        ArrayList p = DbQuery.newParamList();
        p.add(DbQuery.intParam("dOperatorId", operatorId));
        p.add(DbQuery.intParam("dShiftId", shiftId));
        // isUsePoolConnection is passed on to selectRow here rather than handled in a finally
        // block.
        DataRow row = DbQuery.selectRow(con, sql, p, null, isUsePoolConnection);
        
        // When no row is found, the instance is left as it was and false is returned. On a hit,
        // loadFrom replaces every field and marks the values saved.
        if (row == null) {
            return false;
        } else {
            loadFrom(row);
            return true;
        }
    }
    
    @Override
    public Object clone() {
        OperatorShift o = new OperatorShift();
        super.copyValuesTo(o.fieldValues);
        return o;
    }
    
}
