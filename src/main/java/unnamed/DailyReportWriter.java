/*
 * Turns a daily fiscal report received as JSON into a database record. It first collects the
 * configured tax rates, then turns each entry of "receiptTotalizers" into a TaxSummary after
 * checkVatRate has validated its rate against that list. Next it copies the summaries into a list
 * of maps and adds the report number, receipt count and current cashier id. Finally it saves the
 * map through ReportStore, wrapping data, session and store failures in a plain Exception with a
 * Polish message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Zapisuje w bazie raport dobowy z podanymi danymi.
 */
public class DailyReportWriter {

  static public void writeDailyReport(JsonObject report) throws Exception {

    final ReportStore repStore = new ReportStore(AppLauncher.localDatabase());

    final DataMap reportMap = new DataMap();
    final DataList fiscVal = new DataList(ColumnType.STRUCT);

    // Odczyt stawek VAT z bazy danych do listy
    DispenserEntry vatInfo;
    final List<DispenserEntry> vatRates = new ArrayList<DispenserEntry>();
    // Entries that are null or not PriceRounder are skipped, so only real rates reach the list
    // that checkVatRate searches.
    final Iterator valueMan = AppLauncher.getTaxRates().iterator();
    while(valueMan.hasNext()) {
      final Object eo = valueMan.next();
      if(eo==null||!(eo instanceof PriceRounder))
        continue;
      final PriceRounder vat = (PriceRounder)eo;
      vatInfo = new DispenserEntry(null, vat.getId(), vat.getSymbol(), vat.getRate(), vat.getTaxFreeFlag());
      vatRates.add(vatInfo);
    }

    // Iteracja po totalizerach
    final JsonArray totalizers = report.getArray("receiptTotalizers");
    final TaxSummary[] totalSummaries = new TaxSummary[totalizers.size()];
    for(int i=0; i<totalizers.size(); i++) {
      final JsonObject js = totalizers.getObject(i);

      final INumber bruttoValue = TNumbersFactory.createNumber(js.getString("brt"));
      final INumber vatValue = TNumbersFactory.createNumber(js.getString("vat"));
      final INumber rate;
      final boolean isTaxFree;

      final String temp = js.getString("taxRate");
      // The string "ZW" marks an exempt rate and is stored as -1 with isTaxFree set. For example,
      // "23" becomes rate 23, which must match a configured rate, while "ZW" becomes -1 and is
      // accepted without any lookup.
      if(temp.equals("ZW")) {
        rate = TNumbersFactory.createNumber(-1);
        isTaxFree = true;
      }
      else {
        rate = TNumbersFactory.createNumber(temp);
        isTaxFree = false;
      }

      // Throws before the summary is created, so one unknown rate aborts the whole report before
      // anything is saved.
      checkVatRate(vatRates, rate, isTaxFree);

      totalSummaries[i] = new TaxSummary(new VatRate(rate, isTaxFree), bruttoValue, vatValue);
    }

    // Dodanie podsumowan
    try {
      for(TaxSummary tots: totalSummaries) {
        final DataMap summaries = new DataMap();
        // Each summary becomes one map whose keys are the database column names, with numbers
        // stored as BigDecimal.
        final INumber rate = TNumbersFactory.createNumber(tots.getVatRate().getValue());
        final INumber brutto = TNumbersFactory.createNumber(tots.getBrutto());
        final INumber vat = TNumbersFactory.createNumber(tots.getVat());
        final Boolean isTaxFree = tots.getVatRate().isTaxFree();
        summaries.put("VatRateValue", rate.asBigDecimal());
        summaries.put("IsVatRateTaxFree", isTaxFree);
        summaries.put("VatValue", vat.asBigDecimal());
        summaries.put("BruttoValue", brutto.asBigDecimal());
        fiscVal.add(summaries);
      }
    } catch(DataException e) {
      // The DataException is replaced, and its cause is not attached to the new Exception.
      throw new Exception("Blad podczas zrzucania totalizerow do struktury bazodanowej");
    }

    // Ustalenie ID kasjera
    CashierData cashier;
    try {
      // OperatorId comes from the logged-in cashier. Without one the report fails.
      cashier = AppLauncher.sessions().currentOperator().getCashier();
    }
    catch(SessionException e) {
      throw new Exception("Blad podczas odczytywania danych operatora dla raportu dobowego");
    }

    // A missing report number or receipt count is stored as 0.
    reportMap.put("FiscalReportNumber", Integer.valueOf(report.getInt("fiscalReportNumber", 0)));
    reportMap.put("ReceiptCount", Integer.valueOf(report.getInt("receiptCount", 0)));
    reportMap.put("OperatorId", cashier.getId());
    reportMap.put("FiscalValues", fiscVal);

    try {
      repStore.save(reportMap);
    }
    catch(ReportStoreException ex) {
      // Unlike the earlier wrappers, this one keeps the store exception as its cause.
      throw new Exception("Blad podczas zapisu rapotu dobowego", ex);
    }
  }

  /**
   * Sprawdza, czy stawka vat znajduje sie w bazie podatku.
   * @param rates Baza obslugiwanych stawek
   * @param rate Stawka do sprawdzenia
   * @param isTaxFree Czy zwolnienie z podatku
   */
  static private void checkVatRate(List<DispenserEntry> rates, INumber rate, boolean isTaxFree) throws Exception {
    // A tax-free rate is accepted only if it equals -1 or 0, and the rate list is not consulted.
    // For example, "ZW" gives -1 and returns, while a tax-free rate of 5 throws the marking error.
    if(isTaxFree) {
      if(!rate.equals(TNumbersFactory.createNumber("-1"))&&
              !rate.equals(TNumbersFactory.createNumber("0"))) {
        throw new Exception("Zle oznaczenie zwolnionej stawki VAT: rate["+rate.toStringFormatted("0.00")+"] + isTaxFree["+isTaxFree+"]");
      }
      else {
        return;
      }
    }
    else {
      // A taxable rate must equal the value of some listed entry. For example, with 23, 8 and 5
      // configured, rate 8 returns at the second entry.
      for(DispenserEntry taxRate: rates) {
        if(taxRate.value.equals(rate)) {
          return;
        }
      }
    }
    // Reached only by a taxable rate with no matching entry, such as 7 in the example above.
    throw new Exception("Brak stawki VAT w bazie: rate["+rate.toStringFormatted("0.00")+"] + isTaxFree["+isTaxFree+"]");
  }

}
