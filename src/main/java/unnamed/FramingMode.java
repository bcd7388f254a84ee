package unnamed;

/**
 * How packets of the Pekao / FROB link are framed: SEPARATE sends each packet between STX and ETX.
 */
enum FramingMode {
	SEPARATE
}
