package pl.com.galnolix.pinpad;

/**
 * Gives a loyalty system its pinpad. The program drives no pinpad of its own (cards are typed or
 * scanned), so there is none: null.
 */
public final class PinpadTerminalFactory {

	private PinpadTerminalFactory() {
	}

	public static PinpadTerminal create() {
		return null;
	}
}
