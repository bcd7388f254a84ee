package unnamed;

/**
 * The eVoucher server refused a request; the message is the server's.
 */
class ServerRejectedException extends Exception {

	ServerRejectedException(String message) {
		super(message);
	}
}
