package unnamed;

/**
 * Pytanie zadawane cyklicznie w trakcie oczekiwania na odpowiedź: czy kasa anulowała operację.
 */
public interface CancelCheck {

    boolean isCancelled();
}
