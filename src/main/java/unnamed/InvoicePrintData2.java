/*
 * Flattens an invoice document, its customer and tax payer, the issuing shop and optional
 * packaging data into one map of strings, which a print layout reads through the PrintDataSource
 * methods. The constructor does all of the work. It writes each value under a key built from a
 * section name, an optional row index and a field name, and it records in fields how many rows it
 * wrote to each section. getValue and getIndexedValue rebuild those keys to look values up.
 * getRowCount turns the counters and a few flags into the number of rows each section prints. The
 * same names and addresses are written several times, each wrapped at a different width for a
 * different layout, and nothing changes the map once the constructor returns.
 */
package unnamed;

import java.awt.Image;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Every getter reads state that the constructor fixed, and the two value getters return an empty
 * string instead of null for any key that was never written.
 */
public class InvoicePrintData2 implements PrintDataSource {

	/**
	 * Holds every printable value as a String. Single-row fields use keys of the form
	 * section_field, such as ds_General_uf_DocNumber, and table rows use section_index_field, such
	 * as ds_ProductTable_0_if_LineLp. A later put with the same key replaces the earlier value,
	 * and the constructor relies on this for fields it writes twice.
	 */
	private HashMap values = new HashMap();

	private String generalPrefix = "ds_General";

	private String additionalTabPrefix = "ds_AdditionalTab";

	private String additionalTabA4Prefix = "ds_AdditionalTabA4";

	private String productTablePrefix = "ds_ProductTable";

	private String packageTablePrefix = "ds_PackageTable";

	private String vatTablePrefix = "ds_VatTable";

	private String paymentPrefix = "ds_Payment";

	/**
	 * Each row counter below is also the next free row index of its section. getRowCount reports
	 * it as the number of rows to print.
	 */
	private int productLineCount = 0;

	private int vatRowCount = 0;

	private int packageRowCount = 0;

	private int additionalTabRowCount = 0;

	/**
	 * The three shop-name counters hold how many wrapped lines the shop name produced at widths
	 * 33, 57 and 85. getRowCount returns them for the ds_ShopName, ds_ShopName80 and A4 shop name
	 * sections.
	 */
	private int shopNameLineCount = 0;

	private int shopName80LineCount = 0;

	private int shopNameA4LineCount = 0;

	private int customerNameLineCount = 0;

	private int customerName80LineCount = 0;

	private int customerNameA4LineCount = 0;

	/**
	 * Number of lines in the tax payer's name wrapped at 85. It shares the ds_ShopNameA4 section
	 * with shopNameA4LineCount, so getRowCount prints the larger of the two.
	 */
	private int taxPayerNameA4LineCount = 0;

	/**
	 * Number of rows of at most 80 characters that the document comment was cut into; it stays
	 * zero for an empty comment.
	 */
	private int commentLineCount = 0;

	private int additionalTabA4RowCount = 0;

	private final String shopNameKey = "ds_ShopName";

	private final String shopName80Key = "ds_ShopName80";

	private final String shopNameA4Key = "ds_ShopNameA4";

	private final String customerNameKey = "ds_CustomerName";

	private final String customerName80Key = "ds_CustomerName80";

	private final String customerNameA4Key = "ds_CustomerNameA4";

	/**
	 * Vendor name section with two columns, each with its own counter below. Text1 rows carry the
	 * shop name and Text2 rows carry the tax payer name, both wrapped at 40.
	 */
	private String vendorNameTextPrefix = "ds_VendorTaxPayerName_2Tab950";

	private int vendorNameText2Count = 0;

	private int vendorNameText1Count = 0;

	/**
	 * Vendor additional section with two columns. Text1 holds the shop street, postal code with
	 * city, NIP and bank account. Text2 holds the tax payer's address lines and NIP, plus the
	 * vehicle rows when customer and tax payer are one party.
	 */
	private String vendorAdditionalTextPrefix = "ds_VendorTaxPayerAdditionalFields_2Tab950";

	private int vendorAdditionalText1Count = 0;

	private int vendorAdditionalText2Count = 0;

	/**
	 * Customer name rows wrapped at 40; getRowCount hides them when the customer is also the tax
	 * payer.
	 */
	private String customerTab950Prefix = "ds_CustomerName_Tab950";

	private int customerTab950RowCount = 0;

	/**
	 * Customer address, second address line, NIP and vehicle rows, one unwrapped row each.
	 */
	private String customerAdditionalTextPrefix = "ds_CustomerAdditionalFields_Tab950";
	private int customerAdditionalRowCount = 0;

	/**
	 * Tax payer block for the A4 layout: the name wrapped at 85, followed by the address, the
	 * second address line and the NIP.
	 */
	private String taxPayerTabA4Prefix = "ds_TaxPayer_TabA4";
	private int taxPayerTabA4RowCount = 0;

	/**
	 * Tax payer block for the narrow layout, built like the A4 block but wrapped at 33.
	 */
	private String taxPayerTab40Prefix = "ds_TaxPayer_Tab40";
	private int taxPayerTab40RowCount = 0;

	/**
	 * Customer block for the A4 layout: the name wrapped at 85, followed by the unwrapped address,
	 * NIP and vehicle rows.
	 */
	private String customerTabA4Prefix = "ds_Customer_TabA4";
	private int customerTabA4RowCount = 0;

	/**
	 * Customer block for the narrow layout, built like the A4 block but with the name wrapped at
	 * 33.
	 */
	private String customerTab40Prefix = "ds_Customer_Tab40";
	private int customerTab40RowCount = 0;

	/**
	 * True only when the customer and tax payer references both have an id and the two ids compare
	 * equal. It hides every customer section in getRowCount and makes the constructor copy the
	 * vehicle rows into the tax payer and vendor columns.
	 */
	private boolean isSameTaxPayer = false;

	/**
	 * Set when a non-empty duplicate number is passed in. It adds a second DocTableTab row and the
	 * single DocTableDuplicate row.
	 */
	boolean hasDuplicateNumber = false;

	/**
	 * Built from the payments in the constructor. If it stays empty, getRowCount reports zero rows
	 * for the payment section.
	 */
	private String paymentFormText = "";

	private String bdoPrefix = "ds_Bdo";

	/**
	 * Decides whether the ds_Bdo section prints its single row.
	 */
	boolean hasBdo = false;

	/**
	 * Copied from the constructor argument. When false, the package table reports zero rows,
	 * although its values are still filled in.
	 */
	boolean packageTableEnabled = true;

	@Override
	public String getValue(String sectionName, String dataName) {
		// Joins section and field with an underscore. For example, section ds_General and field
		// uf_DocNumber read the key ds_General_uf_DocNumber.
		String key = sectionName + "_" + dataName;
		String toReturn;
		toReturn = (String) values.get(key);
		if (toReturn == null)
			toReturn = "";
		return toReturn;
	}

	@Override
	public String getIndexedValue(String sectionName, int index, int posInLine, String dataName) {
		// The row index sits between section and field, so row 2 of ds_VatTable, field if_VatNet,
		// reads the key ds_VatTable_2_if_VatNet. posInLine plays no part in the key.
		String key = sectionName + "_" + index + "_" + dataName;
		String toReturn;
		toReturn = (String) values.get(key);
		if (toReturn == null)
			toReturn = "";
		return toReturn;
	}

	@Override
	public int getRowCount(String sectionName) {

		// Most branches match the section name ignoring case, and the first match wins. A name
		// that matches no branch falls through to zero rows.
		if (sectionName.compareToIgnoreCase(generalPrefix) == 0)
			return 1;
		if (sectionName.compareToIgnoreCase(productTablePrefix) == 0)
			return productLineCount;
		if (sectionName.compareToIgnoreCase(vatTablePrefix) == 0) {
			return vatRowCount;
		}
		if (sectionName.compareToIgnoreCase(packageTablePrefix) == 0) {
			if (packageTableEnabled) {
				return packageRowCount;
			} else {
				return 0;
			}
		}
		if (sectionName.compareToIgnoreCase(additionalTabPrefix) == 0) {
			return additionalTabRowCount;
		}
		if (sectionName.compareToIgnoreCase(additionalTabA4Prefix) == 0) {
			return additionalTabA4RowCount;
		}
		if (sectionName.compareToIgnoreCase("ds_AdditionalTab1") == 0) {
			return 1;
		}

		if (sectionName.compareToIgnoreCase(shopNameKey) == 0) {
			return shopNameLineCount;
		}
		if (sectionName.compareToIgnoreCase(shopName80Key) == 0) {
			return shopName80LineCount;
		}
		if (sectionName.compareToIgnoreCase(shopNameA4Key) == 0) {
			// Shop and tax payer names are printed side by side in this section, so it needs as
			// many rows as the longer column. Rows past the shorter column's count read as empty
			// strings. For example, 2 shop lines and 3 tax payer lines print 3 rows.
			return (shopNameA4LineCount > taxPayerNameA4LineCount) ? shopNameA4LineCount : taxPayerNameA4LineCount;
		}

		if (sectionName.compareToIgnoreCase(customerNameKey) == 0) {
			return customerNameLineCount;
		}
		if (sectionName.compareToIgnoreCase(customerName80Key) == 0) {
			return customerName80LineCount;
		}
		if (sectionName.compareToIgnoreCase(customerNameA4Key) == 0) {
			return customerNameA4LineCount;
		}

		if (sectionName.compareToIgnoreCase("ds_Comment") == 0) {
			return commentLineCount;
		}
		// The document number table prints the number row, plus a second row holding the duplicate
		// number when one was given.
		if (sectionName.compareToIgnoreCase("ds_DocTableTab") == 0) {
			if (hasDuplicateNumber)
				return 2;
			return 1;
		}

		if (sectionName.compareToIgnoreCase("ds_DocTableDuplicate") == 0) {
			if (hasDuplicateNumber)
				return 1;
			return 0;
		}

		// These two sections always print exactly one row, whatever their content.
		if (sectionName.compareToIgnoreCase("ds_VendorTaxPayerName_Tab950") == 0) {
			return 1;
		}

		if (sectionName.compareToIgnoreCase("ds_VendorTaxPayer_2Tab950") == 0) {
			return 1;
		}

		if (sectionName.compareToIgnoreCase(vendorNameTextPrefix) == 0) {
			// Two independently filled columns share these rows, so the longer column sets the
			// count, as in the A4 shop name section.
			return (vendorNameText1Count > vendorNameText2Count) ? vendorNameText1Count : vendorNameText2Count;
		}

		if (sectionName.compareToIgnoreCase(vendorAdditionalTextPrefix) == 0) {
			return (vendorAdditionalText1Count > vendorAdditionalText2Count) ? vendorAdditionalText1Count : vendorAdditionalText2Count;
		}

		// From here on, the customer sections print nothing when customer and tax payer are one
		// party; that party's data then appears through the tax payer and vendor sections.
		if (sectionName.compareToIgnoreCase("ds_Customer_Tab950") == 0) {
			if (isSameTaxPayer)
				return 0;
			return 1;
		}

		if (sectionName.compareToIgnoreCase(customerTab950Prefix) == 0) {
			if (isSameTaxPayer)
				return 0;
			return customerTab950RowCount;
		}

		if (sectionName.compareToIgnoreCase(customerAdditionalTextPrefix) == 0) {
			if (isSameTaxPayer)
				return 0;
			return customerAdditionalRowCount;
		}

		// The A4 and narrow tax payer and customer sections, and the payment section below, are
		// matched with compareTo, so their names must match in case exactly.
		if (sectionName.compareTo(taxPayerTabA4Prefix) == 0)
			return taxPayerTabA4RowCount;
		if (sectionName.compareTo(customerTabA4Prefix) == 0) {
			if (isSameTaxPayer)
				return 0;
			return customerTabA4RowCount;
		}

		if (sectionName.compareTo(taxPayerTab40Prefix) == 0)
			return taxPayerTab40RowCount;
		if (sectionName.compareTo(customerTab40Prefix) == 0) {
			if (isSameTaxPayer)
				return 0;
			return customerTab40RowCount;
		}

		// The payment section prints one row only when at least one payment other than money
		// transfer or other added text to paymentFormText.
		if (sectionName.compareTo(paymentPrefix) == 0)
			if (paymentFormText.length() > 0)
				return 1;
			else
				return 0;

		// Single row, printed only when hasBdo was set in the constructor.
		if (sectionName.compareToIgnoreCase(bdoPrefix) == 0) {
			if (hasBdo)
				return 1;
			return 0;
		}

		return 0;
	}

	/**
	 * Every section is reported as having one segment, whatever its name.
	 */
	@Override
	public int getSegmentCount(String arg0) {
		return 1;
	}

	/**
	 * Every option is reported visible, so the layout cannot hide anything through this method.
	 */
	@Override
	public boolean isVisible(String optionName) {

		return true;
	}

	/**
	 * No images are provided: the method returns null for every section and field, and getObject
	 * forwards its calls here.
	 */
	public Image getImage(String arg0, String arg1) {

		return null;
	}

	/**
	 * 
	 * @param document
	 *            Dokument faktury ze wszystkimi danymi
	 * @param customer
	 *            Band klienta
	 * @param taxPayer
	 *            Band nabywcy
	 * @param shop
	 *            Band wystawcy
	 * @param docNumber
	 *            Numer faktury
	 * @param posName
	 *            Nazwa kasy
	 * @param cashierName
	 *            Nazwa kasjera
	 * @param duplicateNumber
	 *            Numer faktury duplikatu
	 * @param allowSurcharge
	 *            Czy wyświetlać narzuty
	 * @param packageTableEnabled
	 *            Czy wyświetlać rozliczenie opakowań
	 * @param packagingData
	 *            Dane zwrotu opakowań
	 */
	public InvoicePrintData2(InvoiceDocument2 document, Party customer, Party taxPayer, Customer shop, String docNumber, String posName, String cashierName,
			String duplicateNumber, boolean allowSurcharge, boolean packageTableEnabled, DataRow packagingData) {

		// Only getRowCount reads this flag; the package table values further down are filled in
		// either way.
		this.packageTableEnabled = packageTableEnabled;
		// Both checks must pass, so an empty BDO number leaves hasBdo false whatever the config
		// says.
		if (shop.getBdoNumber().length() > 0) {
			if (AppLauncher.getConfig().isBdoEnabled() == true) {
				hasBdo = true;
			}
		}

		try {
			// The ids are compared only when both references carry one. A DataException while
			// reading them is printed and leaves isSameTaxPayer false.
			if (document.getCustomerRef().getId() != null) {
				if (document.getTaxPayerRef().getId() != null) {
					if (document.getCustomerRef().getId().compareTo(document.getTaxPayerRef().getId()) == 0) {
						isSameTaxPayer = true;
					}
				}
			}
		} catch (DataException e) {
			e.printStackTrace();
		}

		// A null or empty duplicate number leaves hasDuplicateNumber false, so the duplicate rows
		// are neither written nor counted.
		if ((duplicateNumber != null) && (duplicateNumber.length() > 0)) {
			hasDuplicateNumber = true;
		}

		// Line breaks in the shop name become spaces for this single-line field; the wrapped name
		// sections further down use the raw name.
		values.put(generalPrefix + "_uf_ShopName", shop.getName().replace("\n", " "));

		values.put(generalPrefix + "_uf_ShopStreet", shop.getStreet());
		values.put(generalPrefix + "_uf_ShopPostalCode", shop.getPostalCode());
		values.put(generalPrefix + "_uf_ShopCity", shop.getCity());
		values.put(generalPrefix + "_uf_ShopNip", shop.getNip());
		values.put(generalPrefix + "_uf_ShopBankName", shop.getBankName());
		values.put(generalPrefix + "_uf_ShopBankAccountNo", shop.getBankAccountNo());
		values.put(generalPrefix + "_uf_ShopPhone", shop.getPhone());

		// Composite single-line fields join their two parts with a comma and a space.
		values.put(generalPrefix + "_uf_ShopAddress", shop.getStreet() + ", " + shop.getAddressLine2());
		values.put(generalPrefix + "_uf_ShopBankAccount", shop.getBankName() + ", " + shop.getBankAccountNo());

		values.put(bdoPrefix + "_uf_bdo", shop.getBdoNumber());

		// dane nabywcy

		values.put(generalPrefix + "_uf_CustomerName", customer.getName());
		// The customer's name, NIP and address written here are written again after the tax payer
		// blocks, and the address is then replaced by the address plus the second address line.
		values.put(generalPrefix + "_uf_CustomerAbbrevName", customer.getAbbrevName());
		values.put(generalPrefix + "_uf_CustomerStreet", customer.getStreet());
		values.put(generalPrefix + "_uf_CustomerPostalCode", customer.getPostalCode());
		values.put(generalPrefix + "_uf_CustomerCity", customer.getCity());
		values.put(generalPrefix + "_uf_CustomerNip", customer.getNip());
		values.put(generalPrefix + "_uf_CustomerAddress", customer.getAddress());

		values.put(generalPrefix + "_uf_TaxPayerAddress", taxPayer.getAddress());
		values.put(generalPrefix + "_uf_TaxPayerNip", taxPayer.getNip());

		// AdditionalTab1 always reports one row, so its only value sits at index 0. AdditionalTab
		// starts with an address row and a NIP row, so it has at least two rows before any vehicle
		// data.
		values.put("ds_AdditionalTab1_0_uf_CustomerName", customer.getName());
		values.put(additionalTabPrefix + "_" + additionalTabRowCount + "_if_CustomerText", customer.getAddress());
		additionalTabRowCount++;
		values.put(additionalTabPrefix + "_" + additionalTabRowCount + "_if_CustomerText", "NIP:     " + customer.getNip());
		additionalTabRowCount++;

		// Dodaję dane do AdditionalTab

		if (document.getVehicleInfo().getDriver() != null) {
			// Each vehicle field adds a labelled row only when it is non-null and non-empty, and
			// takes the next free index, so rows stay contiguous whatever fields are absent. For
			// example, a driver and remarks alone bring the section to 4 rows.
			if (document.getVehicleInfo().getDriver().length() > 0) {
				values.put(additionalTabPrefix + "_" + additionalTabRowCount + "_if_CustomerText",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Kierowca") + document.getVehicleInfo().getDriver());
				additionalTabRowCount++;
			}
		}

		if (document.getVehicleInfo().getRegistrationNumber() != null) {
			if (document.getVehicleInfo().getRegistrationNumber().length() > 0) {
				values.put(additionalTabPrefix + "_" + additionalTabRowCount + "_if_CustomerText",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.NrRejestracyjny") + document.getVehicleInfo().getRegistrationNumber());
				additionalTabRowCount++;
			}
		}

		if (document.getVehicleInfo().getOdometer() != null) {
			if (document.getVehicleInfo().getOdometer().length() > 0) {
				values.put(additionalTabPrefix + "_" + additionalTabRowCount + "_if_CustomerText",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.StanLicznika") + document.getVehicleInfo().getOdometer());
				additionalTabRowCount++;
			}
		}

		if (document.getVehicleInfo().getCarType() != null) {
			if (document.getVehicleInfo().getCarType().length() > 0) {
				values.put(additionalTabPrefix + "_" + additionalTabRowCount + "_if_CustomerText",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.RodzajSamochodu") + document.getVehicleInfo().getCarType());
				additionalTabRowCount++;
			}
		}

		if (document.getVehicleInfo().getRemarks() != null) {
			if (document.getVehicleInfo().getRemarks().length() > 0) {
				values.put(additionalTabPrefix + "_" + additionalTabRowCount + "_if_CustomerText",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Uwagi") + document.getVehicleInfo().getRemarks());
				additionalTabRowCount++;
			}
		}

		// Dodaję dane do ds_AdditionalTabA4

		values.put(additionalTabA4Prefix + "_" + additionalTabA4RowCount + "_if_CustomerText", customer.getAddress());
		additionalTabA4RowCount++;
		// The A4 variant repeats the same rows with the same skipping rule. It uses a different
		// NIP label and spreads long registration numbers and remarks over several rows.
		values.put(additionalTabA4Prefix + "_" + additionalTabA4RowCount + "_if_CustomerText",
				LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Nip2") + customer.getNip());
		additionalTabA4RowCount++;

		if (document.getVehicleInfo().getDriver() != null) {
			if (document.getVehicleInfo().getDriver().length() > 0) {
				values.put(additionalTabA4Prefix + "_" + additionalTabA4RowCount + "_if_CustomerText",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Kierowca") + document.getVehicleInfo().getDriver());
				additionalTabA4RowCount++;
			}
		}

		if (document.getVehicleInfo().getRegistrationNumber() != null) {
			if (document.getVehicleInfo().getRegistrationNumber().length() > 0) {
				String stringToTest = LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.NrRejestracyjny");
				String tempStr = "";
				String[] subStrings = null;
				int argsLines = 1;

				// The first row holds the label followed by as much of the value as fits in 85
				// characters in total; the rest is wrapped at 85 into unlabelled continuation
				// rows. For example, a 10-character label and a 100-character number put 75
				// characters on the first row and pass the other 25 to wrapText.
				if (document.getVehicleInfo().getRegistrationNumber().length() > 85 - stringToTest.length()) {
					tempStr = document.getVehicleInfo().getRegistrationNumber().substring(0, 85 - stringToTest.length());
					subStrings = ThreadUtils.wrapText(document.getVehicleInfo().getRegistrationNumber().substring(85 - stringToTest.length()), 85);
					argsLines = argsLines + subStrings.length;
				} else {
					tempStr = document.getVehicleInfo().getRegistrationNumber();
				}
				values.put(additionalTabA4Prefix + "_" + additionalTabA4RowCount + "_if_CustomerText", stringToTest + tempStr);
				if (subStrings != null) {
					for (int i = 0; i < subStrings.length; i++) {
						// Continuation rows take the indices right after the first row, which is
						// why the counter is advanced only afterwards, by the total number of
						// rows.
						values.put(additionalTabA4Prefix + "_" + (additionalTabA4RowCount + i + 1) + "_if_CustomerText", subStrings[i]);
					}
				}
				// argsLines is 1 plus the number of continuation rows, which leaves the counter on
				// the next free index.
				additionalTabA4RowCount += argsLines;
			}
		}

		if (document.getVehicleInfo().getOdometer() != null) {
			if (document.getVehicleInfo().getOdometer().length() > 0) {
				values.put(additionalTabA4Prefix + "_" + additionalTabA4RowCount + "_if_CustomerText",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.StanLicznika") + document.getVehicleInfo().getOdometer());
				additionalTabA4RowCount++;
			}
		}

		if (document.getVehicleInfo().getCarType() != null) {
			if (document.getVehicleInfo().getCarType().length() > 0) {
				values.put(additionalTabA4Prefix + "_" + additionalTabA4RowCount + "_if_CustomerText",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.RodzajSamochodu") + document.getVehicleInfo().getCarType());
				additionalTabA4RowCount++;
			}
		}

		if (document.getVehicleInfo().getRemarks() != null) {
			if (document.getVehicleInfo().getRemarks().length() > 0) {
				String stringToTest = LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Uwagi");
				String tempStr = "";
				String[] subStrings = null;
				int argsLines = 1;

				// Remarks are split the same way as the registration number, measured against the
				// remarks label instead.
				if (document.getVehicleInfo().getRemarks().length() > 85 - stringToTest.length()) {
					tempStr = document.getVehicleInfo().getRemarks().substring(0, 85 - stringToTest.length());
					subStrings = ThreadUtils.wrapText(document.getVehicleInfo().getRemarks().substring(85 - stringToTest.length()), 85);
					argsLines = argsLines + subStrings.length;
				} else {
					tempStr = document.getVehicleInfo().getRemarks();
				}
				values.put(additionalTabA4Prefix + "_" + additionalTabA4RowCount + "_if_CustomerText", stringToTest + tempStr);
				if (subStrings != null) {
					for (int i = 0; i < subStrings.length; i++) {
						values.put(additionalTabA4Prefix + "_" + (additionalTabA4RowCount + i + 1) + "_if_CustomerText", subStrings[i]);
					}
				}
				additionalTabA4RowCount += argsLines;
			}
		}

		// dane firmy wystawiającej fakturę = sprzedawca

		String[] lines = ThreadUtils.wrapText(shop.getName(), 33);
		// The shop name is wrapped at 33, 57 and 85 into three separate sections, and each line
		// count is stored so that getRowCount can size its section.
		shopNameLineCount = lines.length;
		for (int i = 0; i < lines.length; i++)
			values.put("ds_ShopName_" + i + "_uf_ShopName", lines[i]);

		lines = ThreadUtils.wrapText(shop.getName(), 57);
		shopName80LineCount = lines.length;
		for (int i = 0; i < lines.length; i++)
			values.put("ds_ShopName80_" + i + "_uf_ShopName", lines[i]);

		lines = ThreadUtils.wrapText(shop.getName(), 85);
		shopNameA4LineCount = lines.length;
		for (int i = 0; i < lines.length; i++)
			values.put("ds_ShopNameA4_" + i + "_uf_ShopName", lines[i]);

		// The tax payer name goes into the same A4 section as the shop name under a different
		// field, so the two names pair up row by row.
		lines = ThreadUtils.wrapText(taxPayer.getName(), 85);
		taxPayerNameA4LineCount = lines.length;
		for (int i = 0; i < lines.length; i++)
			values.put("ds_ShopNameA4_" + i + "_uf_TaxPayerName", lines[i]);

		// The customer name is wrapped at the same three widths into its own sections.
		lines = ThreadUtils.wrapText(customer.getName(), 33);
		customerNameLineCount = lines.length;
		for (int i = 0; i < lines.length; i++)
			values.put("ds_CustomerName_" + i + "_uf_CustomerName", lines[i]);

		lines = ThreadUtils.wrapText(customer.getName(), 57);
		customerName80LineCount = lines.length;
		for (int i = 0; i < lines.length; i++)
			values.put("ds_CustomerName80_" + i + "_uf_CustomerName", lines[i]);

		lines = ThreadUtils.wrapText(customer.getName(), 85);
		customerNameA4LineCount = lines.length;
		for (int i = 0; i < lines.length; i++)
			values.put("ds_CustomerNameA4_" + i + "_uf_CustomerName", lines[i]);

		values.put(generalPrefix + "_uf_DocNumber", docNumber);
		// The label in front of the number depends on the invoice kind. rrkFakturaDoParagonuZNIP
		// and rrkDlaOsobyFizycznej each get their own label, and every other kind gets the default
		// one.
		if (document.getInvoiceKind() == InvoiceKind.rrkFakturaDoParagonuZNIP) {
			values.put("ds_DocTableTab_0_uf_DocNumber", LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Faktura_nr_z_nip") + " " + docNumber);
		} else if (document.getInvoiceKind() == InvoiceKind.rrkDlaOsobyFizycznej) {
			values.put("ds_DocTableTab_0_uf_DocNumber", LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Faktura_dla_fizycznej") + " " + docNumber);
		} else {
			values.put("ds_DocTableTab_0_uf_DocNumber", LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Faktura_nr") + " " + docNumber);
		}

		// The duplicate number is written as the second DocTableTab row and as the single
		// DocTableDuplicate row, matching the counts getRowCount reports when hasDuplicateNumber
		// is set.
		if (hasDuplicateNumber) {
			values.put("ds_DocTableTab_1_uf_DocNumber", duplicateNumber);
			values.put("ds_DocTableDuplicate_0_uf_DocDublicate", duplicateNumber);
		}

		// Issue and sale dates use day, month and four-digit year separated by dots.
		values.put(generalPrefix + "_uf_DocDate", document.getIssueDate().format("dd.MM.yyyy"));
		values.put(generalPrefix + "_uf_DocDateOfSale", document.getSaleDate().format("dd.MM.yyyy"));
		values.put(generalPrefix + "_uf_DocPosName", posName);

		try {
			// The sale type text is looked up by its code. Any exception is printed and logged as
			// a warning, and the field stays unset, so it reads as empty.
			values.put(generalPrefix + "_uf_InvoiceSaleType", ReasonTexts.getText(document.getSaleType().getCode()));
		} catch (Exception e) {
			e.printStackTrace();
			AppLauncher.getLogger().log(Level.WARNING, e.getMessage(), e);
		}

		// tekst1 to tekst3 describe the tax payer and tekst4 to tekst8 the shop. tekst1, tekst2,
		// tekst2EXT and tekst3 are reused for the customer further down.
		String tekst1 = taxPayer.getName();
		String tekst2 = taxPayer.getAddress();
		String tekst2EXT = taxPayer.getAddressLine2();
		String tekst3 = taxPayer.getNip();

		String tekst4 = shop.getName();
		String tekst5 = shop.getStreet();
		String tekst6 = shop.getPostalCode() + " " + shop.getCity();
		String tekst7 = shop.getNip();
		String tekst8 = shop.getBankAccountNo();

		// The tax payer address and NIP repeat the values written near the top; the name is new
		// here.
		values.put(generalPrefix + "_uf_TaxPayerName", tekst1);
		values.put(generalPrefix + "_uf_TaxPayerAddress", tekst2);
		values.put(generalPrefix + "_uf_TaxPayerNip", tekst3);

		// Shop name lines fill the Text1 column and tax payer name lines fill the Text2 column of
		// the vendor name section, each column with its own counter.
		String tabela[] = ThreadUtils.wrapText(tekst4, 40);
		for (int i = 0; i < tabela.length; i++) {
			values.put(vendorNameTextPrefix + "_" + vendorNameText1Count + "_if_Text1", tabela[i]);
			vendorNameText1Count++;
		}

		tabela = ThreadUtils.wrapText(tekst1, 40);
		for (int i = 0; i < tabela.length; i++) {
			values.put(vendorNameTextPrefix + "_" + vendorNameText2Count + "_if_Text2", tabela[i]);
			vendorNameText2Count++;
		}

		// The A4 and narrow tax payer blocks start with the name. The loop index serves as the row
		// index because both counters are still zero at this point.
		tabela = ThreadUtils.wrapText(tekst1, 85);
		for (int i = 0; i < tabela.length; i++) {
			values.put(taxPayerTabA4Prefix + "_" + (i) + "_if_Text1", tabela[i]);
			taxPayerTabA4RowCount++;
		}

		tabela = ThreadUtils.wrapText(tekst1, 33);
		for (int i = 0; i < tabela.length; i++) {
			values.put(taxPayerTab40Prefix + "_" + (i) + "_if_Text1", tabela[i]);
			taxPayerTab40RowCount++;
		}

		// The tax payer address is added only when non-empty, to all three tax payer blocks, each
		// wrapped at its own width and placed after the name rows.
		if (tekst2.length() > 0) {
			tabela = ThreadUtils.wrapText(tekst2, 40);
			for (int i = 0; i < tabela.length; i++) {
				values.put(vendorAdditionalTextPrefix + "_" + vendorAdditionalText2Count + "_if_Text2", tabela[i]);
				vendorAdditionalText2Count++;
			}
			tabela = ThreadUtils.wrapText(tekst2, 85);
			for (int i = 0; i < tabela.length; i++) {
				values.put(taxPayerTabA4Prefix + "_" + taxPayerTabA4RowCount + "_if_Text1", tabela[i]);
				taxPayerTabA4RowCount++;

			}
			tabela = ThreadUtils.wrapText(tekst2, 33);
			for (int i = 0; i < tabela.length; i++) {
				values.put(taxPayerTab40Prefix + "_" + taxPayerTab40RowCount + "_if_Text1", tabela[i]);
				taxPayerTab40RowCount++;

			}
		}
		// The shop street, and below it the postal code with city, NIP and bank account, go only
		// into the Text1 column of the vendor additional section.
		if (tekst5.length() > 0) {
			tabela = ThreadUtils.wrapText(tekst5, 40);
			for (int i = 0; i < tabela.length; i++) {
				values.put(vendorAdditionalTextPrefix + "_" + vendorAdditionalText1Count + "_if_Text1", tabela[i]);
				vendorAdditionalText1Count++;
			}
		}
		// The second address line is skipped only when it is exactly one space; any other value is
		// wrapped and added to the three tax payer blocks.
		if (!tekst2EXT.equals(" ")) {
			tabela = ThreadUtils.wrapText(tekst2EXT, 40);
			for (int i = 0; i < tabela.length; i++) {
				values.put(vendorAdditionalTextPrefix + "_" + vendorAdditionalText2Count + "_if_Text2", tabela[i]);
				vendorAdditionalText2Count++;
			}
			tabela = ThreadUtils.wrapText(tekst2EXT, 85);
			for (int i = 0; i < tabela.length; i++) {
				values.put(taxPayerTabA4Prefix + "_" + taxPayerTabA4RowCount + "_if_Text1", tabela[i]);
				taxPayerTabA4RowCount++;

			}
			tabela = ThreadUtils.wrapText(tekst2EXT, 33);
			for (int i = 0; i < tabela.length; i++) {
				values.put(taxPayerTab40Prefix + "_" + taxPayerTab40RowCount + "_if_Text1", tabela[i]);
				taxPayerTab40RowCount++;
			}
		}

		// tekst6 joins postal code and city with a space, so it equals a single space exactly when
		// both parts are empty, and then no row is added.
		if (!tekst6.equals(" ")) {
			tabela = ThreadUtils.wrapText(tekst6, 40);
			for (int i = 0; i < tabela.length; i++) {
				values.put(vendorAdditionalTextPrefix + "_" + vendorAdditionalText1Count + "_if_Text1", tabela[i]);
				vendorAdditionalText1Count++;
			}
		}

		// The labelled tax payer NIP is added as one unwrapped row to each of the three tax payer
		// blocks.
		if (tekst3.length() > 0) {
			values.put(vendorAdditionalTextPrefix + "_" + vendorAdditionalText2Count + "_if_Text2",
					LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Nip") + tekst3);
			vendorAdditionalText2Count++;

			values.put(taxPayerTabA4Prefix + "_" + taxPayerTabA4RowCount + "_if_Text1", LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Nip") + tekst3);
			taxPayerTabA4RowCount++;

			values.put(taxPayerTab40Prefix + "_" + taxPayerTab40RowCount + "_if_Text1", LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Nip") + tekst3);
			taxPayerTab40RowCount++;
		}

		// Shop NIP and bank account are added unwrapped, each only when non-empty.
		if (tekst7.length() > 0) {
			values.put(vendorAdditionalTextPrefix + "_" + vendorAdditionalText1Count + "_if_Text1",
					LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Nip") + tekst7);
			vendorAdditionalText1Count++;
		}
		if (tekst8.length() > 0) {
			values.put(vendorAdditionalTextPrefix + "_" + vendorAdditionalText1Count + "_if_Text1",
					LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.NrKonta") + tekst8);
			vendorAdditionalText1Count++;
		}

		// dane kupującego

		tekst1 = customer.getName();
		// From here on, tekst1, tekst2, tekst2EXT and tekst3 hold the customer's name, address,
		// second address line and NIP.
		tekst3 = customer.getNip();

		tekst2EXT = customer.getAddressLine2();
		tekst2 = customer.getAddress();

		// These replace the customer values written near the top; the address now carries the
		// second address line after a comma.
		values.put(generalPrefix + "_uf_CustomerName", tekst1);
		values.put(generalPrefix + "_uf_CustomerNip", tekst3);
		values.put(generalPrefix + "_uf_CustomerAddress", tekst2 + ", " + customer.getAddressLine2());

		// wiersze tabeli tekstowych

		tabela = ThreadUtils.wrapText(tekst1, 40);
		// The customer name opens three sections, wrapped at 40, 85 and 33. The additional section
		// has no name row.
		for (int i = 0; i < tabela.length; i++) {
			values.put(customerTab950Prefix + "_" + (customerTab950RowCount) + "_if_Text1", tabela[i]);
			customerTab950RowCount++;
		}

		tabela = ThreadUtils.wrapText(tekst1, 85);
		for (int i = 0; i < tabela.length; i++) {
			values.put(customerTabA4Prefix + "_" + (customerTabA4RowCount) + "_if_Text1", tabela[i]);
			customerTabA4RowCount++;
		}

		tabela = ThreadUtils.wrapText(tekst1, 33);
		for (int i = 0; i < tabela.length; i++) {
			values.put(customerTab40Prefix + "_" + customerTab40RowCount + "_if_Text1", tabela[i]);
			customerTab40RowCount++;
		}

		// Pozostałe dane kupującego

		if (tekst2.length() > 0) {
			// Address, second address line and NIP each become one unwrapped row in the
			// additional, A4 and narrow customer sections. The second line follows the same
			// single-space rule as for the tax payer.
			values.put(customerAdditionalTextPrefix + "_" + (customerAdditionalRowCount) + "_if_Text1", tekst2);
			customerAdditionalRowCount++;

			values.put(customerTabA4Prefix + "_" + (customerTabA4RowCount) + "_if_Text1", tekst2);
			customerTabA4RowCount++;

			values.put(customerTab40Prefix + "_" + (customerTab40RowCount) + "_if_Text1", tekst2);
			customerTab40RowCount++;
		}
		if (!tekst2EXT.equals(" ")) {
			values.put(customerAdditionalTextPrefix + "_" + (customerAdditionalRowCount) + "_if_Text1", tekst2EXT);
			customerAdditionalRowCount++;

			values.put(customerTabA4Prefix + "_" + (customerTabA4RowCount) + "_if_Text1", tekst2EXT);
			customerTabA4RowCount++;

			values.put(customerTab40Prefix + "_" + (customerTab40RowCount) + "_if_Text1", tekst2EXT);
			customerTab40RowCount++;
		}

		if (tekst3.length() > 0) {
			values.put(customerAdditionalTextPrefix + "_" + (customerAdditionalRowCount) + "_if_Text1",
					LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Nip") + tekst3);
			customerAdditionalRowCount++;

			values.put(customerTabA4Prefix + "_" + (customerTabA4RowCount) + "_if_Text1", LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Nip") + tekst3);
			customerTabA4RowCount++;

			values.put(customerTab40Prefix + "_" + (customerTab40RowCount) + "_if_Text1", LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Nip") + tekst3);
			customerTab40RowCount++;
		}

		// wasPayment makes fillEmptyPaymentRows run only once, just before the first vehicle field
		// that is present, so a blank row separates the party's own data from the vehicle rows.
		// With no vehicle data, no blank row is added.
		String tekst = document.getVehicleInfo().getDriver();
		boolean wasPayment = false;
		if (tekst != null) {
			if (tekst.length() > 0) {
				if (!wasPayment) {
					fillEmptyPaymentRows();
					wasPayment = true;
				}
				values.put(customerAdditionalTextPrefix + "_" + customerAdditionalRowCount + "_if_Text1",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Kierowca") + tekst);
				customerAdditionalRowCount++;

				values.put(customerTabA4Prefix + "_" + (customerTabA4RowCount) + "_if_Text1", LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Kierowca") + tekst);
				customerTabA4RowCount++;

				values.put(customerTab40Prefix + "_" + (customerTab40RowCount) + "_if_Text1", LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Kierowca") + tekst);
				customerTab40RowCount++;

				// When the customer is also the tax payer, the getRowCount methods hide the
				// customer sections, so the vehicle rows are copied into the tax payer and vendor
				// Text2 columns to keep them visible.
				if (isSameTaxPayer) {
					values.put(vendorAdditionalTextPrefix + "_" + vendorAdditionalText2Count + "_if_Text2",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Kierowca") + tekst);
					vendorAdditionalText2Count++;

					values.put(taxPayerTabA4Prefix + "_" + taxPayerTabA4RowCount + "_if_Text1",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Kierowca") + tekst);
					taxPayerTabA4RowCount++;

					values.put(taxPayerTab40Prefix + "_" + taxPayerTab40RowCount + "_if_Text1",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Kierowca") + tekst);
					taxPayerTab40RowCount++;
				}
			}
		}

		tekst = document.getVehicleInfo().getRegistrationNumber();
		if (tekst != null) {
			if (tekst.length() > 0) {
				if (!wasPayment) {
					fillEmptyPaymentRows();
					wasPayment = true;
				}
				values.put(customerAdditionalTextPrefix + "_" + customerAdditionalRowCount + "_if_Text1",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.NrRejestracyjny") + tekst);
				customerAdditionalRowCount++;

				values.put(customerTabA4Prefix + "_" + (customerTabA4RowCount) + "_if_Text1",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.NrRejestracyjny") + tekst);
				customerTabA4RowCount++;

				values.put(customerTab40Prefix + "_" + (customerTab40RowCount) + "_if_Text1",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.NrRejestracyjny") + tekst);
				customerTab40RowCount++;

				if (isSameTaxPayer) {
					values.put(vendorAdditionalTextPrefix + "_" + vendorAdditionalText2Count + "_if_Text2",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.NrRejestracyjny") + tekst);
					vendorAdditionalText2Count++;

					values.put(taxPayerTabA4Prefix + "_" + taxPayerTabA4RowCount + "_if_Text1",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.NrRejestracyjny") + tekst);
					taxPayerTabA4RowCount++;

					values.put(taxPayerTab40Prefix + "_" + taxPayerTab40RowCount + "_if_Text1",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.NrRejestracyjny") + tekst);
					taxPayerTab40RowCount++;

				}
			}
		}

		tekst = document.getVehicleInfo().getOdometer();
		if (tekst != null) {
			if (tekst.length() > 0) {
				if (!wasPayment) {
					fillEmptyPaymentRows();
					wasPayment = true;
				}
				values.put(customerAdditionalTextPrefix + "_" + customerAdditionalRowCount + "_if_Text1",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.StanLicznika") + tekst);
				customerAdditionalRowCount++;

				// The A4 customer and tax payer blocks label the odometer with Licznik, while
				// every other section uses StanLicznika.
				values.put(customerTabA4Prefix + "_" + (customerTabA4RowCount) + "_if_Text1", LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Licznik") + tekst);
				customerTabA4RowCount++;

				values.put(customerTab40Prefix + "_" + (customerTab40RowCount) + "_if_Text1",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.StanLicznika") + tekst);
				customerTab40RowCount++;

				if (isSameTaxPayer) {
					values.put(vendorAdditionalTextPrefix + "_" + vendorAdditionalText2Count + "_if_Text2",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.StanLicznika") + tekst);
					vendorAdditionalText2Count++;

					values.put(taxPayerTabA4Prefix + "_" + taxPayerTabA4RowCount + "_if_Text1",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Licznik") + tekst);
					taxPayerTabA4RowCount++;

					values.put(taxPayerTab40Prefix + "_" + taxPayerTab40RowCount + "_if_Text1",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.StanLicznika") + tekst);
					taxPayerTab40RowCount++;
				}
			}
		}

		tekst = document.getVehicleInfo().getCarType();
		if (tekst != null) {
			if (tekst.length() > 0) {
				if (!wasPayment) {
					fillEmptyPaymentRows();
					wasPayment = true;
				}
				values.put(customerAdditionalTextPrefix + "_" + customerAdditionalRowCount + "_if_Text1",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.RodzajSamochodu") + tekst);
				customerAdditionalRowCount++;

				values.put(customerTabA4Prefix + "_" + (customerTabA4RowCount) + "_if_Text1",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.RodzajSamochodu") + tekst);
				customerTabA4RowCount++;

				values.put(customerTab40Prefix + "_" + (customerTab40RowCount) + "_if_Text1",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.RodzajSamochodu") + tekst);
				customerTab40RowCount++;

				if (isSameTaxPayer) {
					values.put(vendorAdditionalTextPrefix + "_" + vendorAdditionalText2Count + "_if_Text2",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.RodzajSamochodu") + tekst);
					vendorAdditionalText2Count++;

					values.put(taxPayerTabA4Prefix + "_" + taxPayerTabA4RowCount + "_if_Text1",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.RodzajSamochodu") + tekst);
					taxPayerTabA4RowCount++;

					values.put(taxPayerTab40Prefix + "_" + taxPayerTab40RowCount + "_if_Text1",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.RodzajSamochodu") + tekst);
					taxPayerTab40RowCount++;
				}
			}
		}

		tekst = document.getVehicleInfo().getRemarks();
		if (tekst != null) {
			if (tekst.length() > 0) {
				if (!wasPayment) {
					fillEmptyPaymentRows();
					wasPayment = true;
				}
				values.put(customerAdditionalTextPrefix + "_" + customerAdditionalRowCount + "_if_Text1",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Uwagi") + tekst);
				customerAdditionalRowCount++;

				values.put(customerTabA4Prefix + "_" + customerTabA4RowCount + "_if_Text1",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Uwagi") + tekst);
				customerTabA4RowCount++;

				values.put(customerTab40Prefix + "_" + customerTab40RowCount + "_if_Text1",
						LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Uwagi") + tekst);
				customerTab40RowCount++;

				if (isSameTaxPayer) {
					values.put(vendorAdditionalTextPrefix + "_" + vendorAdditionalText2Count + "_if_Text2",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Uwagi") + tekst);
					vendorAdditionalText2Count++;

					values.put(taxPayerTabA4Prefix + "_" + taxPayerTabA4RowCount + "_if_Text1",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Uwagi") + tekst);
					taxPayerTabA4RowCount++;

					values.put(taxPayerTab40Prefix + "_" + taxPayerTab40RowCount + "_if_Text1",
							LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Uwagi") + tekst);
					taxPayerTab40RowCount++;
				}

			}
		}

		// wiersz dokumentów źródłowych

		try {

			// A source document id other than -1 on the first receipt means there are base receipt
			// numbers to print; otherwise both fields are written empty. A LineException while
			// reading the receipt is printed and leaves both fields unset.
			if (document.getReceipt(0).getSourceDocumentId() != -1) {
				values.put(generalPrefix + "_uf_BaseReceiptDocNumber", "" + document.getBaseReceiptDocNumbers());
				values.put(generalPrefix + "_uf_BaseReceiptFiscalNumbers", "" + document.getBaseReceiptFiscalNumbers());
			} else {
				values.put(generalPrefix + "_uf_BaseReceiptDocNumber", "");
				values.put(generalPrefix + "_uf_BaseReceiptFiscalNumbers", "");
			}
		} catch (LineException e) {
			e.printStackTrace();
		}

		// The first receipt's card code is masked first when the application context asks for
		// masked codes. Any exception leaves the field unset, so it reads as empty.
		try {
			if (document.getReceipt(0).getCustomerCardCode() != null) {
				String cardCode = document.getReceipt(0).getCustomerCardCode();
				if (AppContext.get().isCardCodeMasked()) {
					cardCode = CardCodes.mask(cardCode);
				}
				values.put(generalPrefix + "_uf_BaseReceiptCustomerCardCode", cardCode);
			} else {
				values.put(generalPrefix + "_uf_BaseReceiptCustomerCardCode", "");
			}
		} catch (Exception e) {
		}

		values.put(generalPrefix + "_uf_BaseReceiptDocNrTxt", "" + document.getBaseReceiptDocNrText());

		// A positive discount total prints under the discount title. A negative one prints negated
		// under the surcharge title, but only when surcharges are allowed, so -5.00 prints as
		// 5.00. The currency field is written for any non-zero total.
		INumber discountSum = document.getDiscountTotal();
		if (!discountSum.isZero()) {
			if (discountSum.isPositive()) {
				values.put(generalPrefix + "_uf_DiscountTitle", LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Rabat"));
				values.put(generalPrefix + "_uf_DiscountValue", discountSum.toStringFormatted("0.00"));
			} else if (allowSurcharge) {
				values.put(generalPrefix + "_uf_DiscountTitle", LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Narzut"));
				values.put(generalPrefix + "_uf_DiscountValue", discountSum.negate().toStringFormatted("0.00"));
			}
			values.put(generalPrefix + "_uf_DiscountCurrenct", "zł");
		}

		// The invoice value is the document total less the excluded total: a total of 120.00 with
		// 20.00 excluded prints 100.00.
		INumber docValueTotal = document.getTotal().subtract(document.getExcludedTotal());
		boolean isPaidOnDate = false;
		// Any payment type other than money transfer and other counts as paid on the date. Those
		// two count as paid only when the paid amount equals the invoice value exactly.
		if ((document.getPaymentType() != PaymentType2.MONEY_TRANSFER) && (document.getPaymentType() != PaymentType2.OTHER)) {
			isPaidOnDate = true;
		} else {
			if (document.getPaidAmount() != null) {
				if (document.getPaidAmount().compareTo(docValueTotal) == 0) {
					isPaidOnDate = true;
				}
			}
		}

		values.put(generalPrefix + "_uf_DocValueTotal", docValueTotal.toStringFormatted("0.00"));

		// wyliczam ewentualne zwroty opakowań

		try {
			// The packaging note carries the packaging gross total and its number, once in full
			// and once split into two halves under separate keys. Any exception is printed and
			// leaves these keys unset.
			if (packagingData != null) {
				String tmpStr1 = "(w tym ";
				String tmpStr2 = "";
				String tmpStr3 = "zł - Obrót opakowań ";
				String tmpStr4 = "nr ";
				tmpStr1 += TNumbersFactory.createNumber(packagingData.getValue("OOTotalBrutto")).toStringFormatted("0.00") + tmpStr3;
				tmpStr2 += tmpStr4 + packagingData.getString("OONumber") + ")";
				values.put(generalPrefix + "_uf_DocValueTotalOOAdnotation", tmpStr1 + tmpStr2);
				values.put(generalPrefix + "_uf_DocValueTotalOOAdnotation_1", tmpStr1);
				values.put(generalPrefix + "_uf_DocValueTotalOOAdnotation_2", tmpStr2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String s1 = "";

		// The verbal total is produced in English only when the default locale's language is en;
		// every other locale uses numberToText.
		if (Locale.getDefault().getLanguage().equals("en"))
			s1 = TNumbersFactory.numberToTextEng(docValueTotal);
		else
			s1 = TNumbersFactory.numberToText(docValueTotal);

		values.put(generalPrefix + "_uf_DocValueTotalVerbal", s1);

		// Without a due date, a non-zero paid amount is printed. A zero paid amount prints as 0.00
		// only for a single payment by money transfer or other, and every other case prints the
		// whole invoice value. With a due date, paid-on-date prints the invoice value; otherwise
		// the paid amount prints if non-zero, else 0.00.
		if (document.getPaymentDueDate() == null) {

			if ((document.getPaidAmount() != null) && (!document.getPaidAmount().isZero())) {
				values.put(generalPrefix + "_uf_DocValuePaid", document.getPaidAmount().toStringFormatted("0.00"));
			} else if ((document.getPaidAmount() != null) && (document.getPaidAmount().isZero()) && (document.getPayments().length == 1)
					&& ((document.getPayments()[0].getPaymentForm().getType() == PaymentType2.MONEY_TRANSFER)
							|| (document.getPayments()[0].getPaymentForm().getType() == PaymentType2.OTHER))) {
				values.put(generalPrefix + "_uf_DocValuePaid", document.getPaidAmount().toStringFormatted("0.00"));
			} else {
				values.put(generalPrefix + "_uf_DocValuePaid", docValueTotal.toStringFormatted("0.00"));
			}
		} else {
			if (isPaidOnDate) {
				values.put(generalPrefix + "_uf_DocValuePaid", docValueTotal.toStringFormatted("0.00"));
			} else {
				if ((document.getPaidAmount() != null) && (!document.getPaidAmount().isZero())) {
					values.put(generalPrefix + "_uf_DocValuePaid", document.getPaidAmount().toStringFormatted("0.00"));
				} else {
					values.put(generalPrefix + "_uf_DocValuePaid", TNumbersFactory.ZERO.toStringFormatted("0.00"));
				}
			}
		}

		if ((packagingData != null) && (document.getPaidAmount() != null)) {
			// When packaging data and a paid amount are given, the paid amount replaces whatever
			// the branches above computed.
			values.put(generalPrefix + "_uf_DocValuePaid", document.getPaidAmount().toStringFormatted("0.00"));
		}

		// Remains and right person name stay empty. The payment date written here is replaced
		// below unless reading the first receipt fails.
		values.put(generalPrefix + "_uf_DocValueRemains", "");

		values.put(generalPrefix + "_uf_DocPaymentDate", "");
		values.put(generalPrefix + "_uf_DocRightPersonName", "");

		values.put(generalPrefix + "_uf_DocRightCashierName", cashierName);

		// wyliczam formę płatności
		for (int i = 0; i < document.getPayments().length; i++) {
			// Each payment other than money transfer or other appends a space, its name, a space,
			// its value and a semicolon. Payments A of 50.00 and B of 20.00 give " A 50.00; B
			// 20.00;", and the next two steps cut the last semicolon and the leading space.
			PaymentEntry pl = document.getPayments()[i];
			if ((pl.getPaymentForm().getType() != PaymentType2.MONEY_TRANSFER) && (pl.getPaymentForm().getType() != PaymentType2.OTHER)) {
				paymentFormText += " " + pl.getPaymentForm().getName();
				paymentFormText += " " + pl.getValue().toStringFormatted("0.00");
				paymentFormText += ";";
			}
		}
		if (paymentFormText.length() > 0)
			paymentFormText = paymentFormText.substring(0, paymentFormText.length() - 1);
		paymentFormText = paymentFormText.trim();

		// The same text goes to the general section and to the payment section, whose row count
		// depends on the text being non-empty.
		values.put(generalPrefix + "_uf_DocPaymentForm", paymentFormText);
		values.put(paymentPrefix + "_uf_DocPaymentForm", paymentFormText);

		// wiersz z terminem płatności

		try {
			String payName = "";
			String dateName = "";
			String payText = "";

			// Paid-on-date uses the first receipt's date. Otherwise, when there is a due date, the
			// text gives the days from issue to due date followed by the due date. With neither,
			// all three fields are written empty.
			if (isPaidOnDate) {
				payName = LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Platne_w_dniu");
				dateName = document.getReceipt(0).getDate().format("dd.MM.yyyy");
				payText = LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Platne") + getPaymentMethodName(document);
				payText += LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.W_dniu");
				payText += document.getReceipt(0).getDate().format("dd.MM.yyyy");
			} else {
				if (document.getPaymentDueDate() != null) {
					payName = LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Platne_w_terminie");
					dateName = document.getPaymentDueDate().daysFrom(document.getIssueDate()) + LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.dniDoDnia")
							+ document.getPaymentDueDate().format("dd.MM.yyyy");
					payText = LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Platne") + getPaymentMethodName(document);
					payText += LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.W_terminie");
					payText += document.getPaymentDueDate().daysFrom(document.getIssueDate()) + LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.dniDoDnia")
							+ document.getPaymentDueDate().format("dd.MM.yyyy");
				}
			}
			values.put(generalPrefix + "_uf_DocPaymentName", payName);
			values.put(generalPrefix + "_uf_DocPaymentDate", dateName);
			values.put(generalPrefix + "_uf_DocPaymentText", payText);
		} catch (LineException e) {
			e.printStackTrace();
		}

		String s = document.getComment();
		String s0;

		// The comment is cut into rows of at most 80 characters. The first row starts with the
		// comment label and each later row with twelve spaces. For example, a 10-character label
		// and a 150-character comment give rows of 80, 80 and 24 characters, the last being 12
		// spaces plus the 12 characters left over.
		commentLineCount = 0;

		if (s.length() > 0) {
			boolean firstLine = true;
			while (s.length() > 0) {
				if (firstLine) {
					s0 = new String(LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Komentarz")).concat(s);
					firstLine = false;
				} else
					s0 = new String("            ").concat(s);

				// The cut is taken from the prefixed text, so the prefix counts toward the 80
				// characters, and the leftover gets a new prefix on the next pass.
				if (s0.length() > 80) {
					String temp = s0.substring(0, 80);
					s = s0.substring(80);
					s0 = temp;
				} else
					s = "";
				values.put("ds_Comment_" + commentLineCount + "_uf_Comment", s0);
				commentLineCount++;
			}
		}

		// The GTU groups of every receipt with non-blank groups are joined with no separator. With
		// more than one receipt, each part is preceded by Paragon and the receipt index, counted
		// from 0. An exception on one receipt is printed and the loop moves on.
		String gtuGroups = "";
		for (int i = 0; i < document.getReceiptCount(); i++) {
			try {
				if (document.getReceipt(i).getGtuGroups().trim().length() > 0) {
					if (document.getReceiptCount() > 1)
						gtuGroups += "Paragon " + i + ": ";
					gtuGroups += document.getReceipt(i).getGtuGroups();
				}
			} catch (LineException e) {
				e.printStackTrace();
			}
		}
		// The GTU line is written only when some receipt had groups, and it goes to both the
		// payment and the general sections.
		if (gtuGroups.length() > 0) {
			values.put(paymentPrefix + "_uf_GroupsGTU", "Grupy GTU: " + gtuGroups);
			values.put(generalPrefix + "_uf_GroupsGTU", "Grupy GTU: " + gtuGroups);
		}

		productLineCount = 0;
		// dla linii tabeli artykułów
		for (int i = 0; i < document.getItemCount(); i++) {
			try {
				ItemOption item = document.getItem(i);
				// Voided lines, and package products with a deposit VAT rate, are left out of the
				// product table; the deposit packages are listed in the package table instead.
				if (item.isVoided())
					continue;
				if (item.getProduct().getProductType() == FuelType.PACKAGE && item.getVat().isDepositRate())
					continue;

				// productLineCount is the row index, and one more than it is the printed ordinal,
				// so ordinals stay consecutive across skipped lines. It advances only after the
				// whole row is written, so after a LineException the next line reuses the same
				// index.
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineLp", new Integer(productLineCount + 1).toString());

				values.put(productTablePrefix + "_" + productLineCount + "_if_LineProductName", item.getProduct().getName() + getDiscountNote(item));

				// The name with its discount note is wrapped at 80 and at 60, and only the first
				// three lines are kept, in fields _1 to _3. Absent lines are written as empty
				// strings, and the second and third lines are trimmed.
				String[] substrings = ThreadUtils.wrapText(item.getProduct().getName() + getDiscountNote(item), 80);
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineProductNameL80_1", substrings[0]);
				if (substrings.length > 1) {
					values.put(productTablePrefix + "_" + productLineCount + "_if_LineProductNameL80_2", substrings[1].trim());
				} else {
					values.put(productTablePrefix + "_" + productLineCount + "_if_LineProductNameL80_2", "");
				}

				if (substrings.length > 2) {
					values.put(productTablePrefix + "_" + productLineCount + "_if_LineProductNameL80_3", substrings[2].trim());
				} else {
					values.put(productTablePrefix + "_" + productLineCount + "_if_LineProductNameL80_3", "");
				}

				substrings = ThreadUtils.wrapText(item.getProduct().getName() + getDiscountNote(item), 60);
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineProductNameL60_1", substrings[0]);
				if (substrings.length > 1) {
					values.put(productTablePrefix + "_" + productLineCount + "_if_LineProductNameL60_2", substrings[1].trim());
				} else {
					values.put(productTablePrefix + "_" + productLineCount + "_if_LineProductNameL60_2", "");
				}

				if (substrings.length > 2) {
					values.put(productTablePrefix + "_" + productLineCount + "_if_LineProductNameL60_3", substrings[2].trim());
				} else {
					values.put(productTablePrefix + "_" + productLineCount + "_if_LineProductNameL60_3", "");
				}

				values.put(productTablePrefix + "_" + productLineCount + "_if_LineUnitName", item.getProduct().getUnit().getName());
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineQuantity", item.getQuantity().toStringFormattedNoTrailingZeros(3));

				// The gross unit price is the line's gross amount divided by the quantity to two
				// places, so 30.00 over 4 gives 7.50. A zero quantity prints 0.00 instead of
				// dividing.
				if (item.getQuantity().isZero()) {
					values.put(productTablePrefix + "_" + productLineCount + "_if_LinePriceBrt", "0.00");
				} else {
					values.put(productTablePrefix + "_" + productLineCount + "_if_LinePriceBrt", item.getGrossAmount().divideStd(item.getQuantity(), 2).toStringFormatted("0.00"));
				}

				// getNetPrice works from the base price and the VAT percent, not from the line
				// amounts.
				values.put(productTablePrefix + "_" + productLineCount + "_if_LinePriceNet", getNetPrice(item).toStringFormatted("0.00"));
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineAmountBrt", item.getGrossAmount().toStringFormatted("0.00"));
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineAmountNet", item.getNetAmount().toStringFormatted("0.00"));
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineVatRate", item.getVat().getName());
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineAmountVat", item.getVatAmount().toStringFormatted("0.00"));
				values.put(productTablePrefix + "_" + productLineCount + "_if_LinePkwiu", item.getProduct().getPkwiu());
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineSww", item.getProduct().getSww());
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineBarcode", item.getProduct().getDefaultBarcode());

				// Product descriptions 1 to 5 each go into their own field.
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineDescription1", item.getProduct().getDescriptionAt(1));
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineDescription2", item.getProduct().getDescriptionAt(2));
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineDescription3", item.getProduct().getDescriptionAt(3));
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineDescription4", item.getProduct().getDescriptionAt(4));
				values.put(productTablePrefix + "_" + productLineCount + "_if_LineDescription5", item.getProduct().getDescriptionAt(5));

				// For a rate discount, the column shows the discount amount when the price differs
				// from the base price and the amount is positive. Otherwise it shows the rate,
				// followed by % unless the rate is zero; a rate of 10 with the price still at base
				// prints 10.00%.
				if (item.getDiscount().getType() == DiscountType.RATE) {
					if (item.getPrice().compareTo(item.getBasePrice()) != 0 && item.getDiscountAmount().isPositive()) {
						values.put(productTablePrefix + "_" + productLineCount + "_if_LineDiscount", item.getDiscountAmount().toStringFormatted("0.00"));
					} else {
						values.put(productTablePrefix + "_" + productLineCount + "_if_LineDiscount",
								item.getDiscount().getValue().toStringFormatted("0.00") + (item.getDiscount().getValue().isZero() ? "" : "%"));
					}
					values.put(productTablePrefix + "_" + productLineCount + "_if_LineValueOfDiscount", item.getDiscountAmount().toStringFormatted("0.00"));
					values.put(productTablePrefix + "_" + productLineCount + "_if_LineBasePrice", item.getBasePrice().toStringFormatted("0.00"));

				} else if (item.getDiscount().getType() == DiscountType.VALUE) {
					// A value discount shows its value. Any other type shows a single space in the
					// discount column, and the discount value column carries the amount only when
					// it is positive.
					values.put(productTablePrefix + "_" + productLineCount + "_if_LineDiscount", item.getDiscount().getValue().toStringFormatted("0.00"));
					values.put(productTablePrefix + "_" + productLineCount + "_if_LineValueOfDiscount", item.getDiscountAmount().toStringFormatted("0.00"));
					values.put(productTablePrefix + "_" + productLineCount + "_if_LineBasePrice", item.getBasePrice().toStringFormatted("0.00"));
				} else {
					if (item.getDiscountAmount().isPositive()) {
						values.put(productTablePrefix + "_" + productLineCount + "_if_LineDiscount", " ");
						values.put(productTablePrefix + "_" + productLineCount + "_if_LineValueOfDiscount", item.getDiscountAmount().toStringFormatted("0.00"));
						values.put(productTablePrefix + "_" + productLineCount + "_if_LineBasePrice", item.getBasePrice().toStringFormatted("0.00"));
					} else {
						values.put(productTablePrefix + "_" + productLineCount + "_if_LineDiscount", " ");
						values.put(productTablePrefix + "_" + productLineCount + "_if_LineValueOfDiscount", " ");
						values.put(productTablePrefix + "_" + productLineCount + "_if_LineBasePrice", item.getBasePrice().toStringFormatted("0.00"));
					}
				}

				productLineCount++;
			} catch (LineException e) {
				e.printStackTrace();
			}
		}

		// wyliczenie opakowań

		PackageCollector packageCollector = new PackageCollector(this);

		// kolektor
		for (int i = 0; i < document.getItemCount(); i++) {
			try {
				ItemOption item = document.getItem(i);
				Product product = item.getProduct();
				if (item.isVoided()) {
					continue;
				}
				// The collector takes exactly the lines that the product table skipped as
				// deposits: non-voided package products with a deposit VAT rate.
				if (!(product.getProductType() == FuelType.PACKAGE) || ((product.getProductType() == FuelType.PACKAGE) && !item.getVat().isDepositRate())) {
					continue;
				}
				// PackageRow and PackageCollector are both created with this instance. Each row
				// carries the product id, name and unit price.
				PackageRow packageRow = new PackageRow(this);
				packageRow.productId = product.getProductId().getId();
				packageRow.name = new String(product.getName());
				packageRow.price = item.getPrice();

				// A returned line fills the in quantity and amount, and any other line fills the
				// out side. Both are created as new numbers from the item's values before the row
				// goes to the collector.
				if (item.isReturned()) {
					packageRow.inQuantity = TNumbersFactory.createNumber(item.getQuantity());
					packageRow.inAmount = TNumbersFactory.createNumber(item.getGrossAmount());
				} else {
					packageRow.outQuantity = TNumbersFactory.createNumber(item.getQuantity());
					packageRow.outAmount = TNumbersFactory.createNumber(item.getGrossAmount());
				}
				packageCollector.add(packageRow);
			} catch (LineException e) {
				e.printStackTrace();
			}
		}

		INumber sumQuantityIn = TNumbersFactory.ZERO;
		INumber sumQuantityOut = TNumbersFactory.ZERO;
		INumber sumAmountIn = TNumbersFactory.ZERO;
		INumber sumAmountOut = TNumbersFactory.ZERO;
		// The package table's row count is the size of the collector's row list, read after every
		// line has been added.
		packageRowCount = packageCollector.rows.size();
		for (int i = 0; i < packageCollector.rows.size(); i++) {
			PackageRow packageRow = (PackageRow) packageCollector.rows.get(i);

			values.put(packageTablePrefix + "_" + i + "_if_PackageLp", new Integer(i + 1).toString());
			values.put(packageTablePrefix + "_" + i + "_if_PackageName", packageRow.name);
			values.put(packageTablePrefix + "_" + i + "_if_PackagePrice", packageRow.price.toStringFormatted("0.00"));
			values.put(packageTablePrefix + "_" + i + "_if_PackageInQuantity", packageRow.inQuantity.toStringFormattedNoTrailingZeros(3));
			values.put(packageTablePrefix + "_" + i + "_if_PackageInAmount", packageRow.inAmount.toStringFormatted("0.00"));
			values.put(packageTablePrefix + "_" + i + "_if_PackageOutQuantity", packageRow.outQuantity.toStringFormattedNoTrailingZeros(3));
			values.put(packageTablePrefix + "_" + i + "_if_PackageOutAmount", packageRow.outAmount.toStringFormatted("0.00"));

			sumQuantityIn = sumQuantityIn.add(packageRow.inQuantity);
			sumQuantityOut = sumQuantityOut.add(packageRow.outQuantity);
			sumAmountIn = sumAmountIn.add(packageRow.inAmount);
			sumAmountOut = sumAmountOut.add(packageRow.outAmount);
		}

		// Sums and balances are written once, under row 0. A balance is out minus in, so 5 out and
		// 2 in give a quantity balance of 3.00.
		values.put(packageTablePrefix + "_0_uf_PackageQuantityInSum", sumQuantityIn.toStringFormatted("0.00"));
		values.put(packageTablePrefix + "_0_uf_PackageQuantityOutSum", sumQuantityOut.toStringFormatted("0.00"));

		values.put(packageTablePrefix + "_0_uf_PackageAmountInSum", sumAmountIn.toStringFormatted("0.00"));
		values.put(packageTablePrefix + "_0_uf_PackageAmountOutSum", sumAmountOut.toStringFormatted("0.00"));

		INumber sumQuantity = sumQuantityOut.subtract(sumQuantityIn);
		values.put(packageTablePrefix + "_0_uf_PackageQuantityBalance", sumQuantity.toStringFormatted("0.00"));

		INumber sumBalance = sumAmountOut.subtract(sumAmountIn);
		values.put(packageTablePrefix + "_0_uf_PackageAmountBalance", sumBalance.toStringFormatted("0.00"));

		// wyliczenie wartości podsumowań

		INumber sumNet = TNumbersFactory.ZERO;
		INumber sumVat = TNumbersFactory.ZERO;
		INumber sumTotal = TNumbersFactory.ZERO;

		VatSummaryRow[] vatRows = document.getVatSummaries();

		// VAT summary rows are sorted in place with VatRowComparator before they are numbered, so
		// row indices follow the comparator's order.
		Arrays.sort(vatRows, new VatRowComparator(this));

		vatRowCount = vatRows.length;
		// dla wierszy tabeli vat
		for (int j = 0; j < vatRows.length; j++) {
			values.put(vatTablePrefix + "_" + j + "_if_VatRate", vatRows[j].getVatRate().getName());
			values.put(vatTablePrefix + "_" + j + "_if_VatNet", vatRows[j].getNet().toStringFormatted("0.00"));
			values.put(vatTablePrefix + "_" + j + "_if_VatVat", vatRows[j].getVat().toStringFormatted("0.00"));
			values.put(vatTablePrefix + "_" + j + "_if_VatBrt", vatRows[j].getGross().toStringFormatted("0.00"));

			sumTotal = sumTotal.add(vatRows[j].getGross());
			sumNet = sumNet.add(vatRows[j].getNet());
			sumVat = sumVat.add(vatRows[j].getVat());
		}
		// The column totals add up the VAT rows and are written under row 0 of the VAT table.
		values.put(vatTablePrefix + "_0_uf_SumVatNet", sumNet.toStringFormatted("0.00"));
		values.put(vatTablePrefix + "_0_uf_SumVatVat", sumVat.toStringFormatted("0.00"));
		values.put(vatTablePrefix + "_0_uf_SumVatBrt", sumTotal.toStringFormatted("0.00"));

		// The product table footer reuses the VAT table totals rather than summing the printed
		// product lines.
		values.put(productTablePrefix + "_0_uf_SumLinesNet", sumNet.toStringFormatted("0.00"));
		values.put(productTablePrefix + "_0_uf_SumLinesVat", sumVat.toStringFormatted("0.00"));
		values.put(productTablePrefix + "_0_uf_SumLinesBrt", sumTotal.toStringFormatted("0.00"));

	}

	private String getDiscountNote(ItemOption iol) {
		String discountNotePart = "";
		// Non-empty discount info is appended to the product name as a space and D followed by the
		// info, in parentheses, so info 5 adds " (D5)". Empty info adds nothing.
		if (!iol.getDiscountInfo().isEmpty()) {
			discountNotePart = String.format(" (D%s)", iol.getDiscountInfo());
		} else {
			discountNotePart = "";
		}
		return discountNotePart;
	}

	// pobranie nazwy metody płatności
	private String getPaymentMethodName(InvoiceDocument2 document) {
		// Maps the document's payment type to its label. OTHER, and any type not listed, give an
		// empty string, and the payment text then carries no method name.
		String name = "";
		switch (document.getPaymentType()) {
		case CASH:
			name = LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Gotowka");
			break;
		case CARD:
			name = LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Karta_platnicza");
			break;
		case CREDIT:
			name = LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Karta_kredytowa");
			break;
		case CHECK:
			name = LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Czekiem");
			break;
		case COUPON:
			name = LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Bonem");
			break;
		case MONEY_TRANSFER:
			name = LoyaltyMessages.getBundle().getString("TReceiptInvoicePrintData.Przelewem");
			break;
		case OTHER:
			name = "";
			break;
		default:
			break;
		}
		return name;
	}

	/**
	 * Appends one blank row to the additional, A4 and narrow customer sections, and also to the
	 * vendor Text2 column when customer and tax payer are one party. It uses and advances the
	 * shared counters, so it must run just before the first vehicle row. The narrow section gets
	 * an empty string where the others get a single space.
	 */
	private void fillEmptyPaymentRows() {
		values.put(customerAdditionalTextPrefix + "_" + customerAdditionalRowCount + "_if_Text1", " ");
		customerAdditionalRowCount++;

		values.put(customerTabA4Prefix + "_" + (customerTabA4RowCount) + "_if_Text1", " ");
		customerTabA4RowCount++;

		values.put(customerTab40Prefix + "_" + (customerTab40RowCount) + "_if_Text1", "");
		customerTab40RowCount++;

		if (isSameTaxPayer) {
			values.put(vendorAdditionalTextPrefix + "_" + vendorAdditionalText2Count + "_if_Text2", " ");
			vendorAdditionalText2Count++;
		}
	}

	// pobranie ceny netto
	public INumber getNetPrice(ItemOption item) {
		INumber toReturn;
		try {
			// Removes VAT from the gross base price: base minus rate times base over rate plus
			// 100, with the quotient taken by divideStd at scale 2. At 23 percent, a base of
			// 123.00 gives 2829 over 123, which is 23.00, so the net price is 100.00. Any
			// exception gives zero.
			toReturn = getBasePrice(item).subtract(getVatRate(item).multiply(getBasePrice(item)).divideStd(getVatRate(item).add(TNumbersFactory.HUNDRED), 2));
		} catch (Exception e) {
			toReturn = TNumbersFactory.ZERO;
		}

		return toReturn;
	}

	// pobranie stawki VAT
	public INumber getVatRate(ItemOption item) {
		// A LineException while reading the VAT gives a rate of zero, and getNetPrice then returns
		// the base price unchanged.
		try {
			return item.getVat().getPercent();
		} catch (LineException e) {
			return TNumbersFactory.ZERO;
		}

	}

	// pobranie ceny brutto
	public INumber getBasePrice(ItemOption item) {
		// getNetPrice treats this base price as the gross price.
		return item.getBasePrice();
	}

	@Override
	public Object getObject(String sectionName, String dataName) {
		// Delegates to getImage, so every object request yields null.
		return getImage(sectionName, dataName);
	}
}
