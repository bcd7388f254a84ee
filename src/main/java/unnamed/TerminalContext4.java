package unnamed;

/**
 * The POS terminal as a voucher registry reports it to its callers.
 */
public interface TerminalContext4 {
}
