package unnamed;

/** Whether a folded receipt counts as one more receipt of the shift. */
public interface PaymentFlag {

	boolean countsReceipt();
}
