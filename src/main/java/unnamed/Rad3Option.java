package unnamed;

/**
 * An option of the RAD3 / EuroPlatform programme switched on for this till; the program sets none.
 */
public class Rad3Option {
}
