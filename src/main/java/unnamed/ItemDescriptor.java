package unnamed;

/** Five text lines describing a shop or an item on a printout. */
public class ItemDescriptor {

    private final String[] lines = new String[5];

    public ItemDescriptor(String... lines) {
        for (int i = 0; i < this.lines.length; i++) {
            this.lines[i] = lines != null && i < lines.length && lines[i] != null ? lines[i] : "";
        }
    }

    public String getLine1() {
        return lines[0];
    }

    public String getLine2() {
        return lines[1];
    }

    public String getLine3() {
        return lines[2];
    }

    public String getLine4() {
        return lines[3];
    }

    public String getLine5() {
        return lines[4];
    }
}
