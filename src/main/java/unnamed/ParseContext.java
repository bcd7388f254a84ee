package unnamed;

/**
 * The context a product row is read in (the price list of the document or session), handed on
 * to the parsing of the product's barcodes.
 */
public interface ParseContext {
}
