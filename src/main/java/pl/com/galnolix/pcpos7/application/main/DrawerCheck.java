package pl.com.galnolix.pcpos7.application.main;

import unnamed.Currency2;

/**
 * The drawer step of a shift close: whether the drawer still has to be opened, and the cash taken
 * out of it (payouts, per currency).
 */
public class DrawerCheck {

	private final boolean drawerRequired;
	private final Currency2[] payouts;

	public DrawerCheck(boolean drawerRequired, Currency2[] payouts) {
		this.drawerRequired = drawerRequired;
		this.payouts = payouts == null ? new Currency2[0] : payouts;
	}

	public boolean isDrawerRequired() {
		return drawerRequired;
	}

	public boolean hasPayout() {
		return payouts.length > 0;
	}

	public Currency2[] getPayouts() {
		return payouts;
	}
}
