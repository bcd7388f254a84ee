package unnamed;

/**
 * Uchwyt trwającej operacji z paskiem postępu. Operacja (wątek roboczy) zgłasza przez niego
 * kolejne etapy, linie i komunikaty - trafiają one do widoku postępu (okno albo dziennik) - i na
 * końcu wywołuje finish. Wątek, który uruchomił operację, czeka na jej koniec przez await.
 */
public class InputResult implements ProcessingStep {

    private final LogListener view;
    private final long total;
    private final boolean closeOnFinish;
    private final int closeDelayMs;
    private int done = 0;
    private boolean finished = false;

    /**
     * @param view widok postępu
     * @param total spodziewana liczba linii (kroków) operacji; 0 - nieznana
     * @param closeOnFinish true - koniec operacji zamyka widok; false - widok zostaje otwarty do
     *            zamknięcia przez użytkownika
     * @param closeDelayMs jak długo widok pokazuje jeszcze stan końcowy przed zamknięciem
     */
    public InputResult(LogListener view, long total, boolean closeOnFinish, int closeDelayMs) {
        this.view = view;
        this.total = total;
        this.closeOnFinish = closeOnFinish;
        this.closeDelayMs = closeDelayMs;
        view.onStart();
    }

    /**
     * Nowy etap operacji.
     */
    @Override
    public void report(String text) {
        view.beginSection(text);
    }

    @Override
    public void report(MessageType type, String text) {
        view.log(type == null ? LogSeverity.INFO : LogSeverity.valueOf(type.name()), text);
    }

    /**
     * Kolejna przetworzona linia (krok) operacji.
     */
    @Override
    public void addLine(String text) {
        int count;
        synchronized (this) {
            count = ++done;
        }
        view.logInSection(text);
        view.onHeader(LogHeader.COUNT, count, total > 0 ? String.valueOf(total) : "");
    }

    /**
     * Koniec operacji; kolejne wywołania nic nie robią.
     */
    @Override
    public void finish() {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            notifyAll();
        }
        if (closeOnFinish) {
            if (closeDelayMs > 0) {
                ThreadUtils.sleep(closeDelayMs);
            }
            view.onFinish();
        }
    }

    /**
     * Czeka, aż operacja wywoła finish albo użytkownik przerwie ją w widoku postępu.
     */
    public void await() throws LockException {
        synchronized (this) {
            while (!finished && !view.isCancelled()) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
