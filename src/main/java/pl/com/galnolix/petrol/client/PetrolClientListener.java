package pl.com.galnolix.petrol.client;

/**
 * Told about the link with PetrolServer and the station's working mode.
 */
public interface PetrolClientListener {

    void onServerModeChanged(IPetrolClientService.PetrolServerMode serverMode);

    void onConnectionLost();

    void onConnectionRestored();
}
