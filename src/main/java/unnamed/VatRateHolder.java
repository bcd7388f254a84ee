package unnamed;

/** The VAT rate of a document line. */
public class VatRateHolder extends TrackedValue<PriceRounder> {

	public VatRateHolder() {
		this(null);
	}

	public VatRateHolder(PriceRounder value) {
		super(value);
	}

	public VatRateHolder copy() {
		return copyTo(new VatRateHolder());
	}
}
