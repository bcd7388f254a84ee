package pl.com.galnolix.pcpos7.application.main;

import unnamed.AvailabilityState;

/**
 * The program's licence. No licence is read or verified here, so every option is refused: a
 * licensed feature stays off until a real licence check takes this place.
 */
public class License {

	/** Always UNAAVAILABLEE: this stand-in never grants an option. */
	public AvailabilityState getFeatureState(ApplicationOption option) {
		return AvailabilityState.UNAAVAILABLEE;
	}
}
