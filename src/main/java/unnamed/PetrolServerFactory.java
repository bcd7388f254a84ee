package unnamed;

/** Makes the forecourt API's HTTP server. */
public class PetrolServerFactory {

    public static PetrolHttpServer createServer(AppLogger logger, PetrolService service, int port, boolean sslEnabled) throws Exception {
        return new PetrolHttpServer(logger, service, port, sslEnabled);
    }
}
