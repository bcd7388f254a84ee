package pl.com.galnolix.petrol.client;

/**
 * Client side of the PetrolServer link that the dispenser tasks send their requests through.
 */
class PetrolClient {

    private final UdrConnection connection;

    PetrolClient(String host, int port) {
        connection = new UdrConnection(host, port, 10000);
    }

    UdrConnection getConnection() {
        return connection;
    }

    /**
     * Drops the broken link; the next request connects again.
     */
    void markDisconnected() {
        connection.close();
    }
}
