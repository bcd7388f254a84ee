/*
 * Keeps a running gross total for one VAT rate and derives its tax and net from it. addAmount and
 * subtractAmount change the gross amount and then recalculate, so tax and net never lag behind it.
 * Entries compare by rate, which lets TaxTotalsCollector sort them.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class TaxTotalEntry implements Comparable, TaxLine {
   VatRate vatRate;
   /**
    * Amount holds the gross value; all three values start at zero.
    */
   private INumber amount = TNumbersFactory.ZERO;
   private INumber tax = TNumbersFactory.ZERO;
   private INumber net = TNumbersFactory.ZERO;
   final TaxTotalsCollector owner;
   public TaxTotalEntry(TaxTotalsCollector collector, VatRate rate) {
      owner = collector;
      vatRate = rate;
   }

   public void addAmount(INumber value) {
      amount = amount.add(value);
      recalculate();
   }

   public void subtractAmount(INumber value) {
      amount = amount.subtract(value);
      recalculate();
   }

   public VatRate getVatRate() {
      return vatRate;
   }

   public INumber getAmount() {
      return amount;
   }

   public INumber getNet() {
      return net;
   }

   public INumber getTax() {
      return tax;
   }

   private void recalculate() {
      // Tax is rounded to 2 places and net is taken as the remainder, so net plus tax equals
      // amount. Example: amount 123 at rate 23 gives divider 1.23, tax 23.00 and net 100.00.
      tax = calculateTax(amount).round(2);
      net = amount.subtract(tax);
   }

   // the tax in a gross value: value - value / (1 + rate / 100)
   public INumber calculateTax(INumber value) {
      // The rate is divided by 100 to 2 places before 1 is added, so a rate of 23 becomes 1.23.
      INumber divider = TNumbersFactory.createNumber(vatRate.getRate().divideStd(TNumbersFactory.HUNDRED, 2).add(TNumbersFactory.createNumber(1)));
      // Zero returns a new zero without dividing; other values are divided to 10 places before the
      // subtraction.
      return value.isZero() ? TNumbersFactory.createNumber(value) : TNumbersFactory.createNumber(value.subtract(value.divideStd(divider, 10)));
   }

   // special rates sort last, the others by descending rate
   public int compareRates(TaxTotalEntry other) {
      if (vatRate.isSpecial() && other.vatRate.isSpecial()) {
         return 0;
      } else if (vatRate.isSpecial()) {
         return 1;
      } else {
         // The operands are swapped here, so the higher rate gives a negative result and sorts
         // first.
         return other.vatRate.isSpecial() ? -1 : other.vatRate.getRate().compareTo(vatRate.getRate());
      }
   }

   @Override
   public int compareTo(Object other) {
      // The cast is unchecked, so comparing with anything but a TaxTotalEntry throws
      // ClassCastException.
      return compareRates((TaxTotalEntry)other);
   }
}
