package unnamed;

import java.util.HashMap;

/**
 * Fields shared by the printouts made from templates.
 */
final class ReportUtils {

	private ReportUtils() {
	}

	/** The shop's name, address, NIP and phone under the section's "uf_Shop…" fields. */
	static void fillShopFields(String section, HashMap values, Shop shop) {
		values.put(section + "_uf_ShopName", shop.getName());
		values.put(section + "_uf_ShopStreet", shop.getStreet());
		values.put(section + "_uf_ShopPostalCode", shop.getPostalCode());
		values.put(section + "_uf_ShopCity", shop.getCity());
		values.put(section + "_uf_ShopNip", shop.getNip());
		values.put(section + "_uf_ShopPhone", shop.getPhone());
		values.put(section + "_uf_ShopAddress", shop.getStreet() + ", " + shop.getHouseNumber());
	}

	static void fillShopData(String section, HashMap values, Customer shop) {
		values.put(section + "_uf_ShopStreet", shop.getStreet());
		values.put(section + "_uf_ShopCity", shop.getCity());
		values.put(section + "_uf_ShopEmail", shop.getEmail());
		values.put(section + "_uf_ShopBdo", shop.getBdoNumber());
	}
}
