package unnamed;

/**
 * Widok dokumentu (formularz dokumentu lub jego pola dodatkowe) tworzony przez okno główne.
 */
public interface DocumentView {
}
