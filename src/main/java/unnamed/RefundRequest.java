package unnamed;

/** The payments a printer is asked to refund. */
public interface RefundRequest {
}
