package unnamed;

/**
 * A recipe formula as listed for choosing.
 */
public class Formula {

	private final String name;

	public Formula(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
