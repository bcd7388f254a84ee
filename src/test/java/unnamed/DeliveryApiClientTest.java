package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Driver sync with SmartDeliveryTrack through DeliveryApiClient, against a local HTTP server. */
class DeliveryApiClientTest {

	@Test
	void driversComeBackFromTheEmployeeSyncAndARefusedTokenIsAnApiError() throws Exception {
		List<String> seen = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + auth + " " + body);
			// answers from what was sent: one driver per location id, the token must be "tok"
			long location = new JsonObject(body).getLong("FDLocationId");
			byte[] out = ("{\"Success\":true,\"Data\":{\"Items\":[{\"DriverId\":" + location / 6 + "}]}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders("Bearer tok".equals(auth) ? 200 : 401, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
			AppLogger log = new AppLogger(Logger.getLogger("test"));
			EmployeeSyncResponse reply = new DeliveryApiClient(log, url, "tok").syncEmployees(new EmployeeSyncRequest(42));
			assertTrue(reply.getSuccess());
			assertEquals(1, reply.getDrivers().size());
			assertEquals(7, ((Driver) reply.getDrivers().get(0)).getDriverId());
			assertEquals("POST /api/Employee/Sync Bearer tok {\"FDLocationId\":42}", seen.get(0));
			assertEquals(401, assertThrows(ApiException.class,
					() -> new DeliveryApiClient(log, url, "zly").syncEmployees(new EmployeeSyncRequest(42))).getCode());
		} finally {
			server.stop(0);
		}
	}
}
