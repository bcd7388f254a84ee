/*
 * Checked exception carrying a message and, optionally, an ApiResponse; the message-only
 * constructor leaves getPosData returning null.
 */
package unnamed;

public class PosDataException extends Exception {
	private final ApiResponse posData;
	
	public PosDataException(String message, ApiResponse posData) {
		super(message);
		this.posData = posData;
	}
	
	public PosDataException(String message) {
		super(message);
		this.posData = null;
	}
	
	public ApiResponse getPosData() {
		return posData;
	}
}
