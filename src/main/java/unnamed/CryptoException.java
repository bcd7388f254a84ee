package unnamed;

public class CryptoException extends Exception {
	public CryptoException(String message, Exception cause) {
		super(message, cause);
	}
}
