/*
 * Stand-in for the PeP fleet-card terminal (FleetTransactionHandler through TerminalSession and
 * PepMessage) on one end of a socat pseudo-terminal pair. Packets are STX, a three-byte header
 * (sent as zero bytes: the program's header template is empty), "02", the operation (two digits),
 * FS, data, FS, the TLV fields in hex, ETX and the XOR of the bytes between STX and the checksum;
 * each packet is answered ACK (or NAK on a bad checksum) and every packet sent waits for one.
 * On op01 (amount DF02, transaction GUID DFB0) it sends progress (op52 "1"), asks for the product
 * list (op72 "0"), reads it (op72 back), asks the odometer (op70, answered by op71) and ends with
 * op51: "00" with the GUID, fleet DKV (DF55), authorization code (DF04, the accepted count in six
 * digits), card number (DF02), odometer (DF03) and registration (DFA2), or "05" (declined) when the amount is above 1000.00. It keeps the transactions it accepted.
 * Run: socat pty,raw,echo=0,link=/tmp/pep-fleet-pos pty,raw,echo=0,link=/tmp/pep-fleet-term &
 *      java stubs/PepFleetTerminalStub.java /tmp/pep-fleet-term
 * and in pcpos7.conf: [Application] FleetService=pl.com.galnolix.fleet.pep.TPePService,
 * [pl.com.galnolix.fleet.pep.TPePService] PeP_RS232ConnectString=Port:/tmp/pep-fleet-pos
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PepFleetTerminalStub {
    static final int STX = 2, ETX = 3, ACK = 6, NAK = 0x15, FS = 0x1C;
    static InputStream in;
    static OutputStream out;

    record Packet(String op, String data, Map<Integer, byte[]> tags) {}

    public static void main(String[] args) throws IOException {
        in = Files.newInputStream(Paths.get(args[0]));
        out = Files.newOutputStream(Paths.get(args[0]));
        List<String> accepted = new ArrayList<>();
        System.out.println("PeP fleet terminal on " + args[0]);
        while (true) {
            Packet start = read();
            if (!start.op.equals("01")) continue;
            byte[] guid = start.tags.getOrDefault(0xDFB0, new byte[0]);
            long amount = start.tags.containsKey(0xDF02) ? new BigInteger(start.tags.get(0xDF02)).longValue() : 0;
            send("52", "1", new byte[0]);
            send("72", "0", tlv(0xDF5B, "7001234".getBytes()));
            System.out.println("products: " + read().tags.keySet());
            send("70", "Podaj przebieg", tlv(0xDF5C, new byte[] {30}));
            Packet odometer = read();
            String km = new String(odometer.tags.getOrDefault(0xDF03, "0".getBytes()), StandardCharsets.UTF_8);
            if (amount > 100000) {
                send("51", "05", tlv(0xDFB0, guid));
                continue;
            }
            send("51", "00", concat(tlv(0xDFB0, guid), tlv(0xDF55, "DKV".getBytes()),
                    tlv(0xDF04, String.format("%06d", accepted.size() + 1).getBytes()), tlv(0xDF02, "7001234".getBytes()),
                    tlv(0xDF03, km.getBytes()), tlv(0xDFA2, "WA 12345".getBytes())));
            accepted.add(amount + " / " + km + " km");
            System.out.println("accepted: " + accepted);
        }
    }

    static void send(String op, String data, byte[] tlvs) throws IOException {
        StringBuilder hex = new StringBuilder();
        for (byte b : tlvs) hex.append(String.format("%02X", b));
        byte[] body = ("\0\0\0" + "02" + op + (char) FS + data + (char) FS + hex + (char) ETX).getBytes(StandardCharsets.ISO_8859_1);
        int bcc = 0;
        for (byte b : body) bcc ^= b;
        out.write(STX);
        out.write(body);
        out.write(bcc);
        out.flush();
        System.out.println("sent op" + op + " \"" + data + "\", ack " + in.read());
    }

    static Packet read() throws IOException {
        while (true) {
            int c;
            while ((c = in.read()) != STX) if (c < 0) System.exit(0);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while ((c = in.read()) != ETX) body.write(c);
            body.write(ETX);
            int bcc = 0;
            for (byte b : body.toByteArray()) bcc ^= b;
            boolean ok = (in.read() & 0xFF) == (bcc & 0xFF);
            out.write(ok ? ACK : NAK);
            out.flush();
            if (!ok) continue;
            String text = body.toString(StandardCharsets.ISO_8859_1);
            int fs1 = text.indexOf(FS), fs2 = text.indexOf(FS, fs1 + 1);
            Map<Integer, byte[]> tags = new LinkedHashMap<>();
            String hex = text.substring(fs2 + 1, text.length() - 1);
            byte[] raw = new byte[hex.length() / 2];
            for (int i = 0; i < raw.length; i++) raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            for (int at = 0; at + 3 <= raw.length;) {
                int len = raw[at + 2] & 0xFF, start = at + 3;
                if (len > 0x80) { len = new BigInteger(1, java.util.Arrays.copyOfRange(raw, at + 3, at + 3 + len - 0x80)).intValue(); start = at + 3 + (raw[at + 2] & 0x7F); }
                tags.put(((raw[at] & 0xFF) << 8) | (raw[at + 1] & 0xFF), java.util.Arrays.copyOfRange(raw, start, start + len));
                at = start + len;
            }
            System.out.println("got op" + text.substring(5, 7) + " " + tags.keySet());
            return new Packet(text.substring(5, 7), text.substring(fs1 + 1, fs2), tags);
        }
    }

    static byte[] tlv(int tag, byte[] value) {
        return concat(new byte[] {(byte) (tag >> 8), (byte) tag, (byte) value.length}, value);
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] p : parts) b.writeBytes(p);
        return b.toByteArray();
    }
}
