package unnamed;

/**
 * How a document of one type is printed (template, copies, printer).
 */
public interface PrintMode {
}
