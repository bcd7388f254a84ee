package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * ESC/POS commands of a receipt printer, each printout part a list of commands: text in code page
 * PC852 (chosen by the init sequence), styles (centred, bold, double size), a CODE128 barcode
 * and the feed and cut that end a document.
 */
public class PrintCommands {

    private static final Charset CHARSET = Charset.forName("Cp852");
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;
    private static final int LINE_WIDTH = 40;
    private static int copies = 1;

    public static int getLineWidth() {
        return LINE_WIDTH;
    }

    /** How many copies of a document are asked for. */
    public static void setCopies(int count) {
        copies = Math.max(1, count);
    }

    /** Resets the printer and selects code page PC852. */
    public static List getInitSequence() {
        return commands(new byte[] {ESC, '@', ESC, 't', 18});
    }

    /** The shop's name, address and NIP, centred; nothing without a shop. */
    public static List header(Customer shop) {
        List result = new ArrayList();
        if (shop != null) {
            for (String text : new String[] {shop.getName(), shop.getAddress(), shop.getNip() == null ? null : "NIP " + shop.getNip()}) {
                if (text != null && !text.isEmpty()) {
                    result.addAll(styledLine(text, false, true, false));
                }
            }
        }
        return result;
    }

    public static List line(String text) {
        return commands(text(text), new byte[] {LF});
    }

    public static List emptyLine() {
        return commands(new byte[] {LF});
    }

    public static List styledLine(String text, boolean large, boolean centered, boolean bold) {
        return commands(style(large, centered, bold), text(text), new byte[] {LF}, style(false, false, false));
    }

    /** left and right on one line, right aligned to the line's end; when both do not fit, on two lines. */
    public static List twoColumns(String left, String right) {
        return line(columns(left, right, LINE_WIDTH));
    }

    /** Two columns in a style; double size halves the width they share. */
    public static List styledTwoColumns(String left, String right, boolean large, boolean centered, boolean bold) {
        return commands(style(large, false, bold), text(columns(left, right, large ? LINE_WIDTH / 2 : LINE_WIDTH)), new byte[] {LF},
                style(false, false, false));
    }

    /** A CODE128 barcode with its text printed under it. */
    public static List barcode(String data) {
        byte[] code = text("{B" + data);
        return commands(new byte[] {ESC, 'a', 1, GS, 'H', 2, GS, 'k', 73, (byte) code.length}, code, new byte[] {LF, ESC, 'a', 0});
    }

    /** Feeds the paper past the cutter and cuts it. */
    public static List endOfDocument() {
        return commands(new byte[] {ESC, 'd', 4, GS, 'V', 1});
    }

    private static String columns(String left, String right, int width) {
        String l = left == null ? "" : left;
        String r = right == null ? "" : right;
        if (l.length() + r.length() + 1 > width && !l.isEmpty()) {
            return l + "\n" + ThreadUtils.padLeft(r, width, ' ');
        }
        return l + ThreadUtils.padLeft(r, width - l.length(), ' ');
    }

    private static byte[] style(boolean large, boolean centered, boolean bold) {
        return new byte[] {ESC, 'a', (byte) (centered ? 1 : 0), ESC, 'E', (byte) (bold ? 1 : 0), GS, '!', (byte) (large ? 0x11 : 0)};
    }

    private static byte[] text(String text) {
        return (text == null ? "" : text).getBytes(CHARSET);
    }

    private static List commands(byte[]... parts) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            bytes.write(part, 0, part.length);
        }
        List result = new ArrayList();
        result.add(new PendingCommand(bytes.toByteArray()));
        return result;
    }
}
