package unnamed;

/** Which databases the connection tab of PrinterConfig sets: the station's and one head-office database. */
enum PrinterModel {
	OnePcm72
}
