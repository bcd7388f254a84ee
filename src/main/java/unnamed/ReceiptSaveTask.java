/*
 * Runs the import service's process call as a task and stores any failure in error instead of
 * throwing it. A RuntimeException is wrapped in an ImportServiceException, so a caller checks only
 * that one field. error is set before the progress step is finished.
 */
package unnamed;

class ReceiptSaveTask implements Runnable {

   private final ImportService service;
   ImportServiceException error;
   private final PrintDataSource request;
   private final boolean flag;
   private final ProcessingStep progress;
   private final ImportSettings options;
   private final boolean hasOptions;
   final ReceiptEditor editor;

   ReceiptSaveTask(ReceiptEditor receiptEditor, ImportService importService, ImportSettings importSettings,
           PrintDataSource printDataSource, boolean flag, ProcessingStep progress) {
      this.editor = receiptEditor;
      this.error = null;
      this.service = importService;
      this.request = printDataSource;
      this.progress = progress;
      this.flag = flag;
      this.options = importSettings;
      // hasOptions is read once here, so run uses the answer given at construction.
      this.hasOptions = this.options.hasOptions();
   }

   @Override
   public void run() {
      try {
         this.service.process(this.options, this.request, 1, this.flag, this.hasOptions);
      } catch (ImportServiceException ex) {
         this.error = ex;
      } catch (RuntimeException ex) {
         // The original runtime exception is kept as the cause of the wrapping exception.
         this.error = new ImportServiceException(ex.getMessage(), ex);
      } finally {
         progress.finish();
      }
   }

}
