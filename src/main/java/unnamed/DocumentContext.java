package unnamed;

/**
 * What an import of back-office documents runs with: its settings (rounding of line prices,
 * mode), the values handed to every document and the stock reservation of web orders.
 */
public class DocumentContext {

	private final Settings settings;
	private final ParamMap params;
	private final ReservationContext reservation;

	public DocumentContext(Settings settings, ParamMap params, ReservationContext reservation) {
		this.settings = settings;
		this.params = params;
		this.reservation = reservation;
	}

	public Settings getSettings() {
		return settings;
	}

	public ParamMap getParams() {
		return params;
	}

	public ReservationContext getReservation() {
		return reservation;
	}

	/** Mode 1 also marks connected price-change orders (type 1024) as accepted or pending. */
	public int getMode() {
		return settings.mode;
	}

	/** Rounding of line prices and the import mode. */
	public static class Settings {
		private final int roundingMode;
		private final int mode;

		public Settings(int roundingMode, int mode) {
			this.roundingMode = roundingMode;
			this.mode = mode;
		}

		public int getRoundingMode() {
			return roundingMode;
		}
	}
}
