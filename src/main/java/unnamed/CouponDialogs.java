package unnamed;

/** The dialogs a coupon taken on a receipt may show, through the sale's dialog service. */
public class CouponDialogs {

	private final DialogService dialogs;

	public CouponDialogs(DialogService dialogs) {
		this.dialogs = dialogs;
	}

	public void showMessage(String title, String message) {
		dialogs.showMessage(title, message);
	}
}
