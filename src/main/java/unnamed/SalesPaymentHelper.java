/*
 * Supports building a sale receipt. It picks a receipt's payment form and default currency,
 * supplies a dialog handler that answers without a user, and maps tax rates to letters. The tax
 * rates are loaded once when the object is created and sorted highest first with exempt last.
 * Their position gives each rate its letter, A, B, C and so on, which buildPumpTable and
 * findLetterForValue both use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class SalesPaymentHelper {
   /**
    * Filled from the AppLauncher tax rates at construction; index i corresponds to the letter A
    * plus i.
    */
   DispenserEntry[] entries = this.loadEntries();

   SalesPaymentHelper() {
   }

   /**
    * Makes two passes over the currency's payment forms. The first returns any form whose name
    * contains spark in any letter case; the second returns the first CARD form. An exception
    * during either pass is replaced by a generic message. When nothing is found, a different
    * exception is thrown; it sits outside the inner try, so it reaches the caller unchanged.
    */
   public PaymentForm findPaymentForm(Currency2 currency) {
      try {
         try {
            for(int q = 0; q < currency.getPaymentFormCount(); ++q) {
               PaymentForm paymentForm;
               try {
                  paymentForm = currency.getPaymentForm(q);
               } catch (Exception e) {
                  throw new Exception(e.getMessage());
               }

               if (paymentForm.getDefinition().getName().toLowerCase().contains("spark")) {
                  return paymentForm;
               }
            }

            for(int q = 0; q < currency.getPaymentFormCount(); ++q) {
               PaymentForm paymentForm;
               try {
                  paymentForm = currency.getPaymentForm(q);
               } catch (Exception e) {
                  throw new Exception(e.getMessage());
               }

               if (paymentForm.getDefinition().getType() == PaymentType2.CARD) {
                  return paymentForm;
               }
            }
         } catch (Exception e) {
            throw new Exception("Błąd formy płatności");
         }

         throw new Exception("Brak forma płatności");
      } catch (Throwable ex) {
         throw sneakyThrow(ex);
      }
   }

   public Currency2 findDefaultCurrency(Receipt2 receipt) {
      try {
         CurrencyList currencies = receipt.getCurrencies();

         // A currency that fails to load is skipped, and the first default currency wins.
         for(int q = 0; q < currencies.size(); ++q) {
            try {
               Currency2 currency = currencies.get(q);
               if (currency.isDefault()) {
                  return currency;
               }
            } catch (Exception e) {
            }
         }

         throw new Exception("W programie nie zdefiniowano waluty domyślnej");
      } catch (Throwable ex) {
         throw sneakyThrow(ex);
      }
   }

   public DefaultDialogHandler createHandler() {
      return new DefaultDialogHandler(this);
   }

   /**
    * Always returns seven rows, letters A to G, however many rates were loaded.
    */
   public List buildPumpTable() {
      List result = new ArrayList();
      result.add(this.buildPumpRow(0));
      result.add(this.buildPumpRow(1));
      result.add(this.buildPumpRow(2));
      result.add(this.buildPumpRow(3));
      result.add(this.buildPumpRow(4));
      result.add(this.buildPumpRow(5));
      result.add(this.buildPumpRow(6));
      return result;
   }

   /**
    * Returns the integer parsed from extension field 4 as text, or an empty string when any step
    * fails.
    */
   public static String readIntField(ReceiptPosition position) {
      String result = "";
      String field;
      try {
         field = Integer.toString(FleetPacketUtils.parsePepProductCode(position.getItem().getExtension().getField(4)));
      } catch (Exception e) {
         field = "";
      }

      result = field;
      return result;
   }

   /**
    * Reads the same field as readIntField but returns the extracted text. Any failure gives an
    * empty string.
    */
   public static String readStringField(ReceiptPosition position) {
      String result = "";
      String field;
      try {
         field = FleetPacketUtils.extractApeProductCode(position.getItem().getExtension().getField(4));
      } catch (Exception e) {
         field = "";
      }

      result = field;
      return result;
   }

   /**
    * Returns the letter of the first non-exempt entry whose value equals the argument, or of an
    * exempt entry when the argument equals -1. With sorted rates 23, 8 and exempt, 23 gives A, 8
    * gives B and -1 gives C. Any unmatched value falls back to A.
    */
   public String findLetterForValue(INumber value) {
      for(int i = 0; i < this.entries.length; ++i) {
         if (!this.entries[i].isExempt() && this.entries[i].getValue().equals(value)) {
            return "" + (char)(65 + i);
         }

         if (this.entries[i].isExempt() && value.equals(TNumbersFactory.createNumber("-1"))) {
            return "" + (char)(65 + i);
         }
      }

      return "A";
   }

   private TaxRate buildPumpRow(int index) {
      char letter = (char)(65 + index);
      String value;
      if (index <= this.entries.length - 1) {
         // Exempt rates print as ZW and others as their integer value. Indexes beyond the loaded
         // rates print 0.
         value = this.entries[index].isExempt() ? "ZW" : Integer.toString(this.entries[index].getValue().asInt());
      } else {
         value = "0";
      }

      return new TaxRate("" + letter, value);
   }

   private DispenserEntry[] loadEntries() {
      List<DispenserEntry> list = new ArrayList();
      Iterator alpha = AppLauncher.getTaxRates().iterator();

      while(alpha.hasNext()) {
         Object item = alpha.next();
         // Only PriceRounder items become entries; nulls and other types are ignored.
         if (item != null && item instanceof PriceRounder) {
            PriceRounder tax = (PriceRounder)item;
            list.add(new DispenserEntry(this, tax.getDocumentHeader(), tax.getName(), tax.getValue(), tax.isExempt()));
         }
      }

      Collections.sort(list, new DispenserEntryComparator(this));
      return list.toArray(new DispenserEntry[list.size()]);
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
