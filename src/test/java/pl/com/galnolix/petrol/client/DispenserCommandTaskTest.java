package pl.com.galnolix.petrol.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.petrol.common.EPetrolUdrServer;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DispenserCommandTaskTest {

	/** Answers each request line with the next reply and keeps the requests. */
	private static List<String> serve(ServerSocket server, String... replies) {
		List<String> got = new ArrayList<>();
		Thread t = new Thread(() -> {
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				OutputStream out = s.getOutputStream();
				for (String reply : replies) {
					got.add(in.readLine());
					out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			} catch (Exception e) {
				got.add(e.toString());
			}
		});
		t.setDaemon(true);
		t.start();
		return got;
	}

	@Test
	void commandsAndPriceChangeGoToServer() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			List<String> got = serve(server, "{\"Result\":true,\"Return\":null}",
					"{\"Result\":true,\"Return\":{\"fails\":[{\"barcode\":\"ON\",\"message\":\"brak paliwa\"}]}}");
			PetrolClient client = new PetrolClient("127.0.0.1", server.getLocalPort());

			DispenserCommandTask lock = new DispenserCommandTask(client, null);
			lock.lockDispenser(3);
			lock.run();
			assertNull(lock.error);

			FuelPriceChangeTask price = new FuelPriceChangeTask(client, null);
			price.barcode = "PB95";
			price.price = TNumbersFactory.createNumber("6.19");
			price.run();
			assertNull(price.error);
			assertEquals(1, price.changes.length);
			assertEquals("ON", price.changes[0].barcode);

			assertEquals("{\"Function\":\"ForceLockDispenser\",\"Params\":{\"dispenserNumber\":3}}", got.get(0));
			assertEquals("{\"Function\":\"FuelPriceChange\",\"Params\":{\"barcode\":\"PB95\",\"price\":6.19}}", got.get(1));
		}
	}

	@Test
	void serverErrorAndNoServer() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			serve(server, "{\"Result\":false,\"Exception\":{\"Message\":\"X\"}}");
			PetrolClient client = new PetrolClient("127.0.0.1", server.getLocalPort());
			ServerModeChangeTask night = new ServerModeChangeTask(IPetrolClientService.PetrolServerMode.NIGHT, client, null);
			night.run();
			assertEquals("X", night.lastError.getMessage());
		}
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		DispenserCommandTask all = new DispenserCommandTask(new PetrolClient("127.0.0.1", port), null);
		all.lockAllDispensers();
		all.run();
		assertEquals(LogUtil.NO_CONNECTION_MESSAGE, all.error.getMessage());
	}

	@Test
	void serviceCommandRefusedByServer() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			List<String> got = serve(server, "{\"Result\":false,\"Exception\":{\"Message\":\"Dystrybutor zajęty\"}}");
			IPetrolClientService service = new PetrolClientService(new PetrolClient("127.0.0.1", server.getLocalPort()), null);
			EPetrolUdrServer e = assertThrows(EPetrolUdrServer.class, () -> service.releaseDispenser(3));
			assertEquals("Dystrybutor zajęty", e.getMessage());
			assertEquals("{\"Function\":\"FreeDispenser\",\"Params\":{\"dispenserNumber\":3}}", got.get(0));
		}
	}
}
