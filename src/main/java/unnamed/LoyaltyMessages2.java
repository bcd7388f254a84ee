/*
 * Lazily created single message bundle tied to a fixed bundle name; getInstance calls createBundle
 * on every call, not only the first.
 */
package unnamed;

public class LoyaltyMessages2 extends MessageBundle {

	private static LoyaltyMessages2 instance = null;

	private LoyaltyMessages2() {

	}

	public static LoyaltyMessages2 getInstance() {
		if (instance == null)
			instance = new LoyaltyMessages2();
		instance.createBundle();
		return instance;
	}

	@Override
	public String getBundleNameJar() {
		return "pl.com.galnolix.retail.loyalty.pcl.messages";
	}

}
