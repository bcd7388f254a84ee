package unnamed;

/**
 * Makes the Socket.IO client that serves a self-checkout device's commands through a PosService.
 */
final class ScdSocketClientFactory {

	private ScdSocketClientFactory() {
	}

	/** A client for the device's Socket.IO server at host:port; it connects on connect(). */
	static ScdSocketClient create(AppLogger logger, PosService posService, String host, int port) {
		return new ScdSocketClient(logger, posService, host, port);
	}
}
