package unnamed;

/** Number parsing with a fallback. */
public final class ParseUtil {

    private ParseUtil() {
    }

    /** The integer in the text, or the fallback when the text is null or not a number. */
    public static int parseOrDefault(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
