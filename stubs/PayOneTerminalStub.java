/*
 * Stand-in for a PayOne / PayTel card terminal on TCP (PayOneProtocol): frames [command hi][command lo]
 * [length][data]; each command from the till is acknowledged (80 00 00) and ended by a completion
 * (06 0F 00) or an abort (06 1E with a result code), each terminal message waits for the till's
 * acknowledgement. Language (08 30) and registration (06 00) just complete.
 *  - authorisation (06 01, amount as BCD after 04): an amount whose minor units end in 99 is
 *    refused: status "not accepted" (04 FF 01 43), then abort code 05; otherwise a status message
 *    (04 0F), the slip as a text block (06 D3) and the completion; the sale is kept.
 *  - refund (06 31): refused (abort 05) when above what the day's sales less refunds leave.
 *  - end of day (06 50): the day's totals as a text block, then a new day; repeat receipt (06 20):
 *    the last slip again, or abort 05 when there is none.
 * Run: java stubs/PayOneTerminalStub.java [port, default 18420]
 * and in pcpos7.conf: [Application] CardPayment=PayOne (or PayTel), [UposEft] PayOne_IP=127.0.0.1,
 * PayOne_Port=18420, PayOne_Language=EN, PayOne_PrintOnECR=T.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PayOneTerminalStub {
    static final List<Long> sales = new ArrayList<>(), refunds = new ArrayList<>();
    static List<String> lastSlip;
    static int number = 0;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18420;
        try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress())) {
            System.out.println("PayOne terminal on 127.0.0.1:" + port);
            while (true) {
                // The till opens a new connection for each operation and may leave the last one open.
                Socket accepted = server.accept();
                new Thread(() -> {
                    try (Socket s = accepted) {
                        serve(new DataInputStream(s.getInputStream()), s.getOutputStream());
                    } catch (IOException ex) {
                        System.out.println("connection ended: " + ex);
                    }
                }).start();
            }
        }
    }

    static void serve(DataInputStream in, OutputStream out) throws IOException {
        while (true) {
            int hi = in.readUnsignedByte(), lo = in.readUnsignedByte();
            byte[] data = new byte[in.readUnsignedByte()];
            in.readFully(data);
            int cmd = hi << 8 | lo;
            System.out.printf("command %04X, %d bytes%n", cmd, data.length);
            if (cmd == 0x8000) continue;
            out.write(new byte[] {(byte) 0x80, 0, 0});
            switch (cmd) {
                case 0x0601 -> {
                    long amount = bcd(data, 1, 6);
                    if (amount % 100 == 99) {
                        send(out, in, 0x04FF, new byte[] {1, 0x43});
                        abort(out, in);
                        continue;
                    }
                    sales.add(amount);
                    send(out, in, 0x040F, data);
                    lastSlip = List.of("SPRZEDAZ", "Nr " + (++number), "Kwota " + money(amount), "AKCEPTACJA");
                    send(out, in, 0x06D3, textBlock(lastSlip));
                }
                case 0x0631 -> {
                    long amount = bcd(data, 4, 6);
                    if (amount > sales.stream().mapToLong(Long::longValue).sum() - refunds.stream().mapToLong(Long::longValue).sum()) {
                        abort(out, in);
                        continue;
                    }
                    refunds.add(amount);
                    lastSlip = List.of("ZWROT", "Nr " + (++number), "Kwota " + money(amount), "AKCEPTACJA");
                    send(out, in, 0x06D3, textBlock(lastSlip));
                }
                case 0x0650 -> {
                    send(out, in, 0x06D3, textBlock(List.of("KONIEC DNIA", "Sprzedaz: " + sales.size() + " / " + money(sales.stream().mapToLong(Long::longValue).sum()),
                            "Zwroty: " + refunds.size() + " / " + money(refunds.stream().mapToLong(Long::longValue).sum()))));
                    sales.clear();
                    refunds.clear();
                }
                case 0x0620 -> {
                    if (lastSlip == null) {
                        abort(out, in);
                        continue;
                    }
                    send(out, in, 0x06D3, textBlock(lastSlip));
                }
                default -> { }
            }
            send(out, in, 0x060F, new byte[0]);
        }
    }

    static void abort(OutputStream out, DataInputStream in) throws IOException {
        send(out, in, 0x061E, new byte[] {0x05});
    }

    /** Sends a message and reads the till's acknowledgement. */
    static void send(OutputStream out, DataInputStream in, int cmd, byte[] data) throws IOException {
        out.write(new byte[] {(byte) (cmd >> 8), (byte) cmd, (byte) data.length});
        out.write(data);
        out.flush();
        in.readFully(new byte[3]);
    }

    static byte[] textBlock(List<String> lines) {
        byte[] inner = new byte[0];
        for (String line : lines) inner = concat(inner, tlv(0x07, line.getBytes(StandardCharsets.ISO_8859_1)));
        return tlv(0x06, tlv(0x37, inner));
    }

    static byte[] tlv(int tag, byte[] value) {
        return concat(new byte[] {(byte) tag, (byte) value.length}, value);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static long bcd(byte[] data, int from, int count) {
        long v = 0;
        for (int i = from; i < from + count && i < data.length; i++) v = v * 100 + ((data[i] >> 4) & 0xF) * 10 + (data[i] & 0xF);
        return v;
    }

    static String money(long minor) {
        return String.format("%d.%02d", minor / 100, minor % 100);
    }
}
