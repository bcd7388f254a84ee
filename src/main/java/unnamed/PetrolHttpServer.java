package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The forecourt API over HTTP (HTTPS with EnableSSL, its key from the Java key-store settings),
 * JSON in and out:
 * GET /api/system, /api/config, /api/dispensers, /api/dispensers/{n}, /api/products/{code},
 * /api/customers?name=&amp;cardCode=&amp;fleetCode=; POST /api/dispensers/{n}/filling
 * {amount|volume, fuelCode, exclusivity, userTag}, DELETE /api/dispensers/{n}/filling, POST
 * /api/dispensers/{n}/reservation {saleId, reserve}, /release {saleId}, /unlock {saleId};
 * POST /api/documents, DELETE /api/documents/{uuid}, POST /api/transactions, POST
 * /api/fiscalReports. An ApiException answers {"errorCode", "message"} with status 400 (or its
 * own), an unknown path 404.
 */
public class PetrolHttpServer {

    private final AppLogger logger;
    private final PetrolService service;
    private final HttpServer server;
    private final ExecutorService workers = Executors.newCachedThreadPool();

    public PetrolHttpServer(AppLogger logger, PetrolService service, int port, boolean sslEnabled) throws Exception {
        this.logger = logger;
        this.service = service;
        if (sslEnabled) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            server = https;
        } else {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        }
        server.createContext("/api/", this::handle);
        server.setExecutor(workers);
        server.start();
        logger.log(Level.INFO, "Serwer API stacji paliw nasłuchuje na porcie " + port + (sslEnabled ? " (SSL)" : ""));
    }

    public void stop() {
        server.stop(0);
        workers.shutdown();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase();
        String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
        int status = 200;
        Object answer;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = new JsonObject(text.isBlank() ? "{}" : text);
            answer = route(method, path, body, query(exchange.getRequestURI().getRawQuery()));
            if (answer == null) {
                status = 404;
                answer = error(404, "Brak zasobu " + exchange.getRequestURI().getPath());
            }
        } catch (ApiException e) {
            logger.log(Level.WARNING, exchange.getRequestURI() + ": " + e.getCode() + " " + e.getMessage());
            status = e.getHttpStatus() != 0 ? e.getHttpStatus() : 400;
            answer = error(e.getCode(), e.getMessage());
        } catch (Exception e) {
            logger.log(Level.SEVERE, exchange.getRequestURI() + ": " + e, e);
            status = 400;
            answer = error(0, e.getMessage() == null ? e.toString() : e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer of the request, or null for a path that is not served. */
    private Object route(String method, String[] p, JsonObject body, Map<String, String> query) throws ApiException {
        JsonObject done = new JsonObject();
        switch (method + " " + p[0] + (p.length > 2 ? " " + p[2] : "") + (p.length > 1 ? "#" : "")) {
            case "GET system":
                return service.getSystemInfo();
            case "GET config":
                return service.getDispensersConfig();
            case "GET dispensers":
                return service.getDispensersState();
            case "GET dispensers#":
                return service.getDispenserState(number(p[1]));
            case "GET products#":
                return service.findProduct(p[1]);
            case "GET customers":
                return service.findCustomer(query.get("name"), query.get("cardCode"), query.get("fleetCode"));
            case "POST dispensers filling#":
                service.startFilling(number(p[1]),
                        body.has("amount") ? TNumbersFactory.createNumber(body.getDouble("amount")) : null,
                        body.has("volume") ? TNumbersFactory.createNumber(body.getDouble("volume")) : null,
                        body.optString("fuelCode"), body.optBoolean("exclusivity", false), body.optString("userTag"));
                return done;
            case "DELETE dispensers filling#":
                service.cancelFilling(number(p[1]));
                return done;
            case "POST dispensers reservation#":
                service.reserveDispenser(number(p[1]), body.optString("saleId"), body.optBoolean("reserve", true));
                return done;
            case "POST dispensers release#":
                service.releaseDispenser(number(p[1]), body.optString("saleId"));
                return done;
            case "POST dispensers unlock#":
                service.forceUnlockDispenser(number(p[1]), body.optString("saleId"));
                return done;
            case "POST documents":
                return service.processDocument(body);
            case "DELETE documents#":
                service.cancelDocument(p[1]);
                return done;
            case "POST transactions":
                return service.saveTransaction(body);
            case "POST fiscalReports":
                service.saveFiscalReport(body);
                return done;
            default:
                return null;
        }
    }

    private static int number(String text) throws ApiException {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new ApiException(102, "Błędny numer dystrybutora: " + text);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static JsonObject error(int code, String message) {
        JsonObject json = new JsonObject();
        json.put("errorCode", code);
        json.put("message", message);
        return json;
    }
}
