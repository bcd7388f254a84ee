package unnamed;

/**
 * Rodzaj komunikacji z terminalem ePłatności.
 */
enum ConnectionType {
	SERIALPORT,
	ETHERNET
}
