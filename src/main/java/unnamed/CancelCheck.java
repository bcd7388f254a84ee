package unnamed;

/**
 * Pytanie zadawane cyklicznie w trakcie oczekiwania na odpowiedź: czy kasa anulowała operację.
 */
public interface CancelCheck {

    boolean isCancelled();

    /**
     * Ta sama informacja pod nazwą używaną przez okno płatności kartą.
     */
    default boolean isCancelRequested() {
        return isCancelled();
    }
}
