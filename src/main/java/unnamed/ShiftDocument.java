package unnamed;

/** A document printed or saved when a cashier's shift opens. */
public interface ShiftDocument {
}
