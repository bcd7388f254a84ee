package unnamed;

/**
 * The buyer on a VAT invoice as its printout reads it, with the extra address values of the
 * document.
 */
public interface InvoiceBuyer extends InvoiceReceiver {

	String getExtraValue1();

	String getExtraValue2();

	String getExtraValue3();

	String getExtraValue4();

	String getExtraValue5();
}
