package unnamed;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The Spark pay-at-pump gateway's REST API: a locked dispenser's sale is registered as a
 * transaction (its token is the payment's auth code), its status read and an unpaid one rejected.
 * The gateway's address is [SparkPetrolPlugin] SparkUrl (SandboxUrl with SparkSandbox); the client
 * id and secret go as HTTP Basic credentials.
 */
public class SparkClient {

    private final AppLogger logger;
    private final String baseUrl;
    private final String auth;
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    public SparkClient(AppLogger logger, String clientId, String clientSecret, boolean sandbox) {
        this.logger = logger;
        TerminalConfig cfg = ConfigFactory.getSection(AppLauncher.getConfig(), "SparkPetrolPlugin");
        String url = cfg.getString(sandbox ? "SandboxUrl" : "SparkUrl", "");
        if (url.isEmpty()) {
            throw new IllegalStateException("Brak adresu bramki Spark [SparkPetrolPlugin] " + (sandbox ? "SandboxUrl" : "SparkUrl"));
        }
        this.baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        this.auth = "Basic " + Base64.getEncoder().encodeToString((clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8));
    }

    /** Registers the sale of the locked dispenser; the answer holds its transactionId and token. */
    public ApiResponse createTransaction(String posId, String lockCode, double amount, String sessionId) throws PosDataException {
        JsonObject body = new JsonObject();
        body.put("posId", posId);
        body.put("lockCode", lockCode);
        body.put("amount", amount);
        body.put("sessionId", sessionId);
        return call("POST", "/transactions", body);
    }

    public ApiResponse getStatus(String transactionId, String authCode) throws PosDataException {
        return call("GET", "/transactions/" + transactionId + "?token=" + authCode, null);
    }

    public ApiResponse rejectTransaction(String transactionId, String authCode) throws PosDataException {
        JsonObject body = new JsonObject();
        body.put("token", authCode);
        return call("POST", "/transactions/" + transactionId + "/reject", body);
    }

    /** Any answer other than 2xx is a PosDataException holding the answer. */
    private ApiResponse call(String method, String path, JsonObject body) throws PosDataException {
        ApiResponse response;
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(baseUrl + path)).timeout(Duration.ofSeconds(30))
                    .header("Authorization", auth).header("Content-Type", "application/json");
            request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body.toString()));
            HttpResponse<String> answer = http.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            String text = answer.body();
            response = new ApiResponse(answer.statusCode(), new JsonObject(text == null || text.isBlank() ? "{}" : text));
        } catch (Exception e) {
            throw new PosDataException("Błąd połączenia z bramką Spark: " + e.getMessage());
        }
        logger.log(Level.INFO, "Spark " + method + " " + path + ": " + response.getStatusCode() + " " + response.getBody());
        if (response.getStatusCode() / 100 != 2) {
            throw new PosDataException("Bramka Spark odrzuciła żądanie [" + response.getStatusCode() + "]", response);
        }
        return response;
    }
}
