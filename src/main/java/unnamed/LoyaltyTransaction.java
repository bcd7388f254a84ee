package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** The positions of a receipt as the loyalty programme reads them, by index from 0. */
public class LoyaltyTransaction {

	private final List<LoyaltyPosition> positions = new ArrayList<>();

	/** The committed positions of the receipt. */
	LoyaltyTransaction(Receipt2 receipt) throws LoyaltyPositionException {
		PositionList lines = receipt.getPositions();
		for (int i = 0; i < lines.size(); i++) {
			ReceiptPosition line = lines.get(i);
			positions.add(new LoyaltyPosition(line.getItem().getProduct(), line.getQuantity(), line.getPrice(), line.getValue()));
		}
	}

	public int getItemCount() {
		return positions.size();
	}

	public LoyaltyPosition getPosition(int index) throws LoyaltyItemException {
		if (index < 0 || index >= positions.size()) {
			throw new LoyaltyItemException("Brak pozycji transakcji lojalnościowej: " + index);
		}
		return positions.get(index);
	}

	public LoyaltyPosition getItemRecord(int index) throws LoyaltyItemException {
		return getPosition(index);
	}

	public INumber getPositionPrice(int index) throws LoyaltyItemException {
		return getPosition(index).price;
	}

	public INumber getPositionValue(int index) throws LoyaltyItemException {
		return getPosition(index).getValue();
	}

	public INumber getPositionQuantity(int index) throws LoyaltyItemException {
		return getPosition(index).quantity;
	}

	public INumber getPositionWeight(int index) throws LoyaltyItemException {
		return getPosition(index).quantity;
	}

	/** Quantity one unit of the position stands for. */
	public INumber getPositionUnit(int index) throws LoyaltyItemException {
		getPosition(index);
		return TNumbersFactory.ONE;
	}

	public String getPositionUnitName(int index) throws LoyaltyItemException {
		Unit unit = getPosition(index).product.getUnit();
		return unit == null ? "" : unit.getSymbol();
	}

	/** The position's discount: a sold position keeps its value, so none. */
	public DiscountValue2 getPositionItem(int index) throws LoyaltyItemException {
		getPosition(index);
		return DiscountFactory.create(DiscountType.NONE, TNumbersFactory.ZERO);
	}

	public INumber getPositionDiscountAmount(int index) throws LoyaltyItemException {
		LoyaltyPosition position = getPosition(index);
		return position.baseAmount.subtract(position.getValue());
	}

	/** The product's key. */
	public DocumentHeader getPositionObject(int index) throws LoyaltyItemException {
		return getPosition(index).product.getKey();
	}

	public PositionRecord getPositionLine(int index) throws LoyaltyItemException {
		Product2 product = getPosition(index).product;
		return new PositionRecord(product.getKey(), product.getCategory());
	}

	public String getPositionDescription(int index) throws LoyaltyItemException {
		return getPosition(index).product.getName();
	}

	public String getPositionBarcode(int index) throws LoyaltyItemException {
		return getPosition(index).product.getCode();
	}

	public String getPositionCode(int index) throws LoyaltyItemException {
		return getPosition(index).product.getCode();
	}

	public TaxRecord getPositionTaxRate(int index) throws LoyaltyItemException {
		return new TaxRecord(getPosition(index).product.getVatRate().getRate());
	}

	/** The VAT rate of the position's product. */
	public PriceRounder getPositionPromotion(int index) throws LoyaltyItemException {
		return getPosition(index).product.getVatRate();
	}
}
