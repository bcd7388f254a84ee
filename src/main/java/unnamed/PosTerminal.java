package unnamed;

/**
 * The POS terminal a voucher registry is kept for.
 */
public interface PosTerminal extends TerminalContext4 {
}
