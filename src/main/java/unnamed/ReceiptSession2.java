package unnamed;

/** A receipt open on a printer, handed back by the open call and passed to each later call. */
public interface ReceiptSession2 {
}
