package unnamed;

/**
 * Company data read from a GUS REGON full report; fields the report lacks are filled from the
 * record given to FullReportParser, when there is one.
 */
class FullReport extends CompanyRecordBase {
	private final XmlNode data;
	private final String prefix;
	
	FullReport(FullReportParser parser, ReportType2 type) {
		xmlMarshaller = parser.handler;
		xmlDocument = parser.document;
		data = parser.document.getChildren()[0];
		prefix = type.prefix;
		regon = field("regon9");
		nip = field("nip");
		name = field("nazwa");
		krs = field("numerWRejestrzeEwidencji");
		street = field("adSiedzUlica_Nazwa");
		buildingNumber = field("adSiedzNumerNieruchomosci");
		apartmentNumber = field("adSiedzNumerLokalu");
		String zip = field("adSiedzKodPocztowy");
		postalCode = zip.length() == 5 ? zip.substring(0, 2) + "-" + zip.substring(2) : zip;
		city = field("adSiedzMiejscowosc_Nazwa");
		province = field("adSiedzWojewodztwo_Nazwa");
		county = field("adSiedzPowiat_Nazwa");
		commune = field("adSiedzGmina_Nazwa");
		countryCode = field("adSiedzKraj_Symbol");
		email = field("adresEmail");
		website = field("adresStronyinternetowej");
		fax = field("numerFaksu");
		legalForm = field("podstawowaFormaPrawna_Nazwa");
		registrationStart = field("dataRozpoczeciaDzialalnosci");
		registrationEnd = field("dataZakonczeniaDzialalnosci");
		suspensionDate = field("dataZawieszeniaDzialalnosci");
		isActive = registrationEnd.isEmpty() && suspensionDate.isEmpty();
		if (parser.result != null) {
			mergeFrom(parser.result);
		}
	}
	
	private String field(String fieldName) {
		String value = data.getChildText(prefix + fieldName);
		return value == null ? "" : value.trim();
	}
}
