package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class CardServiceFactoryTest {

	@TempDir
	Path dir;

	private PaymentProcess create(String name, TerminalConfig config) throws Exception {
		return CardServiceFactory.createCardService(name, dir.toString(), "", "", "", null, null, null, null, null, null, config, null);
	}

	@Test
	void unknownAndMissingDriversAreRefusedAndPayOneSells() throws Exception {
		assertEquals("Nie istnieje serwis kart płatniczych o nazwie Xyz", assertThrows(Exception.class, () -> create("Xyz", null)).getMessage());
		assertTrue(assertThrows(TransactionException3.class, () -> create("Celto", null)).getMessage().contains("terminala płatniczego Celto"));

		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Process stub = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/PayOneTerminalStub.java", "" + port)
				.redirectErrorStream(true).redirectOutput(dir.resolve("stub.log").toFile()).start();
		try {
			for (int i = 0; i < 100; i++) {
				try (Socket probe = new Socket("127.0.0.1", port)) {
					break;
				} catch (java.io.IOException notYet) {
					Thread.sleep(100);
				}
			}
			Path conf = dir.resolve("pcpos7.conf");
			Files.writeString(conf, "[UposEft]\nPayOne_TypeConnection=Ethernet\nPayOne_IP=127.0.0.1\nPayOne_Port=" + port + "\nPayOne_Language=EN\n");
			PaymentProcess service = create("PayOne", ConfigFactory.getSection(new DeviceDescriptor(conf), "UposEft"));
			PaymentRequest sale = new PaymentRequest(CardOperationType.CPD_Sale, TNumbersFactory.createNumber("12.34"));
			service.createHandler(PayOneDriverTest.display(new ArrayList<>())).execute(sale);
			service.close();
			assertTrue(sale.isSuccess(), sale.getErrorMessage());
		} finally {
			stub.destroy();
		}
	}
}
