package unnamed;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.logging.Level;

/**
 * Sends JSON requests to a REST service at a base URL, with the token (when given) as a bearer
 * token. A GET carries its parameters in the query only; a POST sends the JSON body. Any answer below 500 is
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
		java.net.http.HttpResponse<String> response = exchange(method, path, body, token, query,
				java.net.http.HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		logger.log(Level.FINE, "HTTP " + response.statusCode() + (path.startsWith("/auth") ? "" : " " + response.body()));
		return new HttpResponse(response.statusCode(), response.body());
	}

	/**
	 * Saves the answer's body as a file in dir and gives back its path. The name comes from the
	 * answer's Content-Disposition, else from the last part of the path (".pdf" added for a PDF).
	 * An existing file of that name is replaced when overwrite is set, else a number is added. An
	 * answer other than 2xx is an ApiException (5xx a ServerException, as for send).
	 */
	public String download(HttpMethod3 method, String path, JsonObject body, boolean overwrite, String token, String query, String dir)
			throws ApiException, ApiFailureException, ServerException {
		java.net.http.HttpResponse<byte[]> response = exchange(method, path, body, token, query,
				java.net.http.HttpResponse.BodyHandlers.ofByteArray());
		if (response.statusCode() >= 300) {
			throw new ApiException(response.statusCode(), "HTTP " + response.statusCode() + " " + path + ": "
					+ new String(response.body(), StandardCharsets.UTF_8), response.statusCode());
		}
		String disposition = response.headers().firstValue("Content-Disposition").orElse("");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"?([^\";]+)").matcher(disposition);
		String name = m.find() ? new java.io.File(m.group(1)).getName() : path.substring(path.lastIndexOf('/') + 1)
				+ (response.headers().firstValue("Content-Type").orElse("").contains("pdf") ? ".pdf" : "");
		java.io.File file = new java.io.File(dir, name);
		for (int i = 1; !overwrite && file.exists(); i++) {
			file = new java.io.File(dir, i + "_" + name);
		}
		try {
			file.getParentFile().mkdirs();
			java.nio.file.Files.write(file.toPath(), response.body());
		} catch (IOException ex) {
			throw new ApiFailureException("Nie można zapisać pliku " + file + ": " + ex.getMessage());
		}
		logger.log(Level.FINE, "HTTP " + response.statusCode() + " -> " + file);
		return file.getPath();
	}

	private <T> java.net.http.HttpResponse<T> exchange(HttpMethod3 method, String path, JsonObject body, String token, String query,
			java.net.http.HttpResponse.BodyHandler<T> handler) throws ApiException, ApiFailureException, ServerException {
		// Brackets (orderHashes[]=, filters[name]=) and spaces are not allowed raw in a URI.
		String url = baseUrl + path + (query == null ? "" : query.replace("[", "%5B").replace("]", "%5D").replace(" ", "%20"));
		boolean post = method == HttpMethod3.POST;
		HttpRequest request;
		try {
			HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url)).timeout(TIMEOUT).header("Accept", "application/json");
			if (token != null && !token.isEmpty()) {
				builder.header("Authorization", "Bearer " + token);
			}
			if (post) {
				builder.header("Content-Type", "application/json; charset=UTF-8");
			}
			request = builder.method(method.name(), post ? HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8)
					: HttpRequest.BodyPublishers.noBody()).build();
		} catch (IllegalArgumentException ex) {
			throw new ApiFailureException("Niepoprawny adres " + url + ": " + ex.getMessage());
		}
		logger.log(Level.FINE, method + " " + url + (post ? " [body: " + body.toString().length() + " chars]" : ""));
		java.net.http.HttpResponse<T> response;
		try {
			response = http.send(request, handler);
		} catch (IOException ex) {
			throw new ServerException("Brak połączenia z " + url + ": " + (ex.getMessage() != null ? ex.getMessage() : ex.getClass().getSimpleName()), ex);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			throw new ServerException("Przerwano wywołanie " + url, ex);
		}
		int status = response.statusCode();
		Object content = response.body() instanceof byte[] ? new String((byte[]) response.body(), StandardCharsets.UTF_8) : response.body();
		String message = "HTTP " + status + " " + url + ": " + content;
		if (status >= 500) {
			throw new ServerException(message, null);
		}
		if (status == 401 || status == 403) {
			throw new ApiException(status, message, status);
		}
		return response;
	}
}
