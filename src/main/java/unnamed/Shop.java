package unnamed;

/**
 * The shop's own record as its documents print it: name, address, NIP, phone and its number in
 * the BDO (waste) register.
 */
public class Shop extends Customer {

	private final String bdoNumber;

	/** bdoNumber: "" when the shop has none. */
	public Shop(String bdoNumber) {
		this.bdoNumber = bdoNumber;
	}

	@Override
	public String getBdoNumber() {
		return bdoNumber;
	}
}
