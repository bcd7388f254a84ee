/*
 * Reports itself inactive with a fixed label, whatever the PrinterSession it keeps in owner.
 */
package unnamed;

class FixedStatusHolder implements StatusSource {
   final PrinterSession owner;
   FixedStatusHolder(PrinterSession session) {
      owner = session;
   }

   @Override
   public boolean isActive() {
      return false;
   }

   @Override
   public String getLabel() {
      return "";
   }
}
