package unnamed;

/**
 * The receiver of the goods on a VAT invoice, where it is not the buyer, as its printout reads it.
 */
public interface InvoiceReceiver {

	String getName();

	String getStreet();

	String getCity();

	String getCountry();

	String getTaxId();

	String getPostOffice();
}
