package unnamed;

/** Settings of the replication documents: whether purchase and sale prices are net or gross. */
public class ReplConfig {

	private final PriceType purchasePriceType;
	private final PriceType salePriceType;

	public ReplConfig(PriceType purchasePriceType, PriceType salePriceType) {
		this.purchasePriceType = purchasePriceType;
		this.salePriceType = salePriceType;
	}

	public PriceType getPurchasePriceType() {
		return purchasePriceType;
	}

	public PriceType getSalePriceType() {
		return salePriceType;
	}
}
