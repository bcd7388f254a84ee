package unnamed;

/**
 * How the tiles of a parked-receipt list are drawn; the tiles have no choices of their own yet.
 */
public class DisplayOptions {
}
