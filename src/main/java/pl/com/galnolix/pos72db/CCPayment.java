/*
 * Holds one CCPayment row, keyed by PaymentFormId, CCId, OperatorId, ShiftId and CurrencyId, as
 * values in the inherited field map. There is no DataRow constructor and no getter, so a record is
 * built empty, filled through setters, and then written by save or copied by clone. Amounts are
 * set as INumber values and their counts as Integers, each in its own column, such as
 * TotalCashBack and TotalCashBackCount. save updates after a five-column existence check or
 * inserts, then releases a pooled connection.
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

public class CCPayment extends AbstractDbRecord implements Cloneable {

    private String[] ignoredColumns = new String[] {};
    /**
     * These five columns form the record's identity: both save's existence check and its update
     * rely on them. ignoredColumns and updateColumns are empty.
     */
    private String[] keyColumns = new String[] {"PaymentFormId","CCId","OperatorId","ShiftId","CurrencyId"};
    private String[] updateColumns = new String[] {};
    private String tableName = "CCPayment";
        
    /**
     * This is the only constructor, so every instance starts from an empty ParamMap through
     * loadFrom.
     */
    public CCPayment() {
        loadFrom(new ParamMap());
    }
    
        
    public void setPaymentFormId(Integer value) {
        setInteger("PaymentFormId", value);
    }
    
    public void setCCId(Integer value) {
        setInteger("CCId", value);
    }
    
    public void setShiftId(Integer value) {
        setInteger("ShiftId", value);
    }
    
    public void setOperatorId(Integer value) {
        setInteger("OperatorId", value);
    }
    
    public void setCurrencyId(Integer value) {
        setInteger("CurrencyId", value);
    }
    
    /**
     * Total and TotalCashier are separate amount columns, each set on its own.
     */
    public void setTotal(INumber value) {
        setNumber("Total", value);
    }
    
    public void setTotalCashier(INumber value) {
        setNumber("TotalCashier", value);
    }
    
    public void setPaymentCount(Integer value) {
        setInteger("PaymentCount", value);
    }
            
    public void setPaymentIn(INumber value) {
        setNumber("PaymentIn", value);
    }
    
    public void setPaymentOut(INumber value) {
        setNumber("PaymentOut", value);
    }
    
    public void setWithdrawal(INumber value) {
        setNumber("Withdrawal", value);
    }
    
    public void setPaymentOutToBank(INumber value) {
        setNumber("PaymentOutToBank", value);
    }
    
    public void setPaymentOutOnRefund(INumber value) {
        setNumber("PaymentOutOnRefund", value);
    }
    
    public void setPaymentInCount(Integer value) {
        setInteger("PaymentInCount", value);
    }
    
    public void setPaymentOutCount(Integer value) {
        setInteger("PaymentOutCount", value);
    }
    
    public void setPaymentOutToBankCount(Integer value) {
        setInteger("PaymentOutToBankCount", value);
    }
    
    public void setPaymentOutOnRefundCount(Integer value) {
        setInteger("PaymentOutOnRefundCount", value);
    }
    
    /**
     * PaymentInOnOpen and PaymentOutOnClose have no count column, unlike PaymentIn and PaymentOut,
     * which are paired with PaymentInCount and PaymentOutCount.
     */
    public void setPaymentInOnOpen(INumber value) {
        setNumber("PaymentInOnOpen", value);
    }
    
    public void setPaymentOutOnClose(INumber value) {
        setNumber("PaymentOutOnClose", value);
    }
    
    public void setTotalCashBackCount(Integer value) {
        setInteger("TotalCashBackCount", value);
    }
    
    public void setTotalCashBack(INumber value) {
        setNumber("TotalCashBack", value);
    }
    
    public void setTotalBonCardCount(Integer value) {
        setInteger("TotalBonCardCount", value);
    }
    
    public void setTotalBonCard(INumber value) {
        setNumber("TotalBonCard", value);
    }
    
    public void setTotalSysCount(Integer value) {
        setInteger("TotalSysCount", value);
    }
    
    public void setTotalSys(INumber value) {
        setNumber("TotalSys", value);
    }
    
    public void setTotalPaySafeCount(Integer value) {
        setInteger("TotalPaySafeCount", value);
    }
    
    public void setTotalPaySafe(INumber value) {
        setNumber("TotalPaySafe", value);
    }
    
    public void setTotalBillCount(Integer value) {  
        setInteger("TotalBillCount", value);
    }
    
    public void setTotalBill(INumber value) {
        setNumber("TotalBill", value);
    }
    
    public void setTotalGiftCardCount(Integer value) {
        setInteger("TotalGiftCardCount", value);
    }
    
    public void setTotalGiftCard(INumber value) {
        setNumber("TotalGiftCard", value);
    }
    
    public void setTotalInvoiceVatCount(Integer value) {
        setInteger("TotalInvoiceVatCount", value);
    }
    
    public void setTotalInvoiceVat(INumber value) {
        setNumber("TotalInvoiceVat", value);
    }
    
    public void setTotalBillEnergyCount(Integer value) {
        setInteger("TotalBillEnergyCount", value);
    }
    
    public void setTotalBillEnergy(INumber value) {
        setNumber("TotalBillEnergy", value);
    }
    
    /**
     * PaymentInOnInvoiceVat is also an amount with no matching count setter.
     */
    public void setPaymentInOnInvoiceVat(INumber value) {
        setNumber("PaymentInOnInvoiceVat", value);
    }
        
    /**
     * Each column is loaded with the loader that matches its setter's type: amounts go through
     * loadNumber, and ids and counts through loadInteger. They go into a new map, and markSaved
     * then marks that state as saved.
     */
    private void loadFrom(DataRow row) {
        fieldValues = new HashMap();
        
        loadInteger("PaymentFormId", row);
        loadInteger("CCId", row);
        loadInteger("ShiftId", row);
        loadInteger("OperatorId", row);
        loadInteger("CurrencyId", row);
        loadNumber("Total", row);
        loadNumber("TotalCashier", row);
        loadInteger("PaymentCount", row);
        loadNumber("PaymentIn", row);
        loadNumber("PaymentOut", row);
        loadNumber("Withdrawal", row);
        loadNumber("PaymentOutToBank", row);
        loadNumber("PaymentOutOnRefund", row);
        loadInteger("PaymentInCount", row);
        loadInteger("PaymentOutCount", row);
        loadInteger("PaymentOutToBankCount", row);
        loadInteger("PaymentOutOnRefundCount", row);
        loadNumber("PaymentInOnOpen", row);
        loadNumber("PaymentOutOnClose", row);
        loadInteger("TotalCashBackCount", row);
        loadNumber("TotalCashBack", row);
        loadInteger("TotalBonCardCount", row);
        loadNumber("TotalBonCard", row);
        loadInteger("TotalSysCount", row);
        loadNumber("TotalSys", row);
        loadInteger("TotalPaySafeCount", row);    
        loadNumber("TotalPaySafe", row);
        loadInteger("TotalBillCount", row);
        loadNumber("TotalBill", row);
        loadInteger("TotalGiftCardCount", row);
        loadNumber("TotalGiftCard", row);
        loadInteger("TotalInvoiceVatCount", row);
        loadNumber("TotalInvoiceVat", row);
        loadInteger("TotalBillEnergyCount", row);
        loadNumber("TotalBillEnergy", row);
        loadNumber("PaymentInOnInvoiceVat", row);
        
        super.markSaved();
    }
    
    
    public void save(boolean updateIfExists, DbConnection con, boolean isPoolConnection) throws ImportException {
        try {
            if (updateIfExists == true) {
                ArrayList sqlParams = buildParams(true);
                // The check selects only CCId but filters on all five key columns, so a row counts
                // as existing only when every key value matches.
                String sqlCheck = "select CCId from " + tableName
                + " where PaymentFormId = :dPaymentFormId and CCId = :dCCId and OperatorId = :dOperatorId and ShiftId = :dShiftId and CurrencyId = :dCurrencyId";
                boolean isRecordExists = DbQuery.selectRow(con, sqlCheck, sqlParams, null, false) != null;
                if ( isRecordExists ) {
                    // The update runs with the same parameter list that was built for the
                    // existence check.
                    DbQuery.execute(con, buildUpdateSql(true, tableName,keyColumns,updateColumns), sqlParams, "", false);
                } else {
                    DbQuery.execute(con, buildInsertSql(tableName, ignoredColumns, keyColumns), buildParams(false), "", false);
                }
                

            } else {
                // Without updateIfExists, the insert runs straight away, and no row with the same
                // five key values is looked for first.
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
        // The values are copied into the new instance's own map, so later setters on either record
        // do not touch the other's values.
        CCPayment o = new CCPayment();
        super.copyValuesTo(o.fieldValues);
        return o;
    }
}
