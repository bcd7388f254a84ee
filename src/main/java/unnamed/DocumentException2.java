package unnamed;

/** A sale document could not be built or issued. */
public class DocumentException2 extends Exception {
}
