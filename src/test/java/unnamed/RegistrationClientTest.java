package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionListener;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** SIM holder registration: the prompts, their checks and the request sent to the portal. */
class RegistrationClientTest {

	private HttpServer server;
	private final List<String> requests = new ArrayList<>();
	private RegistrationClient client;

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
			byte[] reply = "{\"id\":42,\"brand\":\"Play\",\"state\":{\"code\":\"OK\",\"category\":\"YES\"}}".getBytes(StandardCharsets.UTF_8);
			if (exchange.getRequestMethod().equals("POST")) {
				exchange.getResponseHeaders().add("Location", "http://x/registration/42");
				exchange.sendResponseHeaders(201, -1);
			} else if (exchange.getRequestURI().getPath().endsWith("/42")) {
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		client = new RegistrationClient(new PrepaidHttpClient(LoggerFactory.getLogger(),
				"http://127.0.0.1:" + server.getAddress().getPort(), "pos", "secret"));
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	@Test
	void registersACitizenAfterATooShortPeselAndReadsTheResult() throws Exception {
		ScriptedDialog dialog = new ScriptedDialog("Play", "Obywatel polski", "Jan", "Kowalski", "1234567890", "12345678901",
				"600100200", "123", "OK");
		RegistrationResponse response = client.register(dialog);
		assertTrue(dialog.messages.contains("Pole powinno zawierać przynajmniej 11 znaków"));
		assertEquals("http://x/registration/42", response.getLocation());
		String post = requests.get(0);
		assertTrue(post.startsWith("POST /tsb/rest/prepaid/1.1/registration {"), post);
		JsonObject body = new JsonObject(post.substring(post.indexOf('{')));
		assertEquals("Play", body.getString("brand"));
		assertEquals("Citizen", body.getString("entityType"));
		assertEquals("12345678901", body.getString("personId"));
		assertEquals("600100200", body.getString("msisdn"));

		SimRegistration registration = new SimRegistration(client.getRegistration("42").getContent());
		assertEquals("42", registration.getId());
		assertEquals(ResultState.YES, registration.getResultState());
	}

	@Test
	void cancelOrAnUnknownRegistrationFails() {
		assertThrows(OperationException.class, () -> client.register(new ScriptedDialog("Play", null)));
		assertThrows(OperationException.class, () -> client.getRegistration("7"));
	}

	/** Answers the prompts in order; null is Cancel, "OK" confirms. */
	static class ScriptedDialog implements Dialog {
		final Deque<String> answers = new ArrayDeque<>();
		final List<String> messages = new ArrayList<>();

		ScriptedDialog(String... answers) {
			for (String a : answers)
				this.answers.add(a == null ? "\u0000" : a);
		}

		private DialogResult next() {
			String a = answers.isEmpty() ? "\u0000" : answers.poll();
			return new DialogResult() {
				public String getInput() {
					return a.equals("\u0000") ? "" : a;
				}

				public ButtonResult getButton() {
					return a.equals("\u0000") ? ButtonResult.Cancel : ButtonResult.Ok;
				}
			};
		}

		public DialogResult select(String title, String[] options) {
			return next();
		}

		public DialogResult inputNumber(String prompt, boolean hidden) {
			return next();
		}

		public DialogResult inputText(String prompt, boolean hidden) {
			return next();
		}

		public void showMessage(String message) {
			messages.add(message);
		}

		public DialogResult confirm(String question) {
			return next();
		}

		public void setBusy(boolean busy) {
		}

		public void setInputEnabled(boolean enabled) {
		}

		public void reset() {
		}

		public void setMessage(String message) {
			messages.add(message);
		}

		public void setButtonAction(DialogButton button, ActionListener action) {
		}

		public void complete(PrepaidItem[] items) {
		}

		public void complete(BillItem[] items) {
		}

		public void fail(DeviceException error) {
		}

		public void close() {
		}
	}
}
