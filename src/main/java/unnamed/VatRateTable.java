/*
 * Holds a snapshot of the fiscal printer's registers: counters, seven VAT rate slots with their
 * amounts and taxes, the grand total and the checksum. vatRates, vatAmounts and vatTaxes are
 * parallel arrays sharing one index. A rate of 101 marks an unused slot and 100 marks the special
 * rate. The constructor and reset put every field into the same empty state. The three lookups map
 * a VatRate to its slot and throw FiscalPrinterException when no slot matches.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class VatRateTable {
   int version;
   int fiscalMode;
   int sequenceNumber;
   int periodNumber;
   int salesCount;
   int refundCount;
   int cancelCount;
   int errorCount;
   /**
    * One rate per slot; vatAmounts and vatTaxes use the same indices.
    */
   INumber[] vatRates;
   int lastSaleNumber;
   int dateCode;
   INumber[] vatAmounts;
   INumber[] vatTaxes;
   INumber grandTotal;
   String checksum;
   int pendingCount;
   final PrinterSession session;
   VatRateTable(PrinterSession owner) {
      session = owner;
      version = 0;
      fiscalMode = 0;
      sequenceNumber = 0;
      periodNumber = 0;
      salesCount = 0;
      refundCount = 0;
      cancelCount = 0;
      errorCount = 0;
      // The size of seven is fixed here, and every loop in this class and the slot writes in the
      // printer parsing rely on it.
      vatRates = new INumber[7];
      lastSaleNumber = 0;
      dateCode = 0;
      vatAmounts = new INumber[7];
      vatTaxes = new INumber[7];
      checksum = "";
      pendingCount = 0;

      // 101 marks an unused rate slot
      for(int i = 0; i < 7; ++i) {
         vatRates[i] = TNumbersFactory.createNumber(101);
         vatAmounts[i] = TNumbersFactory.createNumber(0);
         vatTaxes[i] = TNumbersFactory.createNumber(0);
      }

      grandTotal = TNumbersFactory.createNumber(0);
   }

   /**
    * Matches the constructor's empty state but keeps session; the arrays are refilled in place,
    * not reallocated.
    */
   void reset() {
      version = 0;
      fiscalMode = 0;
      sequenceNumber = 0;
      periodNumber = 0;
      salesCount = 0;
      refundCount = 0;
      cancelCount = 0;
      errorCount = 0;

      for(int i = 0; i < 7; ++i) {
         vatRates[i] = TNumbersFactory.createNumber(101);
         vatAmounts[i] = TNumbersFactory.createNumber(0);
         vatTaxes[i] = TNumbersFactory.createNumber(0);
      }

      lastSaleNumber = 0;
      dateCode = 0;
      grandTotal = TNumbersFactory.createNumber(0);
      checksum = "";
      pendingCount = 0;
   }

   /**
    * A special VatRate matches the slot holding 100 and its own rate is ignored. Any other VatRate
    * matches the first slot whose rate compares equal.
    */
   INumber getVatAmount(VatRate vatRate) throws FiscalPrinterException {
      int i;
      if (vatRate.isSpecial()) {
         for(i = 0; i < 7; ++i) {
            if (vatRates[i] != null && vatRates[i].compareTo(TNumbersFactory.HUNDRED) == 0) {
               return vatAmounts[i];
            }
         }
      } else {
         for(i = 0; i < 7; ++i) {
            if (vatRates[i] != null && vatRates[i].compareTo(vatRate.getRate()) == 0) {
               return vatAmounts[i];
            }
         }
      }

      // Reached when no slot matches, including when the table has not been read and every slot
      // still holds 101.
      throw new FiscalPrinterException(Messages.bundle().getString("TFiscalPrinterThermal102.Na_drukarce_nie_ma_zdefiniowanej_odpowieniej_stawki_VAT"));
   }

   /**
    * Replaces the amount in the first matching slot using the same matching rule as getVatAmount;
    * the slot's rate is left unchanged.
    */
   void setVatAmount(VatRate vatRate, INumber amount) throws FiscalPrinterException {
      int i;
      if (vatRate.isSpecial()) {
         for(i = 0; i < 7; ++i) {
            if (vatRates[i] != null && vatRates[i].compareTo(TNumbersFactory.HUNDRED) == 0) {
               vatAmounts[i] = amount;
               return;
            }
         }
      } else {
         for(i = 0; i < 7; ++i) {
            if (vatRates[i] != null && vatRates[i].compareTo(vatRate.getRate()) == 0) {
               vatAmounts[i] = amount;
               return;
            }
         }
      }

      throw new FiscalPrinterException(Messages.bundle().getString("TFiscalPrinterThermal102.Na_drukarce_nie_ma_zdefiniowanej_odpowieniej_stawki_VAT"));
   }

   /**
    * Returns the slot index, which also indexes vatAmounts and vatTaxes, with the same matching
    * and failure rules as getVatAmount.
    */
   int findVatRateIndex(VatRate vatRate) throws FiscalPrinterException {
      int i;
      if (vatRate.isSpecial()) {
         for(i = 0; i < 7; ++i) {
            if (vatRates[i] != null && vatRates[i].compareTo(TNumbersFactory.HUNDRED) == 0) {
               return i;
            }
         }
      } else {
         for(i = 0; i < 7; ++i) {
            if (vatRates[i] != null && vatRates[i].compareTo(vatRate.getRate()) == 0) {
               return i;
            }
         }
      }

      throw new FiscalPrinterException(Messages.bundle().getString("TFiscalPrinterThermal102.Na_drukarce_nie_ma_zdefiniowanej_odpowieniej_stawki_VAT"));
   }
}
