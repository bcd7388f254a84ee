package unnamed;

/**
 * Extra information attached to a product after it was read (ProductData.setProductInfo).
 */
public interface ExtraInfo {
}
