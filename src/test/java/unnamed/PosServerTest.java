package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PosServerTest {

	private static String[] post(int port, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		int status = c.getResponseCode();
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String[] { String.valueOf(status), in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8) };
		}
	}

	@Test
	void webhooksReachHandlerAndErrorsBecomeJson() throws Exception {
		List<String> seen = new ArrayList<>();
		PosHandler handler = new PosHandler() {
			public void test(JsonObject a) throws PosErrorException {
				seen.add("test " + a.optString("posId"));
				throw new PosErrorException(80, 400);
			}
			public void login(JsonObject a) {
				seen.add("login " + a.optString("status"));
			}
			public void logout(JsonObject a) {
				throw new NullPointerException();
			}
		};
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		PosServer server = PosConnectionFactory.create(new AppLogger("test"), handler, port, false, "", "");
		try {
			String[] r = post(port, "/test", "{\"posId\":\"pump-1-3\"}");
			assertEquals("400", r[0]);
			assertTrue(r[1].replace(" ", "").contains("\"errorCode\":80"), r[1]);
			assertEquals("200", post(port, "/login", "{\"status\":\"PAID\"}")[0]);
			r = post(port, "/logout", "{}");
			assertEquals("404", r[0]);
			assertTrue(r[1].contains("Błąd wewnętrzny aplikacji."), r[1]);
			assertTrue(r[1].contains("/logout"), r[1]);
			assertEquals("404", post(port, "/nope", "{}")[0]);
			assertEquals(List.of("test pump-1-3", "login PAID"), seen);
		} finally {
			server.stop();
		}
	}
}
