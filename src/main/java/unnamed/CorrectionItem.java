package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A line of an invoice correction: the invoiced line (its quantity as the base quantity, its gross
 * price) and its corrected quantity and price. Its amounts follow from the gross unit price: the
 * value is price × quantity, the net amounts are taken out of the gross at the line's rate.
 */
public class CorrectionItem extends PricedDocumentItem {

	/** A line's pricing, recalculated from the line's price and quantity. */
	public interface Pricing {
		void recalculate();
	}

	private boolean importing = false;
	private boolean modified = false;
	private Packaging packaging = null;
	private INumber basePrice = TNumbersFactory.ZERO;
	private INumber catalogPrice = TNumbersFactory.ZERO;
	private INumber markup = TNumbersFactory.ZERO;
	private String markupReason = "";
	private ItemReferenceFactory.ItemReference sourceReference = null;
	private Pricing pricing = this::update;

	public CorrectionItem() {
		super(40, null, true, false, false, 2);
		m_bReadOnly = true;
	}

	public void setImporting(boolean importing) {
		this.importing = importing;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** Whether the line was changed since it was taken from the invoice. */
	public boolean isModified() {
		return modified;
	}

	public void setPackaging(Packaging packaging) {
		this.packaging = packaging;
	}

	public Packaging getPackaging() {
		return packaging;
	}

	public void setDocumentType(int documentType) {
		m_iDocumentType = documentType;
	}

	/** The gross unit price of the line. */
	public void setPrice(INumber price) {
		m_uiUnitPriceGross_Rounded.set(price);
		update();
	}

	public void setPrice(DiscountValue2 price) {
		setPrice(price.getValue());
	}

	/** The invoiced gross unit price. */
	public void setBasePrice(DiscountValue2 price) {
		basePrice = price.getValue();
	}

	public void setBasePrice(INumber price) {
		basePrice = price;
	}

	public INumber getBasePrice() {
		return basePrice;
	}

	public void setCatalogPrice(DiscountValue2 price) {
		catalogPrice = price.getValue();
	}

	public void setCatalogPrice(INumber price) {
		catalogPrice = price;
	}

	public void setMarkup(INumber markup) {
		this.markup = markup;
	}

	public void setMarkupReason(String markupReason) {
		this.markupReason = markupReason;
	}

	public void setSourceReference(ItemReferenceFactory.ItemReference sourceReference) {
		this.sourceReference = sourceReference;
	}

	/** The invoiced line's price is where this line's price came from: its line number. */
	@Override
	public PriceInfo getInfoItem() {
		if (sourceReference == null)
			return super.getInfoItem();
		int line = sourceReference.lineId;
		return new PriceInfo() {
			@Override
			public Integer getLineId() {
				return line;
			}
		};
	}

	public Pricing getPricing() {
		return pricing;
	}

	/** Takes the invoiced line's pricing over; none keeps the line's own. */
	public void setPricing(Pricing pricing) {
		if (pricing != null) {
			this.pricing = pricing;
		}
	}

	@Override
	void setQuantity(INumber quantity) {
		super.setQuantity(quantity);
		update();
	}

	@Override
	void setVatRate(PriceRounder vatRate) {
		super.setVatRate(vatRate);
		update();
	}

	/** Whether the price differs from the invoiced one. */
	boolean isPriceChanged() {
		return getUnitPriceGrossRounded().compareTo(basePrice) != 0;
	}

	/**
	 * The line's amounts again from the gross price and the quantity, in the fields the printout
	 * reads them from: unit price gross and net, value gross and net, and its VAT.
	 */
	private void update() {
		INumber price = getUnitPriceGrossRounded();
		if (price == null || getQuantity() == null || m_rcRate.get() == null) {
			return;
		}
		if (!importing) {
			modified = true;
		}
		INumber value = price.multiply(getQuantity()).round(2);
		INumber net = m_rcRate.get().netFromGross(value).round(2);
		m_uiUnitPriceNet_Rounded.set(price);
		m_uiUnitPriceNet_Alt.set(m_rcRate.get().netFromGross(price).round(2));
		m_uiNetUnitAmount_Reference.set(value);
		m_uiTotalDiscountAmount.set(net);
		m_uiTotalDeductionAmount.set(value.subtract(net));
		m_uiNetAmount_Totals.set(value);
		clearValues();
	}
}
