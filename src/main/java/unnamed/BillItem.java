package unnamed;

/** A bill payment added to a prepaid device session. */
public interface BillItem extends SessionPosition {
}
