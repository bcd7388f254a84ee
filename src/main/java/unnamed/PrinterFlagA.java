package unnamed;

/** A printer option that applies to daily (Z) reports only. */
public interface PrinterFlagA {
}
