package unnamed;

/** A report or line buffer that a printer driver makes. */
public interface Report {
}
