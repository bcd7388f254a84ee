package unnamed;

/** A product as stored in the product table: what its saver reads back. */
public interface ProductRecord {

	String getCode();
}
