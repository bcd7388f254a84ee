package unnamed;

/**
 * Sposób przesyłania kwoty do peryferium.
 * 
 * Parametr - PeP_PriceMode.
 */
public enum PriceMode {
    /**
    * Cena / wartość po uwzględnieniu rabatu
    */
    AFTER_DISCOUNT,
    /**
    * Cena / wartość przed uwzględnieniem rabatu
    */
    BEFORE_DISCOUNT
}
