package unnamed;

/**
 * Ustawienia okna postępu: tytuł, spodziewana liczba kroków, położenie, możliwość przerwania,
 * odliczanie w dół, zamknięcie po końcu i tytuł etapu (null - tekst domyślny).
 */
public class ProgressParams {
    public String title;
    public int mode;
    public boolean parentCentered;
    public boolean cancelAvailable;
    public boolean reversed;
    public boolean canBeDisposed;
    public String processingTitle;
}
