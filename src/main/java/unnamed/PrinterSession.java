package unnamed;

/**
 * The fiscal printer connection that owns a VAT rate table and status holders.
 */
interface PrinterSession {
}
