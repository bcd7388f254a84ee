package unnamed;

/**
 * Extra information of a product kept as the row it was read from.
 */
class ExtraInfoRecord implements ExtraInfo {

	final DataRow row;

	ExtraInfoRecord(DataRow row) {
		this.row = row;
	}
}
