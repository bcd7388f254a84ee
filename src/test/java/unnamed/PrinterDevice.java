package unnamed;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A printer for a test: a socat pseudo-terminal pair whose near end a driver opens as its port and
 * whose far end the printer stand-in (stubs/PrinterStub.java) serves; received() is what it took.
 */
final class PrinterDevice implements AutoCloseable {

	final String port;
	private final Path out;
	private final Process socat;
	private final Process stub;

	PrinterDevice(String mode) throws Exception {
		Path dir = Files.createTempDirectory("printer");
		port = dir.resolve("port").toString();
		String device = dir.resolve("device").toString();
		out = dir.resolve("received.bin");
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + device).start();
		for (int i = 0; i < 50 && !new File(device).exists(); i++)
			Thread.sleep(100);
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		stub = new ProcessBuilder(java, "stubs/PrinterStub.java", device, out.toString(), mode).redirectErrorStream(true).start();
		stub.getInputStream().read();
	}

	/** What the printer took, read in the given charset, once it has taken something and nothing more comes for a while. */
	String received(String charset) throws Exception {
		byte[] last = new byte[0];
		for (int i = 0; i < 50; i++) {
			Thread.sleep(200);
			byte[] now = Files.exists(out) ? Files.readAllBytes(out) : new byte[0];
			if (now.length > 0 && now.length == last.length)
				break;
			last = now;
		}
		return new String(last, Charset.forName(charset));
	}

	@Override
	public void close() {
		stub.destroy();
		socat.destroy();
	}
}
