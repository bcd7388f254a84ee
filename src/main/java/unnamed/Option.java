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

    /** Fills the printout from the template (a plain layout without one) with the code and dates. */
    void setPrintout(String code, DateTime validFrom, DateTime validTo, Certificate template);

    /** The printout's text, empty before setPrintout. */
    String getPrintout();
}
