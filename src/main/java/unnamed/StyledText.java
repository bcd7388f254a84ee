package unnamed;

/**
 * Linia wydruku niefiskalnego z atrybutami czcionki, które można zmieniać po utworzeniu (np. z
 * znaczników w tekście). Drukarki czytają ją jak każdą linię PrintLine.
 */
public class StyledText extends PrintLine {

    private String text;
    private boolean doubleWidth;
    private boolean bold;
    private boolean emphasized;
    private boolean underlined;
    private boolean centered;

    public StyledText(String text, boolean doubleWidth, boolean bold) {
        this(text, doubleWidth, bold, false);
    }

    public StyledText(String text, boolean doubleWidth, boolean bold, boolean underlined) {
        super(text, doubleWidth, false);
        this.text = text == null ? "" : text;
        this.doubleWidth = doubleWidth;
        this.bold = bold;
        this.underlined = underlined;
    }

    /**
     * Linia z samych spacji jest linią pustą.
     */
    @Override
    public PrintLineType getType() {
        return text.trim().isEmpty() ? PrintLineType.EMPTY : PrintLineType.TEXT;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * Czcionka podwójnej szerokości.
     */
    @Override
    public boolean isLarge() {
        return doubleWidth;
    }

    @Override
    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setEmphasized(boolean emphasized) {
        this.emphasized = emphasized;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    @Override
    public boolean isCentered() {
        return centered;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }
}
