/*
 * Adds one courier parcel to the receipt as a sale line. The parcel id becomes a package-group
 * code. If a product with that code is found, its first code is used; if not, a product is
 * created. A new position is then found by that code and committed. A positive coupon discount
 * goes through the VAT calculator and is applied to the whole receipt through the editor. Any
 * failure sets success to false and is reported to the progress step, which is finished in every
 * case.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pos72db.ProductCodeEntry;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class CourierImportTask implements Runnable {

   boolean success = true;
   private ProcessingStep progress = null;
   private PositionList documentSource = null;
   private globkurier courierData = null;
   final ReceiptEditor editor;

   CourierImportTask(ReceiptEditor receiptEditor, globkurier courierData, PositionList documentSource, ProcessingStep progress) {
      this.editor = receiptEditor;
      this.courierData = courierData;
      this.documentSource = documentSource;
      this.progress = progress;
   }

   @Override
   public void run() {
      String kod = null;

      try {
         // The parcel id, as text, is the key for the package-group lookup and is also the code
         // given to a newly created product.
         String docType = String.valueOf(courierData.getParcel().getId());
         Integer docTypeId = null;
         // Any exception from the lookup leaves docTypeId null, which sends control to the product
         // creation branch below.
         try {
            DocumentHeader[] silu = AppLauncher.getDatabase().getProductRepository().findByCode(GlobkurierConfigurableDevice.toPackageGroupCode(docType));
            if (silu != null && silu.length > 0) {
               docTypeId = ContextHolder.getInstance().getProductId(silu[0]);
            }
         } catch (Exception ex) {
            // nic nie rob, brakujacy towar zostanie utworzony ponizej
         }

         // When the product exists but findCodesById returns no codes, kod stays null.
         if (docTypeId != null) {
            ArrayList<ProductCodeEntry> browseTypes = AppLauncher.getDatabase().getProductRepository().findCodesById(docTypeId);
            if (browseTypes != null && browseTypes.size() > 0) {
               kod = browseTypes.get(0).getCode();
            }
         } else {
            // Both ids fall back to -1 when the Globkurier configuration does not hold them.
            int unitId = AppLauncher.getConfig().getInt("Globkurier", "UnitId", -1);
            int equipmentTypeId = AppLauncher.getConfig().getInt("Globkurier", "ProductGroupId", -1);
            GlobkurierProductCreator creator = new GlobkurierProductCreator(courierData.getParcel().getName(), TNumbersFactory.createNumber(0),
                    courierData.getVatRate(), unitId, equipmentTypeId);
            creator.createProduct(docType);
            kod = creator.getItem().getCode();
         }

         try {
            ReceiptPosition pos = this.documentSource.createPosition(false);

            INumber price = null;
            // The declared price is used only when it is present and the parcel is not marked to
            // ignore it. A declared price of zero or below falls through to the parcel's own
            // price.
            if (courierData.getParcel().getDeclaredPrice() != null && courierData.isPriceIgnored() == false) {
               price = TNumbersFactory.createNumber(courierData.getParcel().getDeclaredPrice().floatValue());
            }
            if (price == null || !price.isPositive()) {
               // pobieram cene gdy nie jest przekazana lub jest <= 0
               price = TNumbersFactory.createNumber(courierData.getParcel().getPrice());
            }

            // conv is built from the courier VAT rate and is used only to convert the coupon
            // discount.
            VatCalculator conv = new VatCalculator(TNumbersFactory.createNumber(courierData.getVatRate()));
            // Quantity is 1 and the value is the add-ons' gross charges plus the price, e.g.
            // charges 5.00 plus price 20.00 give 25.00.
            ReceiptLine2 rl = new ReceiptLine2(kod, TNumbersFactory.createNumber(1), courierData.getCharges().add(price));
            pos.getLineEditor().find(kod, new ProductRequest(rl, false), SearchMode.NO, false);
            // The parcel line is committed before the coupon discount is applied, so the receipt
            // already holds the line when the discount is applied.
            pos.commit();

            if (courierData.getCouponDiscount() != null && courierData.getCouponDiscount().isPositive()) {
               // The coupon amount passes through the VAT calculator, then it is applied as a
               // value discount to the receipt.
               INumber kuponRabat = conv.applyTo(courierData.getCouponDiscount());
               this.editor.applyDiscount(DiscountType.VALUE, kuponRabat, DiscountSource.RABAT_KWOTOWY_KUPONOWY);
            }

            progress.addLine(pos.getLineEditor().getCurrentLine().getDescription());
         } catch (LoyaltyPositionException ex) {
            // Position failures are caught here, inside the outer try. A skip exception is
            // reported as a warning and other failures as errors.
            this.success = false;
            progress.report(MessageType.ERROR, ex.getMessage());
         } catch (LoyaltyPositionSkipException ex) {
            this.success = false;
            progress.report(MessageType.WARNING, ex.getMessage());
         } catch (RuntimeException re) {
            this.success = false;
            progress.report(MessageType.ERROR, re.getMessage());
         }
      } catch (Exception ex) {
         // This catch handles failures from before the position is created, such as the product
         // lookup by id or product creation.
         this.success = false;
         progress.report(MessageType.ERROR, ex.getMessage());
      } finally {
         progress.finish();
      }
   }
}
