package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import io.socket.emitter.Emitter;
import io.socket.client.Manager;
import io.socket.client.Socket;

class ScdSocketClientTest {

	final List<String> calls = new CopyOnWriteArrayList<>();
	final List<JsonObject> sent = new CopyOnWriteArrayList<>();

	/** The POS side: records each command; removeDiscount fails as the receipt session does. */
	final PosService pos = (PosService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PosService.class },
			(proxy, method, args) -> {
				calls.add(method.getName());
				if (method.getName().equals("removeDiscount")) {
					throw new PosException("Operacja nie jest wspierana", "Błąd usuwania rabatu", "Discount remove error", PosException.DISCOUNT_ERROR);
				}
				return method.getName().equals("getStatus") ? new JsonObject().put("state", 2) : null;
			});

	final ScdSocketClient client = new ScdSocketClient(new AppLogger(Logger.getLogger("sco-test")), pos, "127.0.0.1", 9001);

	ScdSocketClientTest() throws Exception {
		client.socket = new Socket(new Manager(new URI("http://127.0.0.1:9001")), "/", null) {
			@Override
			public Emitter emit(String event, Object... args) {
				assertEquals("POS-SCD1", event);
				sent.add((JsonObject) args[0]);
				return this;
			}
		};
	}

	void receive(String json) {
		new RequestTask(client, new Object[] { new JsonObject(json) }).run();
	}

	@Test
	void answersTestRequestWithItsIdAndMethod() {
		receive("{\"id\":\"1\",\"method\":\"PosTest\",\"type\":0,\"arguments\":{}}");
		assertEquals(List.of("test"), calls);
		assertEquals(new JsonObject("{\"id\":\"1\",\"method\":\"PosTest\",\"type\":1,\"arguments\":{},"
				+ "\"results\":{\"response\":{\"source\":\"PosTest\",\"state\":0,\"error\":{}}}}").toString(), sent.get(0).toString());
	}

	@Test
	void unknownMethodOrMissingTypeGetsNoReply() {
		receive("{\"id\":\"2\",\"method\":\"Foo\",\"type\":0,\"arguments\":{}}");
		receive("{\"id\":\"3\",\"method\":\"PosTest\",\"arguments\":{}}");
		assertTrue(sent.isEmpty());
		assertTrue(calls.isEmpty());
	}

	@Test
	void posExceptionBecomesErrorReply() {
		receive("{\"id\":\"4\",\"method\":\"PosRemoveDiscount\",\"type\":0,\"arguments\":{}}");
		JsonObject response = sent.get(0).getJsonObject("results").getJsonObject("response");
		assertEquals(1, response.getInt("state"));
		assertEquals("{\"code\":105,\"logMessage\":\"Operacja nie jest wspierana\",\"scdMessage\":[\"Błąd usuwania rabatu\",\"Discount remove error\"]}",
				response.getJsonObject("error").toString());
	}

	@Test
	void stateChangeIsFollowedByStatusReportAwaitingItsReply() throws Exception {
		Thread login = new Thread(() -> receive("{\"id\":\"5\",\"method\":\"PosLogIn\",\"type\":0,\"arguments\":{}}"));
		login.start();
		while (sent.size() < 2) {
			Thread.sleep(10);
		}
		JsonObject report = sent.get(1);
		assertEquals("ScdReportPosStatus", report.getString("method"));
		assertEquals(0, report.getInt("type"));
		assertEquals(2, report.getJsonObject("arguments").getJsonObject("status").getInt("state"));
		assertTrue(login.isAlive(), "waits for the peer's answer");
		receive("{\"id\":\"" + report.getString("id") + "\",\"method\":\"ScdReportPosStatus\",\"type\":1,\"arguments\":{}}");
		login.join(2000);
		assertFalse(login.isAlive());
		assertTrue(client.pendingResponses.isEmpty());
		assertEquals(List.of("login", "getStatus"), calls);
	}

	@Test
	void statusReportsGiveUpWhenThePeerNeverAnswers() {
		client.responseTimeoutMillis = 300;
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			receive("{\"id\":\"6\",\"method\":\"PosLogIn\",\"type\":0,\"arguments\":{}}");
			new TerminalStatusReporter(client, "12", false).showMessage("Komunikacja z terminalem...");
		});
		assertEquals(List.of("ScdReportPosStatus", "ScdReportPaymentStatus"),
				sent.stream().filter(m -> m.getInt("type") == 0).map(m -> m.getString("method")).toList());
		assertEquals(List.of("login", "getStatus"), calls);
	}
}
