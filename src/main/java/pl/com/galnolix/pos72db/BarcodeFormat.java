/*
 * Maps one BarcodeFormat table row to a record whose values live in the inherited field map.
 * Static helpers find an active format by ExternalId, load all formats into a map keyed by
 * BarcodeFormatId, and soft-delete a format by clearing IsActive. An instance is filled by
 * loadFrom, changed through setters and written back by save, which stores the generated key after
 * an insert. Each database method here with an isPoolConnection flag releases the connection in a
 * finally block when the flag is true, so the caller must not use that connection afterwards.
 */
package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.HashMap;

import lombok.SneakyThrows;

import unnamed.DbConnection;
import unnamed.DbQuery;
import unnamed.ImportException;
import unnamed.AbstractDbRecord;
import unnamed.ParamMap;
import unnamed.DataRow;
import unnamed.ReceiptResult2;

public class BarcodeFormat extends AbstractDbRecord implements Cloneable {

    /**
     * The column lists and table name are handed to the inherited SQL builders in save:
     * timestampColumns goes to the insert builder, keyColumns goes to both builders, and
     * updateColumns goes to the update builder.
     */
    private String[] timestampColumns = new String[] {"LastUpdate", "Creation"};
    private String[] keyColumns = new String[] {"BarcodeFormatId"};
    private String[] updateColumns = new String[] {"LastUpdate"};
    private String tableName = "BarcodeFormat";
    
    
    /**
     * SneakyThrows lets the checked Exception below escape without a throws clause, so callers
     * receive the ImportException as the cause of a plain Exception.
     */
    @SneakyThrows
    public static BarcodeFormat findByExternalId(DbConnection con, String extId, boolean isPoolConnection) {
        // The outer try exists so the finally releases a pooled connection whether the query finds
        // a row, finds none or fails.
        try {
            try {
            String sql = "select * from BarcodeFormat where ExternalId = :dExtId and IsActive=1";
            ArrayList p = DbQuery.newParamList();
            p.add(DbQuery.stringParam("dExtId", extId));

            DataRow row = DbQuery.selectRow(con, sql, p, null, false);

            // With no matching row the result is null, and the query skips inactive rows even when
            // their ExternalId matches.
            return row == null ? null : new BarcodeFormat(row);
            } catch (ImportException e) {
                throw new Exception(e.getMessage(),e);
            }
        } finally {
            if (isPoolConnection == true) {
              con.release();
            }
        }
    }
    
    
    @SneakyThrows
    public static HashMap loadAll(DbConnection con, boolean isActiveOnly, boolean isPoolConnection) {
        HashMap result = new HashMap();
        try {
            String sql = "select * from BarcodeFormat";
            // With isActiveOnly false, every row is returned, including formats switched off by
            // deactivate.
            if (isActiveOnly == true) {
                sql += " where IsActive=1";
            }                   
            ReceiptResult2 records = DbQuery.selectRows(con, sql, DbQuery.newParamList(), null, false);
            while (records.next()) {
                DataRow row = records.getRow();
                BarcodeFormat barcodeFormat = new BarcodeFormat(row);
                // The map key is the boxed BarcodeFormatId, so a later row with the same id
                // replaces an earlier one; with no rows the map stays empty.
                result.put(barcodeFormat.getBarcodeFormatId(), barcodeFormat);
            }
            records.close();
        } finally {
            if (isPoolConnection == true) {
              con.release();
          }
        }
        return result;
    }    
    
    
    @SneakyThrows
    public static void deactivate(DbConnection con, int barcodeFormatId, boolean isPoolConnection) {
        try {
            try {
                // This is a soft delete: the row stays, but findByExternalId, and loadAll with
                // isActiveOnly true, stop returning it.
                String sql = "update BarcodeFormat set IsActive=0 where BarcodeFormatId = :dBarcodeFormatId";
                ArrayList p = DbQuery.newParamList();
                p.add(DbQuery.intParam("dBarcodeFormatId", barcodeFormatId));
                DbQuery.execute(con, sql, p, "", false);
            } catch (ImportException e) {
                throw new Exception(e.getMessage(),e);
            }
        } finally {
            if (isPoolConnection == true) {
              con.release();
            }
        }
    }

    
    /**
     * A new record goes through the same loadFrom path as one read from the database, with an
     * empty ParamMap as its source.
     */
    public BarcodeFormat() {
        loadFrom(new ParamMap());
    }
    
    public BarcodeFormat(DataRow row) {
        loadFrom(row);
    }
        
    public void setBarcodeFormatId(int barcodeFormatId) {
        setInteger("BarcodeFormatId", barcodeFormatId);
    }
    
    public int getBarcodeFormatId() {
        return getInteger("BarcodeFormatId");
    }
    
    public void setIsActive(Integer isActive) {
        setInteger("IsActive", isActive);
    }    
    
    public void setName(String name) {
        setString("Name", name);
    }
    
    public void setPrefix(String prefix) {
        setString("Prefix", prefix);
    }
    
    public void setNumberLength(int numberLength) {
        setInteger("NumberLength", numberLength);
    }
    
    public void setPluGroupIdentifier(int pluGroupIdentifier) {
        setInteger("PluGroupIdentifier", pluGroupIdentifier);
    }
    
    public void setPriceVerifier(Integer priceVerifier) {
        setInteger("PriceVerifier", priceVerifier);
    }
    
    public void setWeighedInterpretation(Integer weighedInterpretation) {
        setInteger("WeighedInterpretation", weighedInterpretation);
    }
    
    public void setWeighedPrecision(Integer weighedPrecision) {
        setInteger("WeighedPrecision", weighedPrecision);
    }
    
    public void setExternalId(String externalId) {
        setString("ExternalId", externalId);
    }
    
    public String getExternalId() {
        return getString("ExternalId");
    }

        
    /**
     * The whole field map is replaced before loading, so no value from an earlier load survives.
     * markSaved then marks the loaded state as saved, so only later setter calls count as changes.
     */
    private void loadFrom(DataRow row) {
        fieldValues = new HashMap();
        
        loadInteger("BarcodeFormatId", row);
        loadInteger("IsActive", row);
        loadString("Name", row);
        loadString("Prefix", row);
        loadInteger("NumberLength", row);
        loadInteger("PluGroupIdentifier", row);
        loadInteger("PriceVerifier", row);
        loadInteger("WeighedInterpretation", row);
        loadInteger("WeighedPrecision", row);
        loadString("ExternalId", row);
        loadDateTime("Creation", row);
        loadDateTime("LastUpdate", row);
                        
        super.markSaved();
    }
    
    
    public void save(boolean updateIfExists, DbConnection con, boolean isPoolConnection) throws ImportException {
        try {
            // -1 means no key came back. It stays -1 on the update path, so the existing
            // BarcodeFormatId is kept.
            int key = -1;
            if (updateIfExists == true) {
                ArrayList sqlParams = buildParams(true);
                String sqlCheck = "select BarcodeFormatId from " + tableName
                + " where BarcodeFormatId = :dBarcodeFormatId";
                boolean isRecordExists = DbQuery.selectRow(con, sqlCheck, sqlParams, null, false) != null;
                if ( isRecordExists ) {
                    // Creation is dropped from the field values before the update SQL is built, so
                    // the update gets no Creation value from this record.
                    removeValue("Creation");
                    DbQuery.execute(con, buildUpdateSql(true, tableName,keyColumns, updateColumns), sqlParams, "", false);
                } else {
                    // The connection's identity SQL is passed so that execute returns the
                    // generated key. For example, if the database assigns 42, the record's
                    // BarcodeFormatId becomes 42 below.
                    key = DbQuery.execute(con, buildInsertSql(tableName, timestampColumns,keyColumns), buildParams(false), con.getIdentitySql(), false);
                }
            } else {
                // With updateIfExists false, the existence check is skipped and an insert is
                // always attempted.
                key = DbQuery.execute(con, buildInsertSql(tableName, timestampColumns,keyColumns), buildParams(false), con.getIdentitySql(), false);
            }
            
            markSaved();
            if ( key!=-1 ) {
                setBarcodeFormatId(key);                
            }
        } finally {
            if (isPoolConnection == true) {
                con.release();
            }
        }
    }
    
    
    @Override
    public Object clone() {
        // The field values are copied into the fresh instance's own map, not shared with this
        // instance.
        BarcodeFormat o = new BarcodeFormat();
        super.copyValuesTo(o.fieldValues);
        return o;
    }

}
