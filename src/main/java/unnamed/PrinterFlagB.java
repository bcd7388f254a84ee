package unnamed;

/** A printer option that applies to receipts only. */
public interface PrinterFlagB {
}
