package pl.com.galnolix.pos72db;

/** One code (Kod) a product is sold under. */
public class ProductCodeEntry {

	private final String code;

	public ProductCodeEntry(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
