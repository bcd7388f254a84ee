package unnamed;

/** Whether a folded receipt counts as one more receipt of the shift (a). */
public interface PaymentFlag {

	boolean a();
}
