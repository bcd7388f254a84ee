package unnamed;

/**
 * Options and progress of a document printout (the print progress window): the text shown while
 * it prints.
 */
public interface DocumentOptions {

	/** Sets the text shown (e.g. "Wydruk faktury VAT: FV/1/2024"). */
	void setProgressText(String text);
}
