package unnamed;

/** Options of a sale that a printer opens a receipt for. */
public interface SalesOptions {
}
