package unnamed;

/** How a document of a kind is shown: its name (primary) and what it holds (secondary). */
public class DeliveryParams {

	public final String primary;
	public final String secondary;

	public DeliveryParams(String primary, String secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}
}
