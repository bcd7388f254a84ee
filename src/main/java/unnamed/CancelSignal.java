package unnamed;

/**
 * Sygnał anulowania okna dialogowego, sprawdzany przez okno w trakcie oczekiwania na operatora.
 */
public interface CancelSignal {

    /**
     * @return czy okno zostało anulowane
     */
    boolean isCancelled();
}
