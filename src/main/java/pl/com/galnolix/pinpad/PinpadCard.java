package pl.com.galnolix.pinpad;

/**
 * A card read on a pinpad.
 */
public interface PinpadCard {

	String getCardNumber();
}
