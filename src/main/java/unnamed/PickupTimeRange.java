package unnamed;

import java.io.Serializable;

/** An hour range in which the courier collects the parcel; Gson fills the fields by name. */
public class PickupTimeRange implements Serializable {

	private String timeFrom;
	private String timeTo;

	public String getStart() {
		return timeFrom;
	}

	public String getEnd() {
		return timeTo;
	}

	@Override
	public String toString() {
		return timeFrom + " - " + timeTo;
	}
}
