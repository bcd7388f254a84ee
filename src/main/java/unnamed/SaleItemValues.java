/*
 * Supplies the values the line editor asks for when a product found for a SaleItem2 is put on a
 * line. Quantity comes from the scanned barcode when it carries one, otherwise from the explicit
 * quantity. Price comes only from an explicit price, and discount and base price are always
 * refused. Each missing or invalid value is reported as a LoyaltyPositionException with its own
 * SaleError code.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

class SaleItemValues implements SaleItemSource
{
	final SaleItem2 item;
	private final Product2 product;
	
	public SaleItemValues(final SaleItem2 item, final Product2 product) {
		this.item = item;
		this.product = product;
	}
	@Override
	public DiscountValue2 getDiscount() throws LoyaltyPositionException {
		throw new LoyaltyPositionException(SaleError.ITEM_SET_DISCOUNT_ERROR);
	}
	@Override
	public INumber getPrice() throws LoyaltyPositionException {
		if (item.price == null || !item.price.isPositive()) {
			throw new LoyaltyPositionException(SaleError.ITEM_SET_PRICE_ERROR);			
		}
		return item.price;
	}
	@Override
	public INumber getBasePrice() throws LoyaltyPositionException {
		throw new LoyaltyPositionException(SaleError.ITEM_SET_PRICE_ERROR);
	}
	@Override
	public INumber getQuantity() throws LoyaltyPositionException {
		// A barcode quantity must be non-zero and of QUANTITY type, and runtime errors while
		// reading it become the same quantity error. A barcode item without a quantity has no
		// explicit quantity either, so it fails at the end.
		if (item.product !=null && item.product.hasQuantity()) {
			try {
				INumber quantity = item.product.getQuantity();
				if (quantity.isZero()) {
					throw new LoyaltyPositionException(SaleError.ITEM_SET_QUANTITY_ERROR);
				}
				
				if (item.product.getType() != BarcodeType.QUANTITY) {
					throw new LoyaltyPositionException(SaleError.ITEM_SET_QUANTITY_ERROR);
				}
				return quantity;
			} catch (RuntimeException u) {
				throw new LoyaltyPositionException(SaleError.ITEM_SET_QUANTITY_ERROR);
			}
		}
		if (item.quantity != null) {
			return item.quantity;
		}
		throw new LoyaltyPositionException(SaleError.ITEM_SET_QUANTITY_ERROR);
	}
	@Override
	public String getName() {
		return SaleItem2.stripCodes(product.getLabel());
	}
	@Override
	public Integer getPluNumber() {
		return null;
	}
}
