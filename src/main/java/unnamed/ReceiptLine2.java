/*
 * A minimal receipt line that holds only a code, a quantity and a value, used to request a product
 * by its code. Most getters return null or fixed values: the index is -1, the flags are 0, the
 * kind is BarcodeQuantity and the name is the code. The value has no getter and is exposed only
 * through the discount view.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ReceiptLine2 implements ReceiptLine {

   private String code = "";
   private INumber quantity = TNumbersFactory.ZERO;
   /**
    * Package-visible because ReceiptLineDiscountView reads this field directly.
    */
   INumber value = TNumbersFactory.ZERO;
   /**
    * Set only by the four-argument constructor and read through isFlagged.
    */
   private boolean flag = false;

   public ReceiptLine2(String code, INumber quantity, INumber value) {
      this.code = code;
      this.quantity = quantity;
      this.value = value;
   }

   public ReceiptLine2(String code, INumber quantity, INumber value, boolean flag) {
      this(code, quantity, value);
      this.flag = flag;
   }

   @Override
   public Integer getIndex() {
      return -1;
   }

   @Override
   public DataList2 getDataList() {
      return null;
   }

   @Override
   public String getCode() {
      return code;
   }

   @Override
   public String getComment() {
      return null;
   }

   @Override
   public INumber getQuantity() {
      return quantity;
   }

   @Override
   public INumber getUnitPrice() {
      return null;
   }

   @Override
   public INumber getNetValue() {
      return null;
   }

   @Override
   public INumber getGrossValue() {
      return null;
   }

   @Override
   public INumber getVatValue() {
      return null;
   }

   @Override
   public INumber getBaseValue() {
      return null;
   }

   @Override
   public INumber getOriginalValue() {
      return null;
   }

   @Override
   public DiscountValue2 getDiscount() {
      return null;
   }

   @Override
   public String getSerial() {
      return null;
   }

   @Override
   public PriceRounder getRounder() {
      return null;
   }

   @Override
   public String getUnit() {
      return null;
   }

   @Override
   public String getName() {
      // The code is also the name, since no separate name is stored.
      return code;
   }

   @Override
   public Integer getTaxRateId() {
      return null;
   }

   @Override
   public int getFlags() {
      return 0;
   }

   @Override
   public INumber getAmountA() {
      return null;
   }

   @Override
   public INumber getAmountB() {
      return null;
   }

   @Override
   public DocumentHeader getProduct() {
      return null;
   }

   @Override
   public String getSku() {
      return null;
   }

   @Override
   public String getEan() {
      return null;
   }

   @Override
   public String getSerialNumber() {
      return null;
   }

   @Override
   public DiscountView getDiscountInfo() {
      return null;
   }

   @Override
   public DiscountView getDiscountView() {
      // A new view is built on every call, while getDiscountInfo returns null. The view reads
      // value when asked, so it sees later changes to the field.
      return new ReceiptLineDiscountView(this);
   }

   @Override
   public LineKind getLineKind() {
      return LineKind.BarcodeQuantity;
   }

   @Override
   public DocumentHeader[] getProducts() {
      // Returns an empty array rather than null.
      return new DocumentHeader[0];
   }

   public boolean isFlagged() {
      return flag;
   }

}
