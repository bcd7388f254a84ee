/*
 * Accumulates gross amounts per VAT rate for a FiscalPrinterEscPos. addAmount and subtractAmount
 * both go through addToEntry, which finds the entry for the rate or creates one. getEntries sorts
 * the list in place before returning it, and getTotal and getTaxTotal sum net and tax over the
 * entries. All special rates share one entry, whatever their numeric rate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class TaxTotalsCollector {
   private List entries;
   final FiscalPrinterEscPos owner;
   TaxTotalsCollector(FiscalPrinterEscPos printer) {
      owner = printer;
      entries = new ArrayList();
   }

   public void addAmount(VatRate vatRate, INumber amount) {
      addToEntry(vatRate, amount, true);
   }

   public void subtractAmount(VatRate vatRate, INumber amount) {
      addToEntry(vatRate, amount, false);
   }

   public List getEntries() {
      sortEntries();
      // Returns the live field and not a copy, so later additions show through the same list.
      return entries;
   }

   public INumber getTotal() {
      INumber total = TNumbersFactory.ZERO;
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
         TaxTotalEntry entry = (TaxTotalEntry)iterator.next();
         // Sums net values, not gross amounts.
         total = total.add(entry.getNet());
      }

      return total;
   }

   public INumber getTaxTotal() {
      INumber total = TNumbersFactory.ZERO;
      for (Object entry : entries) {
         total = total.add(((TaxTotalEntry) entry).getTax());
      }
      return total;
   }

   private void sortEntries() {
      // Sorting goes through an array and then refills the same list, so any list reference
      // already handed out stays valid.
      TaxTotalEntry[] sortedEntries = (TaxTotalEntry[])entries.toArray(new TaxTotalEntry[entries.size()]);
      Arrays.sort(sortedEntries);
      entries.clear();

      for(int idx = 0; idx < sortedEntries.length; ++idx) {
         entries.add(sortedEntries[idx]);
      }

   }

   private void addToEntry(VatRate vatRate, INumber amount, boolean isAddition) {
      TaxTotalEntry entry = null;
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
         TaxTotalEntry e = (TaxTotalEntry)iterator.next();
         // There is no break, so the last match wins. Entries are created only when nothing
         // matched, so there is at most one match.
         if (vatRate.isSpecial() && e.vatRate.isSpecial()) {
            entry = e;
         }

         if (!vatRate.isSpecial() && !e.vatRate.isSpecial() && vatRate.getRate().compareTo(e.vatRate.getRate()) == 0) {
            entry = e;
         }
      }

      // The first use of a rate creates a zero entry before the change is applied. Subtracting
      // from a rate not seen before therefore gives a negative amount.
      if (entry == null) {
         entry = new TaxTotalEntry(this, vatRate);
         entries.add(entry);
      }

      if (isAddition) {
         entry.addAmount(amount);
      } else {
         entry.subtractAmount(amount);
      }
   }
}
