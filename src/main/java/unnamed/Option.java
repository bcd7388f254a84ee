package unnamed;

/**
 * Bon lub kupon (opcja lojalnościowa) wydany albo przyjęty na dokumencie.
 */
public interface Option {

    /**
     * Kod bonu drukowany klientowi.
     */
    String getCode();

    DateTime getValidFrom();

    DateTime getValidTo();
}
