package unnamed;

/** Which VAT rates a document is dated under: 1 from 2011-01-01 (23/8/5 %), 0 before (22/7/3 %). */
public class VatCalc {

	private VatCalc() {
	}

	public static int compute(DateTime date) {
		return date.format("yyyyMMdd").compareTo("20110101") >= 0 ? 1 : 0;
	}
}
