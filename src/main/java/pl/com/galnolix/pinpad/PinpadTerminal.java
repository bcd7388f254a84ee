package pl.com.galnolix.pinpad;

/**
 * A pinpad that reads customer cards for a loyalty system.
 */
public interface PinpadTerminal {
}
