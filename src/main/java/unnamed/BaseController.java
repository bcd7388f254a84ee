package unnamed;

/**
 * Base of the controllers that drive a document from outside the POS window (ReceiptSaleController).
 */
public abstract class BaseController {
}
