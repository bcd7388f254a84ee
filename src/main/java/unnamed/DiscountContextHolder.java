package unnamed;

/** Read and write access to the points-discount calculation of a document. */
public interface DiscountContextHolder {

    DiscountContext getValue();

    void setValue(DiscountContext context);
}
