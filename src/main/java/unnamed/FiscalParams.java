package unnamed;

/** The fiscal printer's parameters handed to a card payment: the station's printer settings. */
public class FiscalParams {
	private final InvoiceWindowServices.Station station;

	public FiscalParams(InvoiceWindowServices.Station station) {
		this.station = station;
	}

	@Override
	public String toString() {
		return "Stanowisko=" + station.getPosNumber();
	}
}
