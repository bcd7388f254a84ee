/*
 * Stand-in for a printer on a serial port: the far end of a pseudo-terminal pair made by socat, the
 * near end of which the program's printer driver opens as its port ([PrimaryFiscalPrinterParams]
 * Port). It appends every byte it receives to the output file and answers the driver's status
 * requests:
 *  - escpos (FiscalPrinterEscPos): the ESC/POS status request DLE EOT n gets one status byte,
 *    0x12 (online, no error, paper present);
 *  - lines (ThermalFiscalPrinter): every command line (ended by LF) gets one answer line, the
 *    number of commands the printer has taken so far.
 * Run:
 *   socat pty,raw,echo=0,link=/tmp/pcpos-printer pty,raw,echo=0,link=/tmp/pcpos-printer-device &
 *   java stubs/PrinterStub.java /tmp/pcpos-printer-device printer-out.bin escpos|lines
 * then Port=/tmp/pcpos-printer in [PrimaryFiscalPrinterParams] of conf/pcpos7.conf.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PrinterStub {

	public static void main(String[] args) throws IOException {
		if (args.length < 3 || !(args[2].equals("escpos") || args[2].equals("lines"))) {
			System.err.println("java stubs/PrinterStub.java <device> <output file> escpos|lines");
			System.exit(2);
		}
		boolean escpos = args[2].equals("escpos");
		try (InputStream in = new FileInputStream(args[0]); OutputStream answers = new FileOutputStream(args[0]);
				OutputStream out = new FileOutputStream(args[1], true)) {
			System.out.println("PrinterStub: " + args[0] + " -> " + args[1] + " (" + args[2] + ")");
			int previous = -1;
			int beforePrevious = -1;
			long commands = 0;
			int b;
			while ((b = in.read()) >= 0) {
				out.write(b);
				out.flush();
				if (escpos && beforePrevious == 0x10 && previous == 0x04) {
					answers.write(0x12);
					answers.flush();
				} else if (!escpos && b == '\n') {
					commands++;
					answers.write((commands + "\n").getBytes(StandardCharsets.US_ASCII));
					answers.flush();
				}
				beforePrevious = previous;
				previous = b;
			}
		}
	}
}
