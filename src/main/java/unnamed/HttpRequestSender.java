package unnamed;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.logging.Level;

/**
 * Sends JSON requests to a REST service at a base URL, with the token as a bearer token. A GET
 * carries its parameters in the query only; a POST sends the JSON body. Any answer below 500 is
 * given back (the service's replies say themselves whether they succeeded), except 401 and 403:
 * the token is refused (ApiException). A 5xx answer or no answer is a ServerException, an address
 * that cannot be used an ApiFailureException.
 */
public class HttpRequestSender {

	private static final Duration TIMEOUT = Duration.ofSeconds(30);

	private final AppLogger logger;
	private final String baseUrl;
	private final HttpClient http = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

	public HttpRequestSender(AppLogger logger, String baseUrl) {
		this.logger = logger;
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
	}

	public HttpResponse send(HttpMethod3 method, String path, JsonObject body, String token, String query)
			throws ApiException, ApiFailureException, ServerException {
		String url = baseUrl + path + (query == null ? "" : query);
		boolean post = method == HttpMethod3.POST;
		HttpRequest request;
		try {
			HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url)).timeout(TIMEOUT)
					.header("Authorization", "Bearer " + token).header("Accept", "application/json");
			if (post) {
				builder.header("Content-Type", "application/json; charset=UTF-8");
			}
			request = builder.method(method.name(), post ? HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8)
					: HttpRequest.BodyPublishers.noBody()).build();
		} catch (IllegalArgumentException ex) {
			throw new ApiFailureException("Niepoprawny adres " + url + ": " + ex.getMessage());
		}
		logger.log(Level.FINE, method + " " + url + (post ? " " + body : ""));
		java.net.http.HttpResponse<String> response;
		try {
			response = http.send(request, java.net.http.HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		} catch (IOException ex) {
			throw new ServerException("Brak połączenia z " + url + ": " + (ex.getMessage() != null ? ex.getMessage() : ex.getClass().getSimpleName()), ex);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			throw new ServerException("Przerwano wywołanie " + url, ex);
		}
		int status = response.statusCode();
		logger.log(Level.FINE, "HTTP " + status + " " + response.body());
		String message = "HTTP " + status + " " + url + ": " + response.body();
		if (status >= 500) {
			throw new ServerException(message, null);
		}
		if (status == 401 || status == 403) {
			throw new ApiException(status, message, status);
		}
		return new HttpResponse(status, response.body());
	}
}
