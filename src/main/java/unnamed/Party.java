package unnamed;

/**
 * A party of an invoice (buyer, recipient, payer or seller) as it is printed: name, short name,
 * address and tax id (NIP).
 */
public interface Party {

	String getName();

	String getAbbrevName();

	String getStreet();

	String getPostalCode();

	String getCity();

	String getNip();

	/** Street with building and apartment number. */
	String getAddress();

	/** Postal code and city. */
	String getAddressLine2();
}
