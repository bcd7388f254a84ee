/*
 * Builds a PosServer, passing the logger, handler, management port and pakiet library settings
 * straight through.
 */
package unnamed;

public class PosConnectionFactory {
	public static PosServer create(AppLogger logger, PosHandler posHandler, int managmentPort, boolean enablePakiet, String pakietLibraryPath, String pakietLibraryName) {
		return new PosServer(logger, posHandler, managmentPort, enablePakiet, pakietLibraryPath, pakietLibraryName);
	}
}
