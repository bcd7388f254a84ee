package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pos72db.PaymentSource;

/**
 * Imports order lines onto the receipt. Each line becomes one position whose reference links it
 * back to the order number and the line's nominal.
 */
class ImportOrderTask implements Runnable {

   boolean success = true;
   private Receipt orderData = null;
   private ProcessingStep progress = null;
   private PositionList documentSource = null;
   private PaymentSource paymentSource = null;
   private boolean fromOrder = false;
   private ErrorReporter customer = null;
   final ReceiptEditor editor;

   ImportOrderTask(ReceiptEditor receiptEditor, ErrorReporter customer, Receipt orderDoc, PaymentSource paySource, PositionList documentSource, boolean fromOrder, ProcessingStep progress) {
      this.editor = receiptEditor;
      this.orderData = orderDoc;
      // Constructing this task resets the editor's orderMarked flag. It is set again only when
      // attribute 137 equals "1", so the flag follows the most recently constructed task.
      this.editor.orderMarked = false;

      if (this.orderData.getAttribute(137) != null && this.orderData.getAttribute(137).equals("1")) {
         this.editor.orderMarked = true;
      }

      this.documentSource = documentSource;
      this.progress = progress;
      this.paymentSource = paySource;

      this.fromOrder = fromOrder;
      this.customer = customer;
   }

   @Override
   public void run() {
      ReceiptPosition position;
      String labelPrefix;

      try {
         labelPrefix = orderData.getNumber();
         OrderData order = orderData.getOrderData();

         for (int i = 0; i < order.getLineCount(); i++) {
            ReceiptLine line = order.getLine(i, this.paymentSource, this.fromOrder);

            // Zero-quantity lines are skipped without any report.
            if (line.getQuantity().isZero()) {
               continue; // do nastepnego rekordu
            }
            try {

               // jesli pozycja ma zerowa cene, to takiej pozycji nie importuj
               if (fromOrder && line.getDiscountView() != null && line.getDiscountView().getValue() != null && line.getDiscountView().getValue().isZero()) {
                  if (AppLauncher.getLogger() != null) {
                     AppLauncher.getLogger().log(Level.INFO,
                             "IMPORT TOWAROW Z ZAMOWIENIA OD ODBIORCY -> Pominieto towar z zamowienia, poz. " + i + " o kodzie kreskowym: " + line.getCode() + ", ilosc: " + line.getQuantity().toStringFormatted("0.000") + " ze wzgledu na zerowa cene pozycji.");
                     AppLauncher.getEventJournal().addEntry("IMPORT TOWARÓW Z ZAMÓWIENIA OD ODBIORCY", "Pominieto towar z zamowienia, poz. " + i + " o kodzie kreskowym: " + line.getCode() + ", ilosc: " + line.getQuantity().toStringFormatted("0.000") + " ze wzgledu na zerowa cene pozycji.");

                  }
                  continue;
               }
            } catch (Exception ex) {
               ex.printStackTrace();
               if (AppLauncher.getLogger() != null) {
                  AppLauncher.getLogger().log(Level.WARNING, ex.getMessage());
               }
            }

            String nominal = order.getNominal(i);
            try {
               position = this.documentSource.createPosition(false);
               // The position is marked imported before the product lookup.
               position.setImported(true);
               if (order.getAttachments(i) != null && order.getAttachments(i).length > 0) {
                  position.setHasAttachments(true);
               }
               position.getLineEditor().find(line.getCode(),
                       new ProductRequest(line, false, this.customer, pl.com.galnolix.pcpos7.application.main.SaleDefaults.lineMode,
                       pl.com.galnolix.pcpos7.application.main.SaleDefaults.priceMode,
                       pl.com.galnolix.pcpos7.application.main.SaleDefaults.stockMode, this.fromOrder),
                       SearchMode.NO, false);

               line.getDiscount();
               // Reference is the order number, a semicolon, then the nominal, e.g. "Z/12" and "3"
               // give "Z/12;3".
               position.setReference(labelPrefix + ";" + nominal);
               position.commit();
               // Progress gets the description after commit here, unlike ImportLinesTask.
               progress.addLine(position.getLineEditor().getCurrentLine().getDescription());
            } catch (LoyaltyPositionException ex) {
               AppLauncher.getLogger().log(Level.INFO,
                       "IMPORT TOWAROW NA DOKUMENT PARAGONU -> Pominieto towar z zamowienia, poz. " + i + " o kodzie kreskowym: " + line.getCode() + ", ilosc: " + line.getQuantity().toStringFormatted("0.000") + ", powod: " + ex.getMessage());

               AppLauncher.getEventJournal().addEntry("IMPORT TOWARÓW NA DOKUMENT PARAGONU", "Pominieto towar, poz. " + i + " o kodzie kreskowym: " + line.getCode() + ", ilość: " + line.getQuantity().toStringFormatted("0.000") + ", powód: " + ex.getMessage());
               // Only this failure kind marks the editor as having skipped positions. The skip and
               // runtime cases below do not set it.
               this.editor.positionsSkipped = true;
               this.success = false;
               progress.report(MessageType.ERROR, ex.getMessage());
            } catch (LoyaltyPositionSkipException ex) {
               this.success = false;
               progress.report(MessageType.WARNING, ex.getMessage());
            } catch (RuntimeException re) {
               this.success = false;
               progress.report(MessageType.ERROR, re.getMessage());
            }
         }

      } catch (Exception ex) {
         this.success = false;
         progress.report(MessageType.ERROR, ex.getMessage());
      } finally {
         // Progress is finished on every path.
         progress.finish();
      }

   }
}
