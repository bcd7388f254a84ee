package pl.pep.evoucher;

/**
 * Stand-in for the eVoucher library's error: the library could not be loaded, a key stored or a
 * code decrypted.
 */
public class a extends Exception {

	public a(String message, Throwable cause) {
		super(message, cause);
	}
}
