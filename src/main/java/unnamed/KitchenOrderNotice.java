/*
 * Runs as a task that shows an information dialog about a kitchen order. When sent is true it
 * confirms the order went to the kitchen; otherwise it tells the user nothing was sent.
 */
package unnamed;

class KitchenOrderNotice implements Runnable {

   final boolean sent;
   final ReceiptEditor editor;

   KitchenOrderNotice(ReceiptEditor receiptEditor, boolean sent) {
      this.editor = receiptEditor;
      this.sent = sent;
   }

   @Override
   public void run() {
      if (sent) {
         editor.dialogWindow.getDialogs().showInformation(LoyaltyMessages.getBundle().getString("TReceiptEditor.Komunikacja_z_kuchnia"),
                 LoyaltyMessages.getBundle().getString("TReceiptEditor.Zamowienie_zostalo_wyslane_do_kuchni"));
      } else {
         // The title comes from the message bundle, but this body text is written inline.
         editor.dialogWindow.getDialogs().showInformation(LoyaltyMessages.getBundle().getString("TReceiptEditor.Komunikacja_z_kuchnia"),
                 "Nie wysłano niczego do kuchni.\n\n"
                 + "Prawdopodobnie dlatego, że żaden z towarów na rachunku nie ma przydzielonego numeru drukarki kuchennej.");
      }
   }

}
