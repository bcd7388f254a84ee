package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonParser;

import pl.com.galnolix.petrol.client.ConnectionMode;
import pl.com.galnolix.petrol.client.IPetrolClientService;
import pl.com.galnolix.petrol.client.PetrolClientFactory;
import pl.com.galnolix.petrol.common.EPetrolUdrServer;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PetrolStationTest {

	private static final String FUEL = "{\"name\":\"ON\",\"barcode\":\"59\",\"price\":5.00,\"number\":1}";
	private static final String[] STATES = {"READY", "WORK", "LOCK"};

	/** A station of dispenser 1 (hose 1 on tank 1, hose 2 on the unknown tank 7) and tanks 1 and 2, tank 2 unread. */
	private static final Map<String, String> REPLIES = Map.of(
			"Tanks", "[{\"number\":1,\"code\":\"01\",\"name\":\"Z1\",\"fuelBarcode\":\"59\"},{\"number\":2,\"code\":\"02\",\"name\":\"Z2\",\"fuelBarcode\":\"59\"}]",
			"Fuels", "[" + FUEL + "]",
			"Dispensers", "[{\"number\":1,\"type\":\"MPD\",\"hoses\":[{\"hoseNumber\":1,\"tankNumber\":1,\"tankCode\":\"01\"},{\"hoseNumber\":2,\"tankNumber\":7,\"tankCode\":\"07\"}]}]",
			"DispensersTotalizer", "[{\"dispenserNumber\":1,\"hoseTotalizer\":[{\"hoseNumber\":1,\"dispenserNumber\":1,\"quantityTotalizer\":120.5,\"saleTotalizer\":0,\"clearRefused\":false,\"quantityOK\":true,\"saleOK\":true}]}]",
			"FuelTanksTotalizer", "[{\"fuelTankCode\":\"01\",\"tankNumber\":1,\"isFuelQuantity\":true,\"fuelQuantity\":9000,\"isTemperatute\":true,\"temperatute\":12.5}]");

	/** Answers reads from REPLIES; the dispenser's status goes READY, WORK, LOCK by the status requests; commands are kept. */
	private static List<String> serve(ServerSocket server) {
		List<String> commands = new CopyOnWriteArrayList<>();
		Thread t = new Thread(() -> {
			int polls = 0;
			while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				OutputStream out = s.getOutputStream();
				for (String line; (line = in.readLine()) != null;) {
					String function = JsonParser.parseString(line).getAsJsonObject().get("Function").getAsString();
					String ret = "{}";
					if (function.equals("SalesQueueAndStatus")) {
						String state = STATES[Math.min(polls++, 2)];
						ret = "{\"PetrolServerMode\":\"DAY\",\"items\":[{\"dn\":1,\"sales\":[],\"latest\":{\"fuel\":" + FUEL
								+ ",\"amount\":10,\"fuelPrice\":5.00,\"payment\":50,\"fuelTemp\":15,\"isTempCorrect\":true,\"dispenserNumber\":1,"
								+ "\"hoseNumber\":1,\"fuelTankNumber\":1,\"errorMsg\":\"\",\"workTime\":0,\"status\":\"" + state + "\"}}]}";
					} else if (REPLIES.containsKey(function)) {
						ret = "{\"items\":" + REPLIES.get(function) + "}";
					} else {
						commands.add(line);
					}
					String reply = function.equals("FuelPriceChange")
							? "{\"Result\":true,\"Return\":{\"fails\":[{\"barcode\":\"59\",\"message\":\"Dystrybutor pracuje\"}]}}"
							: "{\"Result\":true,\"Return\":" + ret + "}";
					out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			} catch (Exception e) {
				// the test is over
			}
			}
		});
		t.setDaemon(true);
		t.start();
		return commands;
	}

	@Test
	void followsDispensersCommandsAndReadsStation(@TempDir Path dir) throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			List<String> commands = serve(server);
			Path conf = dir.resolve("pcpos7.conf");
			Files.writeString(conf, "[PetrolService]\nServerIP=127.0.0.1\nServerPortNumber=" + server.getLocalPort() + "\n");
			IPetrolClientService service = PetrolClientFactory.createService(ConnectionMode.ACTIVE,
					new TerminalConfig(ConfigFactory.load(conf.toString()), "PetrolService"), LoggerFactory.getLogger());
			PetrolStation station = new PetrolStation(service, "Stacja", LoggerFactory.getLogger());
			List<PetrolState> states = new CopyOnWriteArrayList<>();
			station.addStateListener(states::add);
			service.start();
			for (int i = 0; i < 100 && states.size() < 2; i++) {
				Thread.sleep(100);
			}
			service.stop();
			assertEquals(List.of(PetrolState.st_PetrolTankStart, PetrolState.st_PetrolTankEnd), states);
			assertEquals("LOCK", station.getStatuses()[0].getStatus().name());

			service.startFillingByAmount(2, TNumbersFactory.createNumber("50"), "59", false, "tag");
			EPetrolUdrServer refused = assertThrows(EPetrolUdrServer.class, () -> station.changeFuelPrice("59", TNumbersFactory.createNumber("6.19")));
			assertEquals("Nie zmieniono ceny paliwa 59: Dystrybutor pracuje", refused.getMessage());
			assertEquals("{\"Function\":\"ProgrammingDispenser\",\"Params\":{\"dispenserNumber\":2,\"isValueProgram\":true,\"value\":50,"
					+ "\"fuelCode\":\"59\",\"userTag\":\"tag\"}}", commands.get(0));

			service.reserveDispenser("1", 2, true);
			assertEquals("{\"Function\":\"BookDispenser\",\"Params\":{\"posId\":\"1\",\"dispenserNumber\":2,\"reserve\":true}}", commands.get(2));

			FuelStation read = station.read();
			DispenserTableSource hoses = new DispenserTableSource(read, new Customer());
			assertEquals(1, hoses.getRowCount("ds_DispenserTable"));
			assertEquals("120.50", hoses.getIndexedValue("ds_DispenserTable", 0, 0, "if_QuantityTotalizer"));
			assertEquals("ON", hoses.getIndexedValue("ds_DispenserTable", 0, 0, "if_ProductName"));
			TankDataSource tanks = new TankDataSource(read, new Customer());
			assertEquals(1, tanks.getRowCount("ds_TankTable"));
			assertEquals("12.50", tanks.getIndexedValue("ds_TankTable", 0, 0, "if_Temperature"));
			assertTrue(states.size() == 2, "a refused price change is no price update");

			PetrolStationWindow window = new PetrolStationWindow(null, station);
			window.pack();
			window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING));
			assertFalse(window.isDisplayable(), "the window closed by its frame is let go and stops reading the station");
		}
	}
}
