package unnamed;

/**
 * Full reports of the GUS REGON register; the constant's name is the report name sent to the service.
 */
enum ReportType2 {
	BIR11OsPrawna("praw_"),
	BIR11OsFizycznaDzialalnoscCeidg("fiz_"),
	BIR11OsFizycznaDzialalnoscRolnicza("fiz_"),
	BIR11OsFizycznaDzialalnoscPozostala("fiz_"),
	BIR11OsFizycznaDzialalnoscSkreslonaDo20141108("fiz_");
	
	/** Prefix of the report's field names. */
	final String prefix;
	
	private ReportType2(String prefix) {
		this.prefix = prefix;
	}
	
	/**
	 * The report for a search record's type (P, LP legal person; F, LF natural person) and register
	 * (SilosID 1 CEIDG, 2 farming, 3 other, 4 struck off).
	 */
	static ReportType2 forEntity(String type, String silosId) {
		if ("P".equals(type) || "LP".equals(type)) {
			return BIR11OsPrawna;
		}
		switch (silosId) {
			case "2":
				return BIR11OsFizycznaDzialalnoscRolnicza;
			case "3":
				return BIR11OsFizycznaDzialalnoscPozostala;
			case "4":
				return BIR11OsFizycznaDzialalnoscSkreslonaDo20141108;
			default:
				return BIR11OsFizycznaDzialalnoscCeidg;
		}
	}
}
