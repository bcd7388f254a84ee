package unnamed;

/**
 * The point of sale's settings a loyalty system reads.
 */
public interface Settings {
}
