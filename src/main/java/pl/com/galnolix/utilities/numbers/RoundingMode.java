package pl.com.galnolix.utilities.numbers;

/**
 * How a value is cut to a scale. UP and DOWN are away from / toward zero.
 */
public enum RoundingMode {
	UP(java.math.RoundingMode.UP),
	DOWN(java.math.RoundingMode.DOWN),
	HALF_UP(java.math.RoundingMode.HALF_UP);

	private final java.math.RoundingMode mode;

	RoundingMode(java.math.RoundingMode mode) {
		this.mode = mode;
	}

	java.math.RoundingMode toJava() {
		return mode;
	}
}
