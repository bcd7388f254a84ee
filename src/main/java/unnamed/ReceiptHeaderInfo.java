/*
 * Supplies receipt header text by reading the current session's header data on every call, so each
 * getter reflects the session at that moment. Each getter turns a SummaryException into an empty
 * string. The stored editor is not used by any getter.
 */
package unnamed;

class ReceiptHeaderInfo implements ReceiptHeader {

   final ReceiptEditor editor;

   ReceiptHeaderInfo(ReceiptEditor receiptEditor) {
      this.editor = receiptEditor;
   }

   @Override
   public String getCompanyName() {
      try {
         return SummaryFactory.getSession().getHeaderData().getCompanyName();
      } catch (SummaryException ex) {
         return "";
      }

   }

   @Override
   public String getCompanyAddress() {
      try {
         return SummaryFactory.getSession().getHeaderData().getCompanyAddress();
      } catch (SummaryException ex) {
         return "";
      }
   }

   @Override
   public String getCompanyPhone() {
      try {
         return SummaryFactory.getSession().getHeaderData().getCompanyPhone();
      } catch (SummaryException ex) {
         return "";
      }
   }

   @Override
   public String getOperatorName() {
      try {
         // The operator's name is read through the operator object held in the header data.
         return SummaryFactory.getSession().getHeaderData().getOperator().getName();
      } catch (SummaryException ex) {
         return "";
      }
   }

   @Override
   public String getSaleDate() {
      try {
         // The sale date is turned into text by its own toString.
         return SummaryFactory.getSession().getHeaderData().getSaleDate().toString();
      } catch (SummaryException ex) {
         return "";
      }
   }
}
