/*
 * Stand-in for a Polcard 2.6 card terminal (VeriFone Vx-510) on a serial port (PolcardSession): frames
 * STX, '|'-separated fields, ETX and an XOR checksum. A payment request |1864200|seq|amount|FFF| is
 * acknowledged (ACK), answered with |1111100|code| (0 accepted, 5 refused: an amount whose last two
 * digits are 99) and ended with DLE EOT both ways. The accepted payments are kept and listed.
 * Run: socat pty,raw,echo=0,link=/tmp/polcard-pos pty,raw,echo=0,link=/tmp/polcard-term &
 *      java stubs/PolcardTerminalStub.java /tmp/polcard-term
 * and in pcpos7.conf: [Application] CardPayment=Polcard26,
 * [UposEft] P26_RS232ConnectString=Port:/tmp/polcard-pos|Speed:BR_19200
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PolcardTerminalStub {
    static final int STX = 2, ETX = 3, ACK = 6, DLE = 0x10, EOT = 4;

    public static void main(String[] args) throws IOException {
        InputStream in = Files.newInputStream(Paths.get(args[0]));
        OutputStream out = Files.newOutputStream(Paths.get(args[0]));
        List<String> accepted = new ArrayList<>();
        System.out.println("Polcard terminal on " + args[0]);
        while (true) {
            String[] fields = read(in).split("\\|");
            if (fields.length < 4 || !fields[1].equals("1864200")) continue;
            out.write(ACK);
            out.flush();
            long amount = Long.parseLong(fields[3]);
            int code = amount % 100 == 99 ? 5 : 0;
            byte[] body = ("|1111100|" + code + "|" + (char) ETX).getBytes(StandardCharsets.ISO_8859_1);
            int cs = 0;
            for (byte b : body) cs ^= b;
            out.write(STX);
            out.write(body);
            out.write(cs);
            out.flush();
            in.read();
            out.write(new byte[] {DLE, EOT});
            out.flush();
            in.read();
            in.read();
            if (code == 0) accepted.add(String.format("%d.%02d", amount / 100, amount % 100));
            System.out.println("payment " + fields[3] + " -> code " + code + ", accepted so far: " + accepted);
        }
    }

    /** The fields of the next frame (STX ... ETX, then the checksum byte). */
    static String read(InputStream in) throws IOException {
        int c;
        while ((c = in.read()) != STX) if (c < 0) System.exit(0);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        while ((c = in.read()) != ETX) b.write(c);
        in.read();
        return b.toString(StandardCharsets.ISO_8859_1);
    }
}
