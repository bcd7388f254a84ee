package unnamed;

import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ProductImporter {

   /**
    * Adds one position, trying each code in turn. Returns false when no code matched, yet the
    * position still gets productCode and is committed.
    */
   public static boolean addProductByCode(int quantity, int unitPrice, String productCode, String productName, List codes,
           PositionList positions, ErrorReporter errorReporter, Receipt2 receipt) {
      boolean result = true;
      ReceiptPosition position = positions.createPosition(false);

      ProductLineEntry lineEntry = new ProductLineEntry(
              errorReporter,
              TNumbersFactory.createNumber(quantity),
              TNumbersFactory.createNumber(unitPrice).divideStd(TNumbersFactory.HUNDRED, 2),
              null, null, null, false,
              pl.com.galnolix.pcpos7.application.main.SaleDefaults.lineMode,
              pl.com.galnolix.pcpos7.application.main.SaleDefaults.priceMode,
              pl.com.galnolix.pcpos7.application.main.SaleDefaults.stockMode, receipt, false, false, null, false, null);

      // A miss is only logged as a warning. The caller learns of it through the return value.
      if (!addToFirstAvailableCode(codes, position, lineEntry, false)) {
         result = false;
         String message = "Nie znaleziono produktu " + productName + " w bazie lokalnej!\n Sprawdz konfigurację MENU po stronie serwisu Restimo!";
         AppLauncher.getLogger().log(Level.WARNING, message);
      }

      position.setProductCode(productCode);
      position.commit();
      return result;
   }

   /**
    * Tries codes in list order and stops at the first find that does not throw. Any exception
    * moves on to the next code. The found argument is returned unchanged when no code works.
    * Elements must be Strings, because the cast sits outside the try.
    */
   public static boolean addToFirstAvailableCode(List codes, ReceiptPosition position, ProductLine2 productLine, boolean found) {
      for (Object next : codes) {
         String bc = (String) next;

         try {
            position.getLineEditor().find(bc, productLine, SearchMode.NO, false);
            found = true;
            break;
         } catch (Exception ex) {
            // nic nie rob
         }
      }
      return found;
   }

}
