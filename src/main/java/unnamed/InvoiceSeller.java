package unnamed;

/**
 * The seller on a VAT invoice as its printout reads it, with its bank account.
 */
public interface InvoiceSeller {

	String getName();

	String getStreet();

	String getBankName();

	String getCity();

	String getPostCode();

	String getCountry();

	String getAccountNo();

	String getTaxId();
}
