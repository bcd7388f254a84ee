package unnamed;

/** Told when the invoice window changed the sale's customer, so the sale is shown again. */
public interface ReloadCallback {
	void reload();
}
