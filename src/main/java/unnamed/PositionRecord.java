package unnamed;

/**
 * A position of a loyalty transaction as its source keeps it.
 */
public class PositionRecord {
}
