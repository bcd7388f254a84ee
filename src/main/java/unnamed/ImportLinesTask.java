/*
 * Imports every line of a line source into the receipt, one new position for each line, found by
 * the line's code. A failing line marks the task unsuccessful and is reported, and the loop goes
 * on with the next line. After the loop, a non-empty pending product from the source is queued on
 * the editor. The source is closed and the progress step is finished whether or not the import
 * succeeds.
 */
package unnamed;

import java.util.logging.Level;

class ImportLinesTask implements Runnable {

   boolean success = true;
   private LineSource lines = null;
   private ProcessingStep progress = null;
   private PositionList documentSource = null;
   final ReceiptEditor editor;

   ImportLinesTask(ReceiptEditor receiptEditor, LineSource lines, PositionList documentSource, ProcessingStep progress) {
      this.editor = receiptEditor;
      this.lines = lines;
      this.documentSource = documentSource;
      this.progress = progress;
   }

   @Override
   public void run() {

      try {
         // getLineCount is called again on each pass of the loop.
         for (int i = 0; i < this.lines.getLineCount(); i++) {
            ReceiptLine line = this.lines.getLine(i);

            try {
               ReceiptPosition position = this.documentSource.createPosition(false);

               position.getLineEditor().find(
                       line.getCode(),
                       new ProductRequest(line, false),
                       SearchMode.NO, false);

               progress.addLine(position.getLineEditor().getCurrentLine().getDescription());
               // The line description is added to the progress step before the position is
               // committed.
               position.commit();
            } catch (LoyaltyPositionException ex) {
               this.success = false;
               // Only the web service order source also logs the code of the product that was not
               // found.
               if (this.lines.getSource() == ImportSource.edtWebServiceZamowienieZewnetrzne) {
                  SummaryFactory.getLogger().log(Level.WARNING,
                          "Z usługi WebService nie zaimportowano towaru o kodzie " + line.getCode() + "  . " + "Przyczyna brak towaru w lokalnej bazie danych", (Throwable) null);
               }
               progress.report(MessageType.ERROR, ex.getMessage());

            } catch (LoyaltyPositionSkipException ex) {
               this.success = false;
               progress.report(MessageType.WARNING, ex.getMessage());
            } catch (RuntimeException re) {
               this.success = false;
               progress.report(MessageType.ERROR, re.getMessage());
            }
         }
         // This is reached only when no ImportException ends the loop. A null or empty pending
         // product is skipped.
         DocumentHeader product = this.lines.getPendingProduct();

         if (product != null) {
            if (!product.isEmpty()) {
               this.editor.pendingProducts.add(product);
            }
         }

      } catch (ImportException ex) {
         this.success = false;
         progress.report(MessageType.ERROR, ex.getMessage());
      } finally {
         this.lines.close();
         progress.finish();
      }
   }
}
