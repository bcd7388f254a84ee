package unnamed;

/** The cash register a sale document is kept on. */
public interface CashRegisterInfo {
}
