/*
 * Holds one currency's payment totals, change amounts and payment-form rows, loaded from a DataRow
 * and written back by toRecord under the same keys. recalculate rebuilds both totals from the
 * change amounts plus each payment form's Value and ValueInCurrency. toRecord does not
 * recalculate, so after editing paymentForms call recalculate first, or the totals read at
 * construction are exported.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class CurrencyPaymentSummary {

    public INumber currencyRate;
    public INumber total;
    public INumber totalInCurrency;
    public INumber change;
    public INumber changeInCurrency;
    public boolean defaultCurrency;
    public String currencyExtId;
    public String currencyCode;

    /**
     * Raw list whose elements recalculate casts to ParamMap, reading Value and ValueInCurrency
     * from each; anything added here must satisfy that cast.
     */
    public ArrayList paymentForms = new ArrayList();

    public CurrencyPaymentSummary(DataRow record) {
        currencyRate = TNumbersFactory.createNumber(record.get("CurrencyRate"));
        total = TNumbersFactory.createNumber(record.get("Total"));
        totalInCurrency = TNumbersFactory.createNumber(record.get("TotalInCurrency"));
        change = TNumbersFactory.createNumber(record.get("Change"));
        changeInCurrency = TNumbersFactory.createNumber(record.get("ChangeInCurrency"));
        defaultCurrency = record.getBoolean("isdefault");

        currencyExtId = record.getString("CurrencyExtId");
        currencyCode = record.getString("CurrencyCode");

        // Each PaymentForms row is turned into a ParamMap, in row order, so later code can read
        // and edit it by key.
        DataList2 fieldValues = record.getList("PaymentForms");
        for (int i = 0; i < fieldValues.size(); i++) {
            paymentForms.add(AppContext2.toParamMap((DataRow)fieldValues.get(i)));
        }
    }

    /**
     * Totals restart from the change amounts, not from zero. Example: change 5.00 with forms of
     * Value 20.00 and 30.00 gives total 55.00; totalInCurrency is built the same way from the
     * currency fields.
     */
    public void recalculate() {
        total = change;
        totalInCurrency = changeInCurrency;
        for (int i = 0; i < paymentForms.size(); i++) {
            total = total.add(TNumbersFactory.createNumber(((ParamMap)paymentForms.get(i)).get("Value")));
            totalInCurrency = totalInCurrency.add(TNumbersFactory.createNumber(((ParamMap)paymentForms.get(i)).get("ValueInCurrency")));
        }
    }

    public ParamMap toRecord() {
        ParamMap ret = new ParamMap();

        ret.put("CurrencyRate",currencyRate.asBigDecimal());
        ret.put("Total",total.asBigDecimal());
        ret.put("TotalInCurrency",totalInCurrency.asBigDecimal());
        ret.put("Change",change.asBigDecimal());
        ret.put("ChangeInCurrency",changeInCurrency.asBigDecimal());
        ret.put("isdefault",Boolean.valueOf(defaultCurrency));
        ret.put("CurrencyExtId",currencyExtId);
        ret.put("CurrencyCode",currencyCode);

        // Built fresh from the current paymentForms entries, in list order, so edits made to the
        // list after construction are exported.
        DataList paymentFormsList = new DataList(ColumnType.STRUCT);
        for (int i = 0; i < paymentForms.size(); i++) {
            paymentFormsList.add(paymentForms.get(i));
        }

        ret.put("PaymentForms",paymentFormsList);
        return ret;
   }
}
