package unnamed;

import java.util.NoSuchElementException;

/**
 * One record ("dane") of a GUS REGON search answer: REGON number and the full report it has.
 */
class RegonSearchResult extends XmlResponse {
	private final XmlNode record;
	
	/**
	 * @param recordNo 1-based number of the "dane" record; a missing one or an error record
	 * (ErrorCode) throws NoSuchElementException, which RegonClient turns into "no data"
	 */
	RegonSearchResult(String xml, String recordNo, XmlHandlerFactory factory, AppLogger log) throws LookupException {
		super(xml, factory, log);
		XmlNode[] records = document.getChildren();
		int index = Integer.parseInt(recordNo) - 1;
		if (index >= records.length || records[index].hasChild("ErrorCode")) {
			throw new NoSuchElementException();
		}
		record = records[index];
	}
	
	String getRegon() {
		String regon = record.getChildText("Regon");
		return regon == null ? "" : regon;
	}
	
	ReportType2 getReportType() {
		String silos = record.getChildText("SilosID");
		return ReportType2.forEntity(record.getChildText("Typ"), silos == null ? "" : silos);
	}
}
