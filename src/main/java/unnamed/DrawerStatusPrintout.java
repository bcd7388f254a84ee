package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer-status printout: the ds_DrawerStatus* sections of a drawer-status data source laid
 * out as text lines, one "label: value" line a field; item sections print one line a row, and a
 * section whose row count is 0 (or, for the native-currency header, without a currency) is left out.
 */
public class DrawerStatusPrintout implements PrintDocument {

	private static final String HEADER = "ds_DrawerStatusHeader";
	private static final String CONTENT = "ds_DrawerStatusContentNormal";
	private static final String NATIVE_HEADER = "ds_DrawerStatusContentCurrencyNativeHeader";
	private static final String NATIVE_ITEMS = "ds_DrawerStatusContentCurrencyNativeItems";
	private static final String FOREIGN = "ds_DrawerStatusContentCurrencyForeign";
	private static final String BILLS_HEADER = "ds_DrawerStatusBillByTypeItemsHeader";
	private static final String BILLS = "ds_DrawerStatusBillByTypeItems";
	private static final String FOOTER = "ds_DrawerStatusFooter";

	private final PrintDataSource data;

	public DrawerStatusPrintout(PrintDataSource data) {
		this.data = data;
	}

	@Override
	public String getTitle() {
		return "Stan szuflady";
	}

	@Override
	public String[] getLines() {
		List<String> lines = new ArrayList<>();
		fields(lines, HEADER, "Kasjer", "uf_NazwiskoKasjera", "Numer kasjera", "uf_NumerKasjera", "Kasa", "uf_NumerKasy",
				"Początek zmiany", "uf_DataPoczatkuZmiany");
		fields(lines, CONTENT, "Utarg", "uf_Utarg", "Utarg bez zwrotów", "uf_UtargBezZwrotow", "Przychód", "uf_Przychod",
				"Rozchód", "uf_Rozchod", "Wpłaty", "uf_Wplaty", "Wypłaty", "uf_Wyplaty", "Ilość paragonów", "uf_IloscParagonow",
				"Anulowane paragony", "uf_IloscAnulowanychParagonow", "Faktury VAT", "uf_WartoscFakturVAT");
		if (data.getRowCount(NATIVE_HEADER) > 0 && !data.getValue(NATIVE_HEADER, "uf_WalutaRodzimaNazwa").isEmpty()) {
			lines.add(data.getValue(NATIVE_HEADER, "uf_WalutaRodzimaNazwa") + ": " + data.getValue(NATIVE_HEADER, "uf_WalutaRodzimaSuma"));
		}
		for (int i = 0; i < data.getRowCount(NATIVE_ITEMS); i++) {
			lines.add("   " + data.getIndexedValue(NATIVE_ITEMS, i, 0, "uf_WalutaRodzimaSrodekPlatniczyNazwa") + ": "
					+ data.getIndexedValue(NATIVE_ITEMS, i, 0, "uf_WalutaRodzimaSrodekPlatniczyWartosc"));
		}
		for (int i = 0; i < data.getRowCount(FOREIGN); i++) {
			lines.add(data.getIndexedValue(FOREIGN, i, 0, "uf_WalutaObcaNazwa") + ": " + data.getIndexedValue(FOREIGN, i, 0, "uf_WalutaObcaSuma"));
		}
		if (data.getRowCount(BILLS_HEADER) > 0) {
			lines.add("Rachunki (ilość / wartość): " + data.getValue(BILLS_HEADER, "uf_BillCountTotalValue"));
			for (int i = 0; i < data.getRowCount(BILLS); i++) {
				lines.add(data.getIndexedValue(BILLS, i, 0, "uf_BillByTypeName") + ": " + data.getIndexedValue(BILLS, i, 0, "uf_BillByTypeValue").trim());
			}
		}
		fields(lines, FOOTER, "Wydruk", "uf_DataRaportuDluga", "Wersja programu", "uf_WersjaProgramu");
		return lines.toArray(new String[0]);
	}

	/** "label: value" for each label and field name pair of the section. */
	private void fields(List<String> lines, String section, String... labelsAndFields) {
		if (data.getRowCount(section) <= 0) {
			return;
		}
		for (int i = 0; i + 1 < labelsAndFields.length; i += 2) {
			lines.add(labelsAndFields[i] + ": " + data.getValue(section, labelsAndFields[i + 1]));
		}
	}
}
