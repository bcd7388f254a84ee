package unnamed;

/**
 * The outcome of a printout handed back by a printer (receipt closed, payments refunded,
 * document printed).
 */
public interface PrintResult {
}
