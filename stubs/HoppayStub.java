/*
 * Stand-in for the Hoppay payment service (PaymentApiClient): HTTP on 127.0.0.1 with the JSON calls
 * POST /json/payment/{token/get, request, status, markAsFullyCompleted, cancel, refund, refund/cancel}
 * and /json/payments/getAll. token/get hands out a new token; every other call needs
 * "Authorization: Bearer <a token it handed out>", else 401 with exception code 0x300017 (pair again).
 * A payment starts NEW and is COMPLETED at the first status check, or REJECTED when its BLIK code is
 * 000000 or its amount ends in 99; markAsFullyCompleted makes it FULLY_COMPLETED. A refund above
 * what is left of its payment is REJECTED, else FULLY_COMPLETED. getAll lists the payments kept.
 * Run: java stubs/HoppayStub.java [port, default 18430]
 * and in pcpos7.conf: [Application] CardPayment=Hoppay, [UposEft] Hoppay_Address=http://127.0.0.1:18430
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HoppayStub {
    static class Refund { int id; long amount; String status, created = LocalDateTime.now().toString(); }
    static class Payment { int id; long amount; String method, documentId, status = "NEW", code, created = LocalDateTime.now().toString(); List<Refund> refunds = new ArrayList<>(); }

    static final Set<String> tokens = new HashSet<>();
    static final Map<Integer, Payment> payments = new LinkedHashMap<>();
    static int nextId = 100, nextRefund = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18430;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/json/", HoppayStub::handle);
        server.start();
        System.out.println("Hoppay on http://127.0.0.1:" + port);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(path + " " + body);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (path.equals("/json/payment/token/get")) {
            String token = "tok" + (tokens.size() + 1);
            tokens.add(token);
            reply(ex, 200, "{\"token\":\"" + token + "\"}");
        } else if (auth == null || !tokens.contains(auth.replace("Bearer ", ""))) {
            reply(ex, 401, "{\"exception\":{\"message\":\"Nieautoryzowane urządzenie\",\"code\":" + 0x300017 + "}}");
        } else if (path.equals("/json/payment/request")) {
            Payment p = new Payment();
            p.id = nextId++;
            p.amount = Long.parseLong(field(body, "paymentAmount"));
            p.method = field(body, "method");
            p.documentId = field(body, "documentId");
            p.code = field(body, "code");
            payments.put(p.id, p);
            reply(ex, 200, "{\"paymentId\":" + p.id + ",\"status\":\"NEW\"}");
        } else if (path.equals("/json/payments/getAll")) {
            StringBuilder all = new StringBuilder("[");
            for (Payment p : payments.values()) all.append(all.length() > 1 ? "," : "").append(json(p));
            reply(ex, 200, all + "]");
        } else {
            Payment p = payments.get(Integer.parseInt(field(body, "paymentId") == null ? "0" : field(body, "paymentId")));
            if (path.equals("/json/payment/refund/cancel")) {
                for (Payment q : payments.values()) for (Refund r : q.refunds) if (r.id == Integer.parseInt(field(body, "paymentId"))) { r.status = "CANCELLED"; p = q; }
            }
            if (p == null) {
                reply(ex, 400, "{\"exception\":{\"message\":\"Nieznana płatność\",\"code\":404}}");
                return;
            }
            switch (path) {
                case "/json/payment/status" -> {
                    if (p.status.equals("NEW")) p.status = "000000".equals(p.code) || p.amount % 100 == 99 ? "REJECTED" : "COMPLETED";
                }
                case "/json/payment/markAsFullyCompleted" -> p.status = "FULLY_COMPLETED";
                case "/json/payment/cancel" -> p.status = "CANCELLED";
                case "/json/payment/refund" -> {
                    Refund r = new Refund();
                    r.id = nextRefund++;
                    r.amount = Long.parseLong(field(body, "refundAmount"));
                    long left = p.amount - p.refunds.stream().filter(x -> x.status.equals("FULLY_COMPLETED")).mapToLong(x -> x.amount).sum();
                    r.status = r.amount > left || !p.status.equals("FULLY_COMPLETED") ? "REJECTED" : "FULLY_COMPLETED";
                    p.refunds.add(r);
                    reply(ex, 200, "{\"refundId\":" + r.id + ",\"status\":\"NEW\"}");
                    return;
                }
                default -> { }
            }
            reply(ex, 200, json(p));
        }
    }

    static String json(Payment p) {
        StringBuilder refunds = new StringBuilder();
        for (Refund r : p.refunds)
            refunds.append(refunds.length() > 0 ? "," : "").append(String.format(
                    "{\"refundId\":%d,\"status\":\"%s\",\"refundAmount\":%d,\"currency\":\"PLN\",\"createdDate\":\"%s\",\"paymentConfirmationPrintContent\":[\"L\\\"ZWROT HOPPAY\\\"\",\"L\\\"Kwota: %s\\\"\"]}",
                    r.id, r.status, r.amount, r.created, money(r.amount)));
        return String.format("{\"paymentId\":%d,\"status\":\"%s\",\"method\":\"%s\",\"documentId\":\"%s\",\"paymentAmount\":%d,\"currency\":\"PLN\",\"createdDate\":\"%s\","
                + "\"paymentConfirmationPrintContent\":[\"L\\\"PLATNOSC HOPPAY %s\\\"\",\"L\\\"Kwota: %s\\\"\",\"L\\\"Status: %s\\\"\"],\"refunds\":[%s]}",
                p.id, p.status, p.method, p.documentId, p.amount, p.created, p.method, money(p.amount), p.status, refunds);
    }

    static String money(long minor) {
        return String.format("%d.%02d", minor / 100, minor % 100);
    }

    /** A top-level value of a flat JSON object, without quotes, or null. */
    static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|[-0-9.]+|true|false|null)").matcher(body);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
