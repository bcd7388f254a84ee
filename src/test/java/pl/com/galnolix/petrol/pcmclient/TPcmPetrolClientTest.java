package pl.com.galnolix.petrol.pcmclient;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonParser;

class TPcmPetrolClientTest {

	@TempDir
	File dir;

	private static final Map<String, String> ITEMS = new HashMap<>();
	static {
		ITEMS.put("Fuels", "[{\"name\":\"ON;Diesel\",\"barcode\":\"5900000000001\",\"price\":5.49,\"number\":1}]");
		ITEMS.put("Dispensers", "[{\"number\":3,\"type\":\"PEK\",\"hoses\":[{\"hoseNumber\":2,\"tankNumber\":1,\"tankCode\":\"01\"}]}]");
		ITEMS.put("DispensersTotalizer", "[{\"dispenserNumber\":3,\"hoseTotalizer\":[{\"hoseNumber\":2,\"dispenserNumber\":3,"
				+ "\"quantityTotalizer\":10.5,\"saleTotalizer\":1234.567,\"clearRefused\":false,\"quantityOK\":true,\"saleOK\":true}]}]");
		ITEMS.put("Tanks", "[{\"number\":1,\"code\":\"01\",\"name\":\"Zb 1\",\"fuelBarcode\":\"5900000000001\",\"density\":830}]");
		ITEMS.put("FuelTanksTotalizer", "[{\"fuelTankCode\":\"01\",\"maxFuelMm\":2000,\"isFuelLevelMm\":true,\"fuelLevelMm\":1500}]");
		ITEMS.put("TanksVolumeTables", "[{\"number\":1,\"table\":[{\"heightMm\":1000,\"volume\":10000},{\"heightMm\":2000,\"volume\":20000}]}]");
		ITEMS.put("FuelTankDeliveries", "[]");
	}

	/** Plays the petrol server: answers every request line by its Function. */
	private static void serve(ServerSocket server) {
		Thread t = new Thread(() -> {
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				OutputStream out = s.getOutputStream();
				for (String line; (line = in.readLine()) != null;) {
					String f = JsonParser.parseString(line).getAsJsonObject().get("Function").getAsString();
					String ret = ITEMS.containsKey(f) ? "{\"items\":" + ITEMS.get(f) + "}" : "{\"PetrolServerMode\":\"DAY\"}";
					out.write(("{\"Result\":true,\"Return\":" + ret + "}\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			} catch (Exception e) {
				// test ends
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@Test
	void writesStationReport() throws Exception {
		File out = new File(dir, "pcm.txt");
		try (ServerSocket server = new ServerSocket(0)) {
			serve(server);
			TPcmPetrolClient.main(new String[] { "-hostIp127.0.0.1", "-hostPort" + server.getLocalPort(), "-oFile" + out.getPath() });
		}
		String text = new String(Files.readAllBytes(out.toPath()), Charset.forName("windows-1250"));
		assertTrue(text.startsWith("RESULT;0;OK;Ok\r\n"), text);
		assertTrue(text.contains("FUEL;5900000000001;ON,Diesel;549\r\n"), text);
		assertTrue(text.contains("DISPENSER;03;PEK;1\r\n"), text);
		assertTrue(text.contains("HOSE;03;03-2;01;T;1234567;T;10500;T\r\n"), text);
		assertTrue(text.contains("TANK;01;Zb 1;5900000000001;T;1500;"), text);
		assertTrue(text.contains("TVT;01;1000;010000;2000;020000"), text);
	}

	@Test
	void noHostGivesNoFile() {
		File out = new File(dir, "none.txt");
		TPcmPetrolClient.main(new String[] { "-hostPort5000", "-oFile" + out.getPath() });
		assertFalse(out.exists());
	}
}
