package pl.com.galnolix.petrol.client;

import unnamed.AppLogger;
import unnamed.TerminalConfig;

/**
 * Makes the PetrolServer service from its settings: ServerIP and ServerPortNumber.
 */
public class PetrolClientFactory {

    public static IPetrolClientService createService(ConnectionMode mode, TerminalConfig config, AppLogger logger) {
        PetrolClient client = new PetrolClient(config.getString("ServerIP", "127.0.0.1"), config.getInt("ServerPortNumber", 0));
        return new PetrolClientService(client, logger);
    }
}
