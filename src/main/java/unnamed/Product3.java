package unnamed;

import java.math.BigDecimal;

/**
 * A courier product (service) offered for a parcel, as the courier service lists it: its id, the
 * carrier, the net price and surcharge, and the drop-off point codes it allows.
 */
public class Product3 {

	private int id;
	private String name;
	private BigDecimal grossPrice;
	private BigDecimal declaredPrice;
	private String carrierCode;
	private BigDecimal netPrice;
	private BigDecimal surcharge;
	private String[] pointCodes = new String[0];

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public BigDecimal getGrossPrice() {
		return grossPrice;
	}

	/** The gross price of one parcel. */
	public BigDecimal getPrice() {
		return grossPrice;
	}

	/** A fixed price the service gives for the product, null when none. */
	public BigDecimal getDeclaredPrice() {
		return declaredPrice;
	}

	public String getCarrierCode() {
		return carrierCode;
	}

	public BigDecimal getNetPrice() {
		return netPrice;
	}

	/** Surcharge added to the net price, null when none. */
	public BigDecimal getSurcharge() {
		return surcharge;
	}

	public String[] getPointCodes() {
		return pointCodes;
	}
}
