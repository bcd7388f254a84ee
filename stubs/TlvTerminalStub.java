/*
 * Stand-in for the TLV serial card terminal that the PeP card service drives (CardPaymentProcessor
 * through MessageChannel): it reads and writes the frames MessageChannel describes (STX, direction,
 * module, operation, FS, data, FS, TLV fields in hex, ETX, XOR) on one end of a socat
 * pseudo-terminal pair, and keeps the day's transactions.
 *  - op01 whose command tag is 0001/0008 (sale, with DF0C cash-back), 0003 (refund), 0002 (reversal of DF03):
 *    progress "1", card data (op54), then op51 "0" with the transaction number (DF03), cashier
 *    (DF09), PIN verified (DF50 "1"), authorisation code, terminal and the GUID sent (DFA1).
 *    An amount whose minor units end in 99 is declined: op51 "1". A reversal of an unknown or
 *    reversed number ends with op51 "82". A sale of 100.00 or more asks about paying in EUR first
 *    (op70 with DF02, DF90-DF93) and waits for op71 (DF5D 2 = yes).
 *  - 0072 closes the day (op51 "0"); 0070 sends the report: op55 with the record count, one op56 per
 *    transaction, op51 "0", and starts a new day; 0071 resends the last transaction (op56, op51 "0");
 *    0073 answers with the last transaction's result and GUID.
 * Run: socat pty,raw,echo=0,link=/tmp/pep-pos pty,raw,echo=0,link=/tmp/pep-term &
 *      java stubs/TlvTerminalStub.java /tmp/pep-term
 * and in pcpos7.conf: [Application] CardPayment=PeP, [UposEft] PeP_Port=/tmp/pep-pos.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TlvTerminalStub {
    static final int STX = 2, ETX = 3, FS = 0x1C;

    record Frame(String op, String data, Map<Integer, byte[]> tags) {}

    static class Tx {
        int number, op;
        long amount, cashBack;
        String date, guid;
        boolean reversed;
    }

    static final List<Tx> day = new ArrayList<>();
    static int nextNumber = 1, reportNumber = 1;
    static Tx last;
    static InputStream in;
    static OutputStream out;

    public static void main(String[] args) throws Exception {
        in = Files.newInputStream(Paths.get(args[0]));
        out = Files.newOutputStream(Paths.get(args[0]));
        System.out.println("TLV terminal on " + args[0]);
        while (true) {
            Frame f = read();
            if (f == null || !f.op.equals("01")) continue;
            int code = f.tags.keySet().stream().filter(t -> t < 0x100).findFirst().orElse(0);
            System.out.println("request " + Integer.toHexString(code) + " " + f.tags.keySet());
            switch (code) {
                case 0x01, 0x08, 0x09, 0x10, 0x03, 0x02 -> payment(code, f);
                case 0x72 -> send("51", "0");
                case 0x70 -> report();
                case 0x71 -> {
                    if (last != null) send("56", "1", txTags(last, true));
                    send("51", last == null ? "5" : "0");
                }
                case 0x73 -> send("51", last == null ? "99" : "0", last == null ? new byte[0] : tlv(0xDFA1, last.guid.getBytes()));
                default -> send("51", "97");
            }
        }
    }

    static void payment(int code, Frame f) throws IOException {
        long amount = new BigInteger(f.tags.getOrDefault(0xDF02, new byte[1])).longValue();
        String guid = new String(f.tags.getOrDefault(0xDFA1, new byte[0]), StandardCharsets.UTF_8);
        send("52", "1");
        if (code == 0x02) {
            int number = Integer.parseInt(new String(f.tags.getOrDefault(0xDF03, "0".getBytes()), StandardCharsets.US_ASCII));
            Tx orig = day.stream().filter(t -> t.number == number && t.op != 2).findFirst().orElse(null);
            if (orig == null || orig.reversed || orig.amount != amount) {
                send("51", orig == null || orig.reversed ? "82" : "83");
                return;
            }
            orig.reversed = true;
        } else if (code != 0x03 && amount >= 10000) {
            send("70", "", concat(tlv(0xDF02, Long.toString(amount).getBytes()), tlv(0xDF90, Long.toString(amount * 10000 / 43478).getBytes()),
                    tlv(0xDF91, new byte[] {2}), tlv(0xDF92, "EUR".getBytes()), tlv(0xDF93, BigInteger.valueOf(443478).toByteArray())));
            Frame answer = read();
            while (answer != null && !answer.op.equals("71")) answer = read();
            System.out.println("currency answer " + (answer == null ? "none" : intOf(answer.tags.get(0xDF5D))));
        }
        send("54", "", concat(tlv(0xDF05, "************1234".getBytes()), tlv(0xDF06, "VISA".getBytes()), tlv(0xDFFC, new byte[] {1})));
        if (amount % 100 == 99) {
            send("51", "1", tlv(0xDFA1, guid.getBytes()));
            return;
        }
        Tx tx = new Tx();
        tx.number = nextNumber++;
        tx.op = code == 0x08 || code == 0x10 ? 1 : code == 0x09 ? 1 : code;
        tx.amount = amount;
        tx.cashBack = f.tags.containsKey(0xDF0C) ? new BigInteger(f.tags.get(0xDF0C)).longValue() : 0;
        tx.date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        tx.guid = guid;
        day.add(tx);
        last = tx;
        send("51", "0", txTags(tx, false));
    }

    static void report() throws IOException {
        send("55", Integer.toString(day.size()), concat(tlv(0xDF54, new byte[] {0}), tlv(0xDF56, Integer.toString(reportNumber).getBytes())));
        for (Tx tx : day) send("56", Integer.toString(tx.number), concat(txTags(tx, false), tlv(0xDF56, Integer.toString(reportNumber).getBytes())));
        send("51", "0");
        day.clear();
        reportNumber++;
    }

    static byte[] txTags(Tx tx, boolean slip) {
        return concat(tlv(0xDF01, new byte[] {(byte) tx.op}), tlv(0xDF02, BigInteger.valueOf(tx.amount + tx.cashBack).toByteArray()),
                tlv(0xDF03, BigInteger.valueOf(tx.number).toByteArray()), tlv(0xDF04, String.format("A%05d", tx.number).getBytes()),
                tlv(0xDF07, tx.date.getBytes()), tlv(0xDF08, "T0000001".getBytes()), tlv(0xDF09, "Jan".getBytes()),
                tlv(0xDF0C, BigInteger.valueOf(tx.cashBack).toByteArray()), tlv(0xDF50, "1".getBytes()),
                tlv(0xDF55, ("REF" + tx.number).getBytes()), tlv(0xDFA1, tx.guid.getBytes()), slip ? tlv(0xDF05, "************1234".getBytes()) : new byte[0]);
    }

    static int intOf(byte[] value) {
        return value == null || value.length == 0 ? 0 : new BigInteger(1, value).intValue();
    }

    static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(tag >> 8);
        b.write(tag);
        if (value.length >= 0x80) b.write(0x81);
        b.write(value.length);
        b.writeBytes(value);
        return b.toByteArray();
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] p : parts) b.writeBytes(p);
        return b.toByteArray();
    }

    static void send(String op, String data) throws IOException {
        send(op, data, new byte[0]);
    }

    static void send(String op, String data, byte[] tlvs) throws IOException {
        StringBuilder hex = new StringBuilder();
        for (byte x : tlvs) hex.append(String.format("%02X", x));
        byte[] body = ("101" + op + (char) FS + data + (char) FS + hex + (char) ETX).getBytes(StandardCharsets.ISO_8859_1);
        int bcc = 0;
        for (byte x : body) bcc ^= x;
        out.write(STX);
        out.write(body);
        out.write(bcc);
        out.flush();
        System.out.println("sent op" + op + " \"" + data + "\"");
    }

    /** The next frame from the till; a frame with a bad checksum is skipped (null). */
    static Frame read() throws IOException {
        int c;
        while ((c = in.read()) != STX) if (c < 0) System.exit(0);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while ((c = in.read()) != ETX) body.write(c);
        body.write(ETX);
        int bcc = 0;
        for (byte x : body.toByteArray()) bcc ^= x;
        if ((in.read() & 0xFF) != (bcc & 0xFF)) return null;
        String text = body.toString(StandardCharsets.ISO_8859_1);
        int fs1 = text.indexOf(FS), fs2 = text.indexOf(FS, fs1 + 1);
        Map<Integer, byte[]> tags = new LinkedHashMap<>();
        String hex = text.substring(fs2 + 1, text.length() - 1);
        byte[] raw = new byte[hex.length() / 2];
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        for (int at = 0; at + 3 <= raw.length;) {
            int tag = ((raw[at] & 0xFF) << 8) | (raw[at + 1] & 0xFF), len = raw[at + 2] & 0xFF, start = at + 3;
            if (len == 0x81) { len = raw[at + 3] & 0xFF; start++; }
            byte[] v = new byte[len];
            System.arraycopy(raw, start, v, 0, len);
            tags.put(tag, v);
            at = start + len;
        }
        return new Frame(text.substring(3, 5), text.substring(fs1 + 1, fs2), tags);
    }
}
