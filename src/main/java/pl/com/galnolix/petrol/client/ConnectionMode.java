package pl.com.galnolix.petrol.client;

/**
 * How a service keeps in touch with PetrolServer; ACTIVE: it connects itself and reconnects until
 * stopped.
 */
public enum ConnectionMode {
    ACTIVE
}
