package unnamed;

/**
 * Gets the tracks of a card read by a magnetic-stripe reader.
 */
public interface PaymentListener {

	void showMessage(String track1, String track2, String track3, String track4);
}
