/*
 * Builds, in its constructor, a flat map of print-template values for an invoice printout that
 * sets each line's previous state (from the old document) against its current state, and answers a
 * report engine's lookups from that map. Each entry is keyed as table prefix, optional row index
 * and column name joined by underscores, the same way getValue and getIndexedValue rebuild the
 * key, so a key never written reads as an empty string. The row counters advanced while filling
 * are what getRowCount reports back, so a table prints only as many rows as the constructor wrote.
 * The lookup methods only read this state; the map and counters are changed only during
 * construction.
 */
package unnamed;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Serves text only: getSegmentCount is fixed at one, isVisible answers true for every parameter
 * and getObject yields the null that getImage returns.
 */
public class InvoicePrintData implements PrintDataSource {

	/**
	 * Single-row table of general document fields; getRowCount reports it as one row no matter
	 * which of its keys were written.
	 */
	private String generalPrefix = "ds_General";
	/**
	 * One-row table that prints only when a non-empty order reference was passed to the
	 * constructor.
	 */
	private String orderRefPrefix = "ds_AddOrderFromCustomerNumber";

	/**
	 * Each item that prints adds two rows here, its old state and then its current state, so the
	 * row number halved gives the item's position.
	 */
	private String productLinePrefix = "productTable_abstract_TableLine";
	private String productFooterPrefix = "productTable_abstract_TableFooter";
	/**
	 * Count of product rows written; it stays even because an item that fails part-way is rolled
	 * back to its first row.
	 */
	private int productLineIndex = 0;

	private String vatLinePrefix = "vatTable_abstract_TableLine";
	private String vatFooterPrefix = "vatTable_abstract_TableFooter";
	/**
	 * Set from the size of the VAT difference list once it has been built.
	 */
	private int vatLineCount = 0;

	/**
	 * Rows of this table carry two independent columns, shop name lines in Text1 and seller name
	 * lines in Text2, each with its own counter.
	 */
	private String vendorNamePrefix = "ds_VendorTaxPayerName_2Tab950";
	/**
	 * Counter for the Text2 (seller name) column of the vendor name table.
	 */
	private int vendorNameLine2Index = 0;
	/**
	 * Counter for the Text1 (shop name) column of the vendor name table.
	 */
	private int vendorNameLine1Index = 0;
	/**
	 * Text1 receives shop address, postal code and city, shop NIP and bank account; Text2 receives
	 * seller addresses, seller NIP and, for the same party, vehicle lines.
	 */
	private String vendorAdditionalPrefix = "ds_VendorTaxPayerAdditionalFields_2Tab950";
	/**
	 * Counter for the Text1 column of the vendor additional table.
	 */
	private int vendorAdditionalIndex1 = 0;
	/**
	 * Counter for the Text2 column of the vendor additional table.
	 */
	private int vendorAdditionalIndex2 = 0;

	/**
	 * Customer tables are still filled when buyer and recipient are the same party, but
	 * getRowCount then reports zero rows for them.
	 */
	private String customerNamePrefix = "ds_CustomerName_Tab950";
	private int customerNameIndex = 0;
	private String customerAdditionalPrefix = "ds_CustomerAdditionalFields_Tab950";
	private int customerAdditionalIndex = 0;

	/**
	 * Vendor rows for the Tab40 layout, filled with the shop name wrapped at 33 characters.
	 */
	private String vendorTab40Prefix = "ds_Vendor_Tab40";
	private int vendorTab40Index = 0;

	/**
	 * Shared by the wrapped comment and the correction reason, so reason lines follow the comment
	 * lines.
	 */
	private String commentPrefix = "ds_Comment";
	private int commentIndex = 0;

	/**
	 * Vendor rows for the Tab80 layout, filled with the shop name wrapped at 45 characters.
	 */
	private String vendorTab80Prefix = "ds_Vendor_Tab80";
	private int vendorTab80Index = 0;

	/**
	 * Seller rows for the A4 layout: name and addresses wrapped at 85, then NIP and, for the same
	 * party, vehicle lines.
	 */
	private String taxPayerTabA4Prefix = "ds_TaxPayer_TabA4";
	private int taxPayerTabA4Index = 0;

	/**
	 * Seller rows for the Tab40 layout, wrapped at 33 characters.
	 */
	private String taxPayerTab40Prefix = "ds_TaxPayer_Tab40";
	private int taxPayerTab40Index = 0;

	/**
	 * Seller rows for the Tab80 layout, wrapped at 45 characters.
	 */
	private String taxPayerTab80Prefix = "ds_TaxPayer_Tab80";
	private int taxPayerTab80Index = 0;

	/**
	 * Customer rows for the A4 layout; only the name is wrapped (at 85), later lines go in whole.
	 */
	private String customerTabA4Prefix = "ds_Customer_TabA4";
	private int customerTabA4Index = 0;

	/**
	 * Customer rows for the Tab40 layout; the name is wrapped at 33.
	 */
	private String customerTab40Prefix = "ds_Customer_Tab40";
	private int customerTab40Index = 0;

	/**
	 * Customer rows for the Tab80 layout; the name is wrapped at 45.
	 */
	private String customerTab80Prefix = "ds_Customer_Tab80";
	private int customerTab80Index = 0;

	// bdo
	private String bdoPrefix = "ds_Bdo";

	// mps
	private String subTitlePrefix = "ds_SubTitle";
	/**
	 * This table and the subtitle table each report one row only for a split-payment document, and
	 * zero rows otherwise.
	 */
	private String subValueTotalPrefix = "ds_SubValueTotal";

	private String docTableTabPrefix = "ds_DocTableTab";
	/**
	 * Row 0 is always written with the document number; duplicate and split-payment rows follow,
	 * so the count ranges from 1 to 3.
	 */
	private int docTableIndex = 0;

	/**
	 * Raw map from String key to String value; the getters cast what they read, so anything stored
	 * here must be a String or null.
	 */
	private HashMap values = new HashMap();

	/**
	 * True when a non-empty duplicate number was passed; it adds a document-table row and the
	 * duplicate field.
	 */
	boolean hasDuplicate = false;
	/**
	 * Needs both a non-empty shop BDO number and BDO enabled in the application config; it gates
	 * only the row count, not the stored value.
	 */
	boolean hasBdoNumber = false;
	/**
	 * Set only for the split-payment document type; it drives the row counts of the subtitle and
	 * sub-value tables.
	 */
	boolean splitPayment = false;
	private String lastComment = "";
	/**
	 * Set when a non-empty order reference is stored; read by getRowCount.
	 */
	private boolean hasOrderRef = false;

	/**
	 * True when the buyer and recipient ids are both present and compare equal; it hides the
	 * customer tables and mirrors vehicle lines into the seller tables.
	 */
	boolean sameParty = false;

	/**
	 * Maps an item's position in documentItems (boxed Integer) to the first original item whose
	 * pricing-policy line id equals the item's info-item line id.
	 */
	HashMap matchedLines;

	/**
	 * Rebuilds the key as table name, underscore, column name; for example ("ds_General",
	 * "uf_DocNumber") reads "ds_General_uf_DocNumber", and a missing key yields "" instead of
	 * null.
	 */
	@Override
	public String getValue(String w, String colname) {
		String key = w + "_" + colname;
		String ret = (String) values.get(key);
		if (ret == null)
			ret = "";
		return ret;
	}

	/**
	 * Rebuilds the key as table, row index and column joined by underscores; for example
	 * ("ds_Comment", 1, ..., "uf_Comment") reads "ds_Comment_1_uf_Comment", and a missing key
	 * yields "".
	 */
	@Override
	public String getIndexedValue(String w, int index, int sumtableindex, String colname) {
		String key = w + "_" + index + "_" + colname;
		String ret = (String) values.get(key);
		if (ret == null)
			ret = "";
		return ret;
	}

	/**
	 * Fixed headers and footers report one row, line tables report the counters filled by the
	 * constructor, optional sections report 0 or 1 from their flags, and any other name reports 0.
	 */
	@Override
	public int getRowCount(String throughputtable_something) {
		if (throughputtable_something.compareToIgnoreCase("productTable_abstract_TableHeader") == 0)
			return 1;
		if (throughputtable_something.compareToIgnoreCase(productLinePrefix) == 0)
			return productLineIndex;
		if (throughputtable_something.compareToIgnoreCase(productFooterPrefix) == 0)
			return 1;

		if (throughputtable_something.compareToIgnoreCase("vatTable_abstract_TableHeader") == 0)
			return 1;
		if (throughputtable_something.compareToIgnoreCase(vatLinePrefix) == 0)
			return vatLineCount;
		if (throughputtable_something.compareToIgnoreCase(vatFooterPrefix) == 0)
			return 1;

		if (throughputtable_something.compareToIgnoreCase(generalPrefix) == 0)
			return 1;
		// Zero rows hides the order-reference block entirely when no reference was given.
		if (throughputtable_something.compareToIgnoreCase(orderRefPrefix) == 0)
			return hasOrderRef ? 1 : 0;

		if (throughputtable_something.compareToIgnoreCase(this.docTableTabPrefix) == 0)
			return this.docTableIndex;

		// The BDO value is always stored, so this flag alone decides whether it prints.
		if (throughputtable_something.compareToIgnoreCase(this.bdoPrefix) == 0)
			return this.hasBdoNumber ? 1 : 0;

		if (throughputtable_something.compareToIgnoreCase(this.subTitlePrefix) == 0)
			return this.splitPayment ? 1 : 0;
		if (throughputtable_something.compareToIgnoreCase(this.subValueTotalPrefix) == 0)
			return this.splitPayment ? 1 : 0;

		if (throughputtable_something.compareToIgnoreCase("ds_VendorTaxPayerName_Tab950") == 0)
			return 1;
		if (throughputtable_something.compareToIgnoreCase("ds_VendorTaxPayer_2Tab950") == 0)
			return 1;
		// Both columns share row indices, so the table needs as many rows as the longer column;
		// with 2 shop name lines and 3 seller name lines it reports 3, and row 2's empty Text1
		// reads as "".
		if (throughputtable_something.compareToIgnoreCase(vendorNamePrefix) == 0)
			return vendorNameLine1Index > vendorNameLine2Index ? vendorNameLine1Index : vendorNameLine2Index;
		// Same rule as the name table: the larger of the Text1 and Text2 counters.
		if (throughputtable_something.compareToIgnoreCase(vendorAdditionalPrefix) == 0)
			return vendorAdditionalIndex1 > this.vendorAdditionalIndex2 ? vendorAdditionalIndex1
					: this.vendorAdditionalIndex2;

		// A single-row customer section, suppressed when buyer and recipient are the same party.
		if (throughputtable_something.compareToIgnoreCase("ds_Customer_Tab950") == 0)
			return sameParty ? 0 : 1;
		if (throughputtable_something.compareToIgnoreCase(customerNamePrefix) == 0)
			return sameParty ? 0 : customerNameIndex;
		if (throughputtable_something.compareToIgnoreCase(customerAdditionalPrefix) == 0)
			return sameParty ? 0 : customerAdditionalIndex;

		// From here on the names are matched case-sensitively with compareTo, unlike the
		// case-insensitive checks above.
		if (throughputtable_something.compareTo(vendorTab40Prefix) == 0)
			return vendorTab40Index;
		if (throughputtable_something.compareTo(vendorTab80Prefix) == 0)
			return vendorTab80Index;
		if (throughputtable_something.compareTo(commentPrefix) == 0)
			return commentIndex;
		// Customer layout tables also drop to zero rows for the same party, while the seller
		// tables keep their rows.
		if (throughputtable_something.compareTo(customerTabA4Prefix) == 0)
			return sameParty ? 0 : customerTabA4Index;
		if (throughputtable_something.compareTo(taxPayerTabA4Prefix) == 0)
			return taxPayerTabA4Index;

		if (throughputtable_something.compareTo(customerTab40Prefix) == 0)
			return sameParty ? 0 : customerTab40Index;
		if (throughputtable_something.compareTo(taxPayerTab40Prefix) == 0)
			return taxPayerTab40Index;

		if (throughputtable_something.compareTo(customerTab80Prefix) == 0)
			return sameParty ? 0 : customerTab80Index;
		if (throughputtable_something.compareTo(taxPayerTab80Prefix) == 0)
			return taxPayerTab80Index;
		return 0;
	}

	/**
	 * One segment for every throughput; images are not handled.
	 */
	@Override
	public int getSegmentCount(String imageThroughput) {
		// nie ma obslugi grafiki
		return 1;
	}

	/**
	 * Nothing is hidden: every parameter is reported visible.
	 */
	@Override
	public boolean isVisible(String paramThroughput) {
		return true;
	}

	/**
	 * Returns no image for any throughput or column.
	 */
	public Image getImage(String throughput, String columName) {
		return null;
	}

	/**
	 * Fills the value map and row counters in a fixed order: flags, matching of current to
	 * original lines, shop and document header fields, vendor, seller and customer blocks, vehicle
	 * lines, product rows and footer, VAT difference table, totals and amount to pay, payment
	 * terms and finally optional extras. Counters are shared between steps, so the order of the
	 * writes below decides the order of rows in each table.
	 */
	InvoicePrintData(Document document, Document oldDocument, ArrayList documentItems,
			ArrayList originalDocumentItems, Party buyer, Party seller, TemplateFiller filler, Customer shop,
			String docName, String docNumber, Integer posName, String duplicateDocNumber, String comment,
			LoyaltyPoints loyaltyPoints, String orderRef, DataRow ext, String originalInvoice, boolean bModalReason) {

		// The BDO flag needs both a non-empty number on the shop and the feature enabled in the
		// application config.
		if (shop.getBdoNumber().length() > 0 && AppLauncher.getInstance().getConfig().isBdoEnabled())
			hasBdoNumber = true;

		// A null or empty duplicate number leaves the flag false.
		if (duplicateDocNumber != null && duplicateDocNumber.length() > 0)
			hasDuplicate = true;

		// The context instance resolves line ids from pricing policies when current items are
		// matched to original ones.
		DocumentIndex index = ContextHolder.getInstance();
		matchedLines = new HashMap();

		// For each item with an info item, the originals are scanned in order and the first whose
		// pricing policy resolves to the same line id is stored under the item's position; items
		// without an info item, or with no match, get no entry.
		for (int i = 0; i < documentItems.size(); i++) {
			try {
				if (((PricedDocumentItem) documentItems.get(i)).getInfoItem() != null) {
					Integer ix = ((PricedDocumentItem) documentItems.get(i)).getInfoItem().getLineId();
					for (int y = 0; y < originalDocumentItems.size(); y++) {
						// Originals without a pricing policy are skipped before the index lookup.
						if (((PricedDocumentItem) originalDocumentItems.get(y)).getPricingPolicy() != null
								&& index.getLineId(((PricedDocumentItem) originalDocumentItems.get(y))
										.getPricingPolicy()) == ix.intValue()) {
							matchedLines.put(i, (PricedDocumentItem) originalDocumentItems.get(y));
							break;
						}
					}
				}
			} catch (DataException de) {
				// A DataException for one item is logged when a logger exists, printed, and the
				// loop goes on with the next item.
				if (AppLauncher.getLogger() != null)
					AppLauncher.getLogger().log(Level.WARNING, de.getMessage());
				de.printStackTrace();
			}
		}
		try {
			// Equal, non-null buyer and recipient ids mark the same party; if either id is null,
			// or a DataException is thrown, sameParty stays false.
			if (document.getBuyerRef().getId() != null && document.getRecipientRef().getId() != null
					&& document.getBuyerRef().getId().compareTo(document.getRecipientRef().getId()) == 0)
				sameParty = true;
		} catch (DataException e) {
			e.printStackTrace();
		}

		// Runs before the explicit puts below, so any key written by both ends with the value set
		// here afterwards.
		ReportUtils.fillShopData(generalPrefix, values, shop);

		// Newlines in the shop name become spaces, so "A\nB" prints as "A B" in the one-line
		// field.
		values.put(generalPrefix + "_uf_ShopName", shop.getName().replace("\n", " "));
		values.put(generalPrefix + "_uf_ShopPostalCode", shop.getPostalCode());
		values.put(generalPrefix + "_uf_ShopNip", shop.getNip());
		values.put(generalPrefix + "_uf_ShopBankName", shop.getBankName());
		values.put(generalPrefix + "_uf_ShopBankAccountNo", shop.getBankAccountNo());
		values.put(generalPrefix + "_uf_ShopPhone", shop.getPhone());
		values.put(generalPrefix + "_uf_ShopAddress", shop.getAddress() + ", " + shop.getAddressLine2());
		values.put(generalPrefix + "_uf_ShopBankAccount", shop.getBankName() + ", " + shop.getBankAccountNo());

		values.put(generalPrefix + "_uf_DocRightCashierName", document.getCashierName());
		// Dates are formatted as day.month.year with two-digit day and month.
		values.put(generalPrefix + "_uf_DocDate", document.getDocumentDate().format("dd.MM.yyyy"));
		values.put(generalPrefix + "_uf_DocDateOfDelivery", document.getDeliveryDate().format("dd.MM.yyyy"));
		values.put(generalPrefix + "_uf_DocTitle", docName);
		values.put(generalPrefix + "_uf_DocNumber", docNumber);

		values.put(generalPrefix + "_uf_OryginalInvoiceNumber", originalInvoice);

		// Looked up through the document's base receipt id; an empty string is stored when the
		// lookup fails.
		values.put(generalPrefix + "_uf_BaseReceiptDocNumber", getBaseReceiptNumber(document));

		// The POS name is stored only when present, so a null leaves the key unwritten and it
		// reads as "".
		if (posName != null)
			values.put(generalPrefix + "_uf_DocPosName", String.valueOf(posName));

		// Stored unconditionally; whether it prints depends on hasBdoNumber through getRowCount.
		values.put(bdoPrefix + "_uf_bdo", shop.getBdoNumber());

		// Row 0 of the document table always holds the localized Korekta_nr label followed by the
		// document number.
		values.put(this.docTableTabPrefix + "_" + (this.docTableIndex++) + "_uf_DocNumber",
				Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Korekta_nr") + docNumber);

		if (hasDuplicate) {
			// The literal prefixes here equal docTableTabPrefix and generalPrefix, so these rows
			// land in the same tables.
			values.put("ds_DocTableTab" + "_" + (this.docTableIndex++) + "_uf_DocNumber", duplicateDocNumber);
			values.put("ds_General" + "_uf_DocDuplicate", duplicateDocNumber);
		}

		// Split-payment documents get a subtitle text, an extra document-table row and a net/VAT
		// line in the sub-value table.
		if (document.getDocumentType() == InvoiceDocumentType.tdFakturaVatSplitPayment.getCode()) {
			values.put(subTitlePrefix + "_0_if_Text", "Mechanizm podzielonej płatności");

			values.put("ds_DocTableTab" + "_" + (this.docTableIndex++) + "_uf_DocNumber",
					"Mechanizm podzielonej płatności");
			this.splitPayment = true;

			// Produces text such as "Netto: 100.00 VAT:23.00", both amounts formatted to two
			// decimals.
			String val = "Netto: " + document.getNetAmount().toStringFormatted("0.00") + " VAT:"
					+ document.getVatAmount().toStringFormatted("0.00");

			values.put(subValueTotalPrefix + "_uf_text", val);
		}

		// sprzedawca
		String taxPayerName = seller.getName();
		// Seller fields come from the seller party, while the vendor blocks below use the shop's
		// own name and address.
		String taxPayerAdr = seller.getAddress();
		String taxPayerAdr2 = seller.getAddressLine2();
		String nip = seller.getNip();
		String shopName = shop.getName();
		String shopAddress = shop.getAddress();
		// Postal code and city joined by a space; when both are empty this becomes " ", which the
		// check further down skips.
		String shopAddress2 = shop.getPostalCode() + " " + shop.getCity();
		String shopNip = shop.getNip();
		String shopAccount = shop.getBankAccountNo();

		values.put(generalPrefix + "_uf_TaxPayerName", taxPayerName);
		values.put(generalPrefix + "_uf_TaxPayerAddress", taxPayerAdr);
		values.put(generalPrefix + "_uf_TaxPayerNip", nip);

		// A null comment is turned into an empty string so the wrapping call below is not given
		// null.
		if (comment != null)
			lastComment = comment;
		else
			comment = "";
		String[] sName = (String[]) null;
		// Each wrapped line becomes one row of the vendor name table's Text1 column; the same name
		// is wrapped again at other widths for the other layouts.
		sName = ThreadUtils.wrapText(shopName, 40);
		for (int r = 0; r < sName.length; r++) {
			values.put(vendorNamePrefix + "_" + this.vendorNameLine1Index + "_if_Text1", sName[r]);
			this.vendorNameLine1Index++;
		}

		sName = ThreadUtils.wrapText(shopName, 33);
		for (int r = 0; r < sName.length; r++) {
			values.put(vendorTab40Prefix + "_" + this.vendorTab40Index + "_if_Text1", sName[r]);
			this.vendorTab40Index++;
		}
		// Comment rows are written only when comment printing is enabled in the application.
		if (AppLauncher.isCommentPrintEnabled()) {
			sName = ThreadUtils.wrapText(comment, 110);
			for (int r = 0; r < sName.length; r++) {
				values.put(commentPrefix + "_" + this.commentIndex + "_uf_Comment", sName[r]);
				this.commentIndex++;
			}
		}

		// Reason rows are appended after the comment rows only when bModalReason is set and the
		// reason is non-blank, prefixed with the literal "Powód korekty: " label.
		if (bModalReason && document.getCorrectionReason() != null && !document.getCorrectionReason().isBlank()) {
			sName = ThreadUtils.wrapText("Powód korekty: " + document.getCorrectionReason(), 110);
			for (int r = 0; r < sName.length; r++) {
				values.put(commentPrefix + "_" + this.commentIndex + "_uf_Comment", sName[r]);
				this.commentIndex++;
			}
		}

		sName = ThreadUtils.wrapText(shopName, 45);
		for (int r = 0; r < sName.length; r++) {
			values.put(vendorTab80Prefix + "_" + this.vendorTab80Index + "_if_Text1", sName[r]);
			this.vendorTab80Index++;
		}

		// Seller name lines go into Text2 of the same vendor name table, counted separately from
		// the shop name in Text1.
		sName = ThreadUtils.wrapText(taxPayerName, 40);
		for (int r = 0; r < sName.length; r++) {
			values.put(vendorNamePrefix + "_" + this.vendorNameLine2Index + "_if_Text2", sName[r]);
			this.vendorNameLine2Index++;
		}
		sName = ThreadUtils.wrapText(taxPayerName, 85);

		for (int r = 0; r < sName.length; r++) {
			values.put(taxPayerTabA4Prefix + "_" + this.taxPayerTabA4Index + "_if_Text1", sName[r]);
			this.taxPayerTabA4Index++;
		}

		sName = ThreadUtils.wrapText(taxPayerName, 33);

		for (int r = 0; r < sName.length; r++) {
			values.put(taxPayerTab40Prefix + "_" + this.taxPayerTab40Index + "_if_Text1", sName[r]);
			this.taxPayerTab40Index++;
		}

		sName = ThreadUtils.wrapText(taxPayerName, 45);

		for (int r = 0; r < sName.length; r++) {
			values.put(taxPayerTab80Prefix + "_" + this.taxPayerTab80Index + "_if_Text1", sName[r]);
			this.taxPayerTab80Index++;
		}

		// An empty seller address adds no rows to any seller table; otherwise it is wrapped at 40,
		// 85, 33 and 45 for the four layouts.
		if (taxPayerAdr.length() > 0) {
			sName = ThreadUtils.wrapText(taxPayerAdr, 40);
			for (int r = 0; r < sName.length; r++) {
				values.put(vendorAdditionalPrefix + "_" + this.vendorAdditionalIndex2 + "_if_Text2", sName[r]);
				this.vendorAdditionalIndex2++;
			}
			sName = ThreadUtils.wrapText(taxPayerAdr, 85);

			for (int r = 0; r < sName.length; r++) {
				values.put(taxPayerTabA4Prefix + "_" + this.taxPayerTabA4Index + "_if_Text1", sName[r]);
				this.taxPayerTabA4Index++;
			}

			sName = ThreadUtils.wrapText(taxPayerAdr, 33);

			for (int r = 0; r < sName.length; r++) {
				values.put(taxPayerTab40Prefix + "_" + this.taxPayerTab40Index + "_if_Text1", sName[r]);
				this.taxPayerTab40Index++;
			}

			sName = ThreadUtils.wrapText(taxPayerAdr, 45);

			for (int r = 0; r < sName.length; r++) {
				values.put(taxPayerTab80Prefix + "_" + this.taxPayerTab80Index + "_if_Text1", sName[r]);
				this.taxPayerTab80Index++;
			}
		}

		// Shop address lines fill the Text1 column of the vendor additional table only.
		if (shopAddress.length() > 0) {
			sName = ThreadUtils.wrapText(shopAddress, 40);
			for (int r = 0; r < sName.length; r++) {
				values.put(vendorAdditionalPrefix + "_" + this.vendorAdditionalIndex1 + "_if_Text1", sName[r]);
				this.vendorAdditionalIndex1++;
			}
		}

		if (!taxPayerAdr2.equals(" ")) {
			sName = ThreadUtils.wrapText(taxPayerAdr2, 40);
			for (int r = 0; r < sName.length; r++) {
				values.put(vendorAdditionalPrefix + "_" + this.vendorAdditionalIndex2 + "_if_Text2", sName[r]);
				this.vendorAdditionalIndex2++;
			}
			sName = ThreadUtils.wrapText(taxPayerAdr2, 85);

			for (int r = 0; r < sName.length; r++) {
				values.put(taxPayerTabA4Prefix + "_" + this.taxPayerTabA4Index + "_if_Text1", sName[r]);
				this.taxPayerTabA4Index++;
			}

			sName = ThreadUtils.wrapText(taxPayerAdr2, 33);

			for (int r = 0; r < sName.length; r++) {
				values.put(taxPayerTab40Prefix + "_" + this.taxPayerTab40Index + "_if_Text1", sName[r]);
				this.taxPayerTab40Index++;
			}

			sName = ThreadUtils.wrapText(taxPayerAdr2, 45);

			for (int r = 0; r < sName.length; r++) {
				values.put(taxPayerTab80Prefix + "_" + this.taxPayerTab80Index + "_if_Text1", sName[r]);
				this.taxPayerTab80Index++;
			}
		}

		// Compares against " ", the value built above when both postal code and city are empty.
		if (!shopAddress2.equals(" ")) {
			sName = ThreadUtils.wrapText(shopAddress2, 40);
			for (int r = 0; r < sName.length; r++) {
				values.put(vendorAdditionalPrefix + "_" + this.vendorAdditionalIndex1 + "_if_Text1", sName[r]);
				this.vendorAdditionalIndex1++;
			}

		}

		// The seller NIP, with the localized Nip label, is written once into each of the four
		// seller tables, after the address rows.
		if (nip.length() > 0) {
			values.put(vendorAdditionalPrefix + "_" + this.vendorAdditionalIndex2 + "_if_Text2", Localizer.getBundle()
					.getString("TInvoiceVATDocumentPrintData.Nip") + nip);
			this.vendorAdditionalIndex2++;
			values.put(taxPayerTabA4Prefix + "_" + this.taxPayerTabA4Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Nip") + nip);
			this.taxPayerTabA4Index++;

			values.put(taxPayerTab40Prefix + "_" + this.taxPayerTab40Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Nip") + nip);
			this.taxPayerTab40Index++;

			values.put(taxPayerTab80Prefix + "_" + this.taxPayerTab80Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Nip") + nip);
			this.taxPayerTab80Index++;
		}

		// Shop NIP and then bank account follow the shop address in the Text1 column, each only
		// when non-empty.
		if (shopNip.length() > 0) {
			values.put(vendorAdditionalPrefix + "_" + this.vendorAdditionalIndex1 + "_if_Text1", Localizer.getBundle()
					.getString("TInvoiceVATDocumentPrintData.Nip") + shopNip);
			this.vendorAdditionalIndex1++;
		}

		if (shopAccount.length() > 0) {
			values.put(vendorAdditionalPrefix + "_" + this.vendorAdditionalIndex1 + "_if_Text1", Localizer.getBundle()
					.getString("TInvoiceVATDocumentPrintData.Nr_konta") + shopAccount);
			this.vendorAdditionalIndex1++;
		}

		/* ODBIORCY */
		String custName = buyer.getName();
		String custNip = buyer.getNip();
		String custAdr2 = buyer.getAddressLine2();
		String custAdr = buyer.getAddress();

		// The plain general fields are written unconditionally; the table rows below are what the
		// layouts print line by line.
		values.put(generalPrefix + "_uf_CustomerName", custName);
		values.put(generalPrefix + "_uf_CustomerNip", custNip);
		values.put(generalPrefix + "_uf_CustomerAddress", custAdr + ", " + buyer.getAddressLine2());

		String names[] = (String[]) null;

		// Only the customer name is wrapped (at 40, 85, 33 and 45); the address and NIP lines
		// below go in as single rows.
		names = ThreadUtils.wrapText(custName, 40);

		for (int r = 0; r < names.length; r++) {
			values.put(customerNamePrefix + "_" + this.customerNameIndex + "_if_Text1", names[r]);
			this.customerNameIndex++;
		}

		names = ThreadUtils.wrapText(custName, 85);

		for (int r = 0; r < names.length; r++) {
			values.put(customerTabA4Prefix + "_" + this.customerTabA4Index + "_if_Text1", names[r]);
			this.customerTabA4Index++;
		}

		names = ThreadUtils.wrapText(custName, 33);

		for (int r = 0; r < names.length; r++) {
			values.put(customerTab40Prefix + "_" + this.customerTab40Index + "_if_Text1", names[r]);
			this.customerTab40Index++;
		}

		names = ThreadUtils.wrapText(custName, 45);

		for (int r = 0; r < names.length; r++) {
			values.put(customerTab80Prefix + "_" + this.customerTab80Index + "_if_Text1", names[r]);
			this.customerTab80Index++;
		}

		// An empty address adds no row; otherwise the same text is written into all four customer
		// tables, advancing each counter by one.
		if (custAdr.length() > 0) {
			values.put(customerAdditionalPrefix + "_" + this.customerAdditionalIndex + "_if_Text1", custAdr);
			this.customerAdditionalIndex++;
			values.put(customerTabA4Prefix + "_" + this.customerTabA4Index + "_if_Text1", custAdr);
			this.customerTabA4Index++;
			values.put(customerTab40Prefix + "_" + this.customerTab40Index + "_if_Text1", custAdr);
			this.customerTab40Index++;
			values.put(customerTab80Prefix + "_" + this.customerTab80Index + "_if_Text1", custAdr);
			this.customerTab80Index++;
		}

		if (!custAdr2.equals(" ")) {
			values.put(customerAdditionalPrefix + "_" + this.customerAdditionalIndex + "_if_Text1", custAdr2);
			this.customerAdditionalIndex++;
			values.put(customerTabA4Prefix + "_" + this.customerTabA4Index + "_if_Text1", custAdr2);
			this.customerTabA4Index++;
			values.put(customerTab40Prefix + "_" + this.customerTab40Index + "_if_Text1", custAdr2);
			this.customerTab40Index++;
			values.put(customerTab80Prefix + "_" + this.customerTab80Index + "_if_Text1", custAdr2);
			this.customerTab80Index++;
		}

		if (custNip.length() > 0) {
			values.put(customerAdditionalPrefix + "_" + this.customerAdditionalIndex + "_if_Text1", Localizer.getBundle()
					.getString("TInvoiceVATDocumentPrintData.Nip") + custNip);
			this.customerAdditionalIndex++;
			values.put(customerTabA4Prefix + "_" + this.customerTabA4Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Nip") + custNip);
			this.customerTabA4Index++;
			values.put(customerTab40Prefix + "_" + this.customerTab40Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Nip") + custNip);
			this.customerTab40Index++;
			values.put(customerTab80Prefix + "_" + this.customerTab80Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Nip") + custNip);
			this.customerTab80Index++;
		}

		// Each of the five vehicle fields below is read only when vehicle info exists, and is
		// written only when non-empty.
		String elemKierowca = null;
		if (document.getVehicleInfo() != null)
			elemKierowca = document.getVehicleInfo().getDriver();

		// The flag ensures that, before the first vehicle line, addEmptyPlaceholders inserts
		// exactly one blank row to separate party data from vehicle lines; with no vehicle data no
		// blank row is added.
		boolean bWasEmpty = false;
		if (elemKierowca != null && elemKierowca.length() > 0) {
			if (!bWasEmpty) {
				addEmptyPlaceholders();
				bWasEmpty = true;
			}
			values.put(customerAdditionalPrefix + "_" + this.customerAdditionalIndex + "_if_Text1", Localizer.getBundle()
					.getString("TInvoiceVATDocumentPrintData.Kierowca") + elemKierowca);

			this.customerAdditionalIndex++;
			values.put(customerTabA4Prefix + "_" + this.customerTabA4Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Kierowca") + elemKierowca);
			this.customerTabA4Index++;
			values.put(customerTab40Prefix + "_" + this.customerTab40Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Kierowca") + elemKierowca);
			this.customerTab40Index++;
			values.put(customerTab80Prefix + "_" + this.customerTab80Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Kierowca") + elemKierowca);
			this.customerTab80Index++;

			// When buyer and recipient are the same party, the customer tables are hidden, so each
			// vehicle line is also written into the seller tables to keep it on the printout.
			if (sameParty) {
				values.put(vendorAdditionalPrefix + "_" + this.vendorAdditionalIndex2 + "_if_Text2", Localizer.getBundle()
						.getString("TInvoiceVATDocumentPrintData.Kierowca") + elemKierowca);
				this.vendorAdditionalIndex2++;

				values.put(taxPayerTabA4Prefix + "_" + this.taxPayerTabA4Index + "_if_Text1",
						Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Kierowca") + elemKierowca);
				this.taxPayerTabA4Index++;
				values.put(taxPayerTab40Prefix + "_" + this.taxPayerTab40Index + "_if_Text1",
						Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Kierowca") + elemKierowca);
				this.taxPayerTab40Index++;
				values.put(taxPayerTab80Prefix + "_" + this.taxPayerTab80Index + "_if_Text1",
						Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Kierowca") + elemKierowca);
				this.taxPayerTab80Index++;
			}

		}

		String elemNrRej = null;
		if (document.getVehicleInfo() != null)
			elemNrRej = document.getVehicleInfo().getRegistrationNumber();

		if (elemNrRej != null && elemNrRej.length() > 0) {
			if (!bWasEmpty) {
				addEmptyPlaceholders();
				bWasEmpty = true;
			}
			values.put(customerAdditionalPrefix + "_" + this.customerAdditionalIndex + "_if_Text1", Localizer.getBundle()
					.getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + elemNrRej);

			this.customerAdditionalIndex++;
			values.put(customerTabA4Prefix + "_" + this.customerTabA4Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + elemNrRej);
			this.customerTabA4Index++;
			values.put(customerTab40Prefix + "_" + this.customerTab40Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + elemNrRej);
			this.customerTab40Index++;
			values.put(customerTab80Prefix + "_" + this.customerTab80Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + elemNrRej);
			this.customerTab80Index++;

			if (sameParty) {
				values.put(vendorAdditionalPrefix + "_" + this.vendorAdditionalIndex2 + "_if_Text2", Localizer.getBundle()
						.getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + elemNrRej);
				this.vendorAdditionalIndex2++;

				values.put(taxPayerTabA4Prefix + "_" + this.taxPayerTabA4Index + "_if_Text1",
						Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + elemNrRej);
				this.taxPayerTabA4Index++;
				values.put(taxPayerTab40Prefix + "_" + this.taxPayerTab40Index + "_if_Text1",
						Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + elemNrRej);
				this.taxPayerTab40Index++;
				values.put(taxPayerTab80Prefix + "_" + this.taxPayerTab80Index + "_if_Text1",
						Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Nr_rejestracyjny") + elemNrRej);
				this.taxPayerTab80Index++;
			}

		}

		String elemStLicznika = null;
		if (document.getVehicleInfo() != null)
			elemStLicznika = document.getVehicleInfo().getOdometer();

		if (elemStLicznika != null && elemStLicznika.length() > 0) {
			if (!bWasEmpty) {
				addEmptyPlaceholders();
				bWasEmpty = true;
			}
			// The additional and vendor tables use the Stan_licznika label, while the three layout
			// tables use the Licznik label for the same odometer value.
			values.put(customerAdditionalPrefix + "_" + this.customerAdditionalIndex + "_if_Text1", Localizer.getBundle()
					.getString("TInvoiceVATDocumentPrintData.Stan_licznika") + elemStLicznika);

			this.customerAdditionalIndex++;
			values.put(customerTabA4Prefix + "_" + this.customerTabA4Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Licznik") + elemStLicznika);
			this.customerTabA4Index++;
			values.put(customerTab40Prefix + "_" + this.customerTab40Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Licznik") + elemStLicznika);
			this.customerTab40Index++;
			values.put(customerTab80Prefix + "_" + this.customerTab80Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Licznik") + elemStLicznika);
			this.customerTab80Index++;

			if (sameParty) {
				values.put(vendorAdditionalPrefix + "_" + this.vendorAdditionalIndex2 + "_if_Text2", Localizer.getBundle()
						.getString("TInvoiceVATDocumentPrintData.Stan_licznika") + elemStLicznika);
				this.vendorAdditionalIndex2++;

				values.put(taxPayerTabA4Prefix + "_" + this.taxPayerTabA4Index + "_if_Text1",
						Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Licznik") + elemStLicznika);
				this.taxPayerTabA4Index++;
				values.put(taxPayerTab40Prefix + "_" + this.taxPayerTab40Index + "_if_Text1",
						Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Licznik") + elemStLicznika);
				this.taxPayerTab40Index++;
				values.put(taxPayerTab80Prefix + "_" + this.taxPayerTab80Index + "_if_Text1",
						Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Licznik") + elemStLicznika);
				this.taxPayerTab80Index++;
			}

		}

		String elemRodzajSam = null;
		if (document.getVehicleInfo() != null)
			elemRodzajSam = document.getVehicleInfo().getVehicleType();

		if (elemRodzajSam != null && elemRodzajSam.length() > 0) {
			if (!bWasEmpty) {
				addEmptyPlaceholders();
				bWasEmpty = true;
			}
			values.put(customerAdditionalPrefix + "_" + this.customerAdditionalIndex + "_if_Text1", Localizer.getBundle()
					.getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + elemRodzajSam);

			this.customerAdditionalIndex++;
			values.put(customerTabA4Prefix + "_" + this.customerTabA4Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + elemRodzajSam);
			this.customerTabA4Index++;
			values.put(customerTab40Prefix + "_" + this.customerTab40Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + elemRodzajSam);
			this.customerTab40Index++;
			values.put(customerTab80Prefix + "_" + this.customerTab80Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + elemRodzajSam);
			this.customerTab80Index++;

			if (sameParty) {
				values.put(vendorAdditionalPrefix + "_" + this.vendorAdditionalIndex2 + "_if_Text2", Localizer
						.getBundle().getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + elemRodzajSam);
				this.vendorAdditionalIndex2++;
				values.put(taxPayerTabA4Prefix + "_" + this.taxPayerTabA4Index + "_if_Text1", Localizer.getBundle()
						.getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + elemRodzajSam);
				this.taxPayerTabA4Index++;
				values.put(taxPayerTab40Prefix + "_" + this.taxPayerTab40Index + "_if_Text1", Localizer.getBundle()
						.getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + elemRodzajSam);
				this.taxPayerTab40Index++;
				values.put(taxPayerTab80Prefix + "_" + this.taxPayerTab80Index + "_if_Text1", Localizer.getBundle()
						.getString("TInvoiceVATDocumentPrintData.Rodzaj_samochodu") + elemRodzajSam);
				this.taxPayerTab80Index++;
			}

		}

		String elemUwagi = null;
		if (document.getVehicleInfo() != null)
			elemUwagi = document.getVehicleInfo().getNotes();

		if (elemUwagi != null && elemUwagi.length() > 0) {
			if (!bWasEmpty) {
				addEmptyPlaceholders();
				bWasEmpty = true;
			}
			values.put(customerAdditionalPrefix + "_" + this.customerAdditionalIndex + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Uwagi") + elemUwagi);

			this.customerAdditionalIndex++;
			values.put(customerTabA4Prefix + "_" + this.customerTabA4Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Uwagi") + elemUwagi);
			this.customerTabA4Index++;
			values.put(customerTab40Prefix + "_" + this.customerTab40Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Uwagi") + elemUwagi);
			this.customerTab40Index++;
			values.put(customerTab80Prefix + "_" + this.customerTab80Index + "_if_Text1",
					Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Uwagi") + elemUwagi);
			this.customerTab80Index++;

			if (sameParty) {
				values.put(vendorAdditionalPrefix + "_" + this.vendorAdditionalIndex2 + "_if_Text2",
						Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Uwagi") + elemUwagi);
				this.vendorAdditionalIndex2++;
				values.put(taxPayerTabA4Prefix + "_" + this.taxPayerTabA4Index + "_if_Text1",
						Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Uwagi") + elemUwagi);
				this.taxPayerTabA4Index++;
				values.put(taxPayerTab40Prefix + "_" + this.taxPayerTab40Index + "_if_Text1",
						Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Uwagi") + elemUwagi);
				this.taxPayerTab40Index++;
				values.put(taxPayerTab80Prefix + "_" + this.taxPayerTab80Index + "_if_Text1",
						Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Uwagi") + elemUwagi);
				this.taxPayerTab80Index++;
			}

		}

		// Accumulates the clamped discount values of the current items only; original items do not
		// contribute.
		INumber discountTotal = TNumbersFactory.ZERO;
		boolean isInputPriceWithVAT = document.isPriceWithVat();
		// The filler writes into the same map before any product rows, so a key it shares with the
		// rows below ends with the row's value.
		filler.fill(values, isInputPriceWithVAT);
		productLineIndex = 0;

		INumber totalQuantitySold = TNumbersFactory.ZERO;
		// Each item produces a pair of rows: its matched original state first, then its current
		// state under the literal "PO KOREKCIE:" label.
		for (int i = 0; i < documentItems.size(); i++) {
			// Remembered so the catch below can roll the row counter back if this item fails.
			int itemFirstRow = productLineIndex;
			try {
				PricedDocumentItem item = (PricedDocumentItem) documentItems.get(i);
				// An item without a matched original gets null here; its first use below throws
				// and the catch drops the whole item, so only matched items print. The LP number
				// written next is productLineIndex / 2 + 1, so rows 0 and 2 show 1 and 2 and the
				// current-state rows get no LP.
				PricedDocumentItem prevItem = (PricedDocumentItem) matchedLines.get(i);

				// 1. dodaję pozycję z poprzedniego stanu dokumentu
				putRowText(productLineIndex, PrintField.LP, Integer.valueOf(productLineIndex / 2 + 1).toString());
				putRowText(productLineIndex, PrintField.PRODUCTNAME,
						prevItem.getProduct().getName() + getItemNote(prevItem));

				// The name is split at 80 and at 60 characters into at most three lines each;
				// continuation lines are trimmed, lines past the third are dropped, and missing
				// lines are stored as "".
				String lines1[] = ThreadUtils.wrapText(prevItem.getProduct().getName() + getItemNote(prevItem), 80);
				putRowTextByKey(productLineIndex, "PRODUCTNAME_L80_1", (lines1)[0]);
				if (lines1.length > 1)
					putRowTextByKey(productLineIndex, "PRODUCTNAME_L80_2", (lines1)[1].trim());
				else
					putRowTextByKey(productLineIndex, "PRODUCTNAME_L80_2", "");
				if (lines1.length > 2)
					putRowTextByKey(productLineIndex, "PRODUCTNAME_L80_3", (lines1)[2].trim());
				else
					putRowTextByKey(productLineIndex, "PRODUCTNAME_L80_3", "");

				String lines2[] = ThreadUtils.wrapText(prevItem.getProduct().getName() + getItemNote(prevItem), 60);
				putRowTextByKey(productLineIndex, "PRODUCTNAME_L60_1", (lines2)[0]);
				if (lines2.length > 1)
					putRowTextByKey(productLineIndex, "PRODUCTNAME_L60_2", (lines2)[1].trim());
				else
					putRowTextByKey(productLineIndex, "PRODUCTNAME_L60_2", "");
				if (lines2.length > 2)
					putRowTextByKey(productLineIndex, "PRODUCTNAME_L60_3", (lines2)[2].trim());
				else
					putRowTextByKey(productLineIndex, "PRODUCTNAME_L60_3", "");

				putRowText(productLineIndex, PrintField.UNITNAME, prevItem.getProduct().getUnit().getName());
				putRowText(productLineIndex, PrintField.BARCODE, prevItem.getUnitOfMeasure());
				putRowText(productLineIndex, PrintField.VATRATE, String.valueOf(prevItem.getVatRate().getValue()));
				putRowText(productLineIndex, PrintField.DESCRIPTION1, prevItem.getProduct().getDescriptionAt(1));
				putRowText(productLineIndex, PrintField.DESCRIPTION2, prevItem.getProduct().getDescriptionAt(2));
				putRowText(productLineIndex, PrintField.DESCRIPTION3, prevItem.getProduct().getDescriptionAt(3));
				putRowText(productLineIndex, PrintField.DESCRIPTION4, prevItem.getProduct().getDescriptionAt(4));
				putRowText(productLineIndex, PrintField.DESCRIPTION5, prevItem.getProduct().getDescriptionAt(5));
				putRowText(productLineIndex, PrintField.INDEX, prevItem.getProduct().getIndex());
				putRowText(productLineIndex, PrintField.PKWIU, prevItem.getProduct().getPkwiu());

				// Only a RATE discount shows a percentage; any other discount type prints 0.00 in
				// this column.
				INumber discountRate = TNumbersFactory.ZERO;
				if (prevItem.getDiscountType() == DiscountType.RATE)
					discountRate = prevItem.getDiscountValue();

				putRowText(productLineIndex, PrintField.PERCENT, discountRate.toStringFormatted("0.00"));

				// The quantity is multiplied by the factor only when the factor is positive and
				// not one: quantity 3 with factor 2 shows 6, while a factor of 0 or -1 leaves 3.
				INumber quantity = prevItem.getQuantity();
				// dla $qty
				if (prevItem.getQuantityFactor().compareTo(TNumbersFactory.ONE) != 0
						&& prevItem.getQuantityFactor().isPositive())
					quantity = quantity.multiply(prevItem.getQuantityFactor());
				putRowText(productLineIndex, PrintField.PRODUCTCOUNT,
						prevItem.getProduct().getUnit().formatQuantity(quantity, true));

				// The brutto/netto names are used as they stand; which getter fills each column is
				// fixed here and repeated for the current-state row.
				INumber bruttoPriceOriginal = TNumbersFactory.ZERO;
				INumber priceBrutto = prevItem.getUnitPriceNetRounded();
				INumber priceNetto = prevItem.getUnitPriceNetAlt();

				INumber bruttoValueOriginal = TNumbersFactory.ZERO;
				INumber valueBrutto = prevItem.getNetUnitAmountReference();
				INumber valueNetto = prevItem.getTotalDiscountAmount();

				// The VALUE and PRICE columns show the gross pair when the document's prices
				// include VAT, and the net pair otherwise.
				INumber selectedUnitPrice;
				INumber selectedAmount;
				if (isInputPriceWithVAT) {
					selectedUnitPrice = priceBrutto;
					selectedAmount = valueBrutto;
				} else {
					selectedUnitPrice = priceNetto;
					selectedAmount = valueNetto;
				}

				// A negative discount value is clamped to zero for display; the original row's
				// discount is not added to discountTotal.
				INumber totalDiscountAmount = prevItem.getDiscountValue();
				if (totalDiscountAmount.isNegative())
					totalDiscountAmount = TNumbersFactory.ZERO;

				// The original quantity is subtracted and the current quantity added below, so the
				// footer shows the net change: old 5, new 3 gives -2. The raw quantities are used,
				// without the factor applied above.
				totalQuantitySold = totalQuantitySold.subtract(prevItem.getQuantity());
				// ilosc dla poprzedniego stanu dokumentu

				putRowNumber(productLineIndex, PrintField.PRICE, selectedUnitPrice);
				putRowNumber(productLineIndex, PrintField.PRICEBRUTTO, priceBrutto);
				putRowNumber(productLineIndex, PrintField.PRICENETTO, priceNetto);

				// A zero quantity stores 0.00 instead of dividing; otherwise, for example, a value
				// of 30.00 over quantity 4 gives 7.50.
				if (!quantity.isZero()) {
					putRowNumberByKey(productLineIndex, "PRICEBRUTTO_WITHDISCOUNT",
							valueBrutto.divideStd(quantity, 2));

					putRowNumberByKey(productLineIndex, "PRICENETTO_WITHDISCOUNT",
							valueNetto.divideStd(quantity, 2));
				} else {
					putRowNumberByKey(productLineIndex, "PRICEBRUTTO_WITHDISCOUNT", TNumbersFactory.ZERO);

					putRowNumberByKey(productLineIndex, "PRICENETTO_WITHDISCOUNT", TNumbersFactory.ZERO);
				}

				putRowNumber(productLineIndex, PrintField.VALUE, selectedAmount);
				putRowNumber(productLineIndex, PrintField.NETTOVALUE, valueNetto);
				putRowNumber(productLineIndex, PrintField.BRUTTOVALUE, valueBrutto);

				putRowNumber(productLineIndex, PrintField.VALUEDISCOUNT, totalDiscountAmount);
				// kwota podatku.. jak w delivery
				putRowText(productLineIndex, PrintField.VATVALUE, prevItem.getTotalDeductionAmount()
						.toStringFormatted("0.00"));
				// Moves to the current-state row of the same item; the counter advances only after
				// the whole original row is written.
				productLineIndex++;

				// 2. dodaję pozycję z korekty do bieżącego stanu dokumentu
				putRowText(productLineIndex, PrintField.PRODUCTNAME,
						"  PO KOREKCIE:");
				// The current-state row carries only the first name line under each width, so its
				// other name-line keys stay unwritten and read as "".
				putRowTextByKey(productLineIndex, "PRODUCTNAME_L80_1",
						"  PO KOREKCIE:");
				putRowTextByKey(productLineIndex, "PRODUCTNAME_L60_1",
						"  PO KOREKCIE:");

				putRowText(productLineIndex, PrintField.VATRATE, String.valueOf(item.getVatRate().getValue()));

				discountRate = TNumbersFactory.ZERO;
				if (item.getDiscountType() == DiscountType.RATE)
					discountRate = item.getDiscountValue();
				putRowText(productLineIndex, PrintField.PERCENT, discountRate.toStringFormatted("0.00"));

				// The same factor rule as for the original row applies to the current quantity.
				quantity = item.getQuantity();
				// dla $qty
				if (item.getQuantityFactor().compareTo(TNumbersFactory.ONE) != 0
						&& item.getQuantityFactor().isPositive())
					quantity = quantity.multiply(item.getQuantityFactor());

				putRowText(productLineIndex, PrintField.UNITNAME, item.getProduct().getUnit().getName());
				putRowText(productLineIndex, PrintField.BARCODE, item.getUnitOfMeasure());
				putRowText(productLineIndex, PrintField.PRODUCTCOUNT,
						item.getProduct().getUnit().formatQuantity(quantity, true));

				bruttoPriceOriginal = TNumbersFactory.ZERO;
				priceBrutto = item.getUnitPriceNetRounded();
				priceNetto = item.getUnitPriceNetAlt();

				bruttoValueOriginal = TNumbersFactory.ZERO;
				valueBrutto = item.getNetUnitAmountReference();
				valueNetto = item.getTotalDiscountAmount();

				if (isInputPriceWithVAT) {
					selectedUnitPrice = priceBrutto;
					selectedAmount = valueBrutto;
				} else {
					selectedUnitPrice = priceNetto;
					selectedAmount = valueNetto;
				}

				totalDiscountAmount = item.getDiscountValue();
				if (totalDiscountAmount.isNegative())
					totalDiscountAmount = TNumbersFactory.ZERO;
				// Only current-state discounts and quantities feed the totals, after clamping a
				// negative discount to zero.
				discountTotal = discountTotal.add(totalDiscountAmount);
				totalQuantitySold = totalQuantitySold.add(item.getQuantity());
				// ilosc dla obecnego stanu dokumentu

				putRowNumber(productLineIndex, PrintField.PRICE, selectedUnitPrice);
				putRowNumber(productLineIndex, PrintField.PRICEBRUTTO, priceBrutto);
				putRowNumber(productLineIndex, PrintField.PRICENETTO, priceNetto);

				if (!quantity.isZero()) {
					putRowNumberByKey(productLineIndex, "PRICEBRUTTO_WITHDISCOUNT",
							valueBrutto.divideStd(quantity, 2));

					putRowNumberByKey(productLineIndex, "PRICENETTO_WITHDISCOUNT",
							valueNetto.divideStd(quantity, 2));
				} else {
					putRowNumberByKey(productLineIndex, "PRICEBRUTTO_WITHDISCOUNT", TNumbersFactory.ZERO);

					putRowNumberByKey(productLineIndex, "PRICENETTO_WITHDISCOUNT", TNumbersFactory.ZERO);
				}

				putRowNumber(productLineIndex, PrintField.VALUE, selectedAmount);
				putRowNumber(productLineIndex, PrintField.NETTOVALUE, valueNetto);
				putRowNumber(productLineIndex, PrintField.BRUTTOVALUE, valueBrutto);

				putRowNumber(productLineIndex, PrintField.VALUEDISCOUNT, totalDiscountAmount);
				// kwota podatku.. jak w delivery
				putRowText(productLineIndex, PrintField.VATVALUE, item.getTotalDeductionAmount().toStringFormatted("0.00"));
				// Advancing past the current-state row completes the pair and keeps the counter
				// even.
				productLineIndex++;

			} catch (Exception de) {
				// Any exception abandons the rest of this item. productLineIndex is reset to the
				// item's first row, so its partial rows are not counted and the next item
				// overwrites them.
				productLineIndex = itemFirstRow;
				if (AppLauncher.getLogger() != null)
					AppLauncher.getLogger().log(Level.WARNING, de.getMessage());
				de.printStackTrace();
			}
		}
		// The product footer is written only when there is at least one item; with none, its keys
		// stay unwritten and read as "".
		if (documentItems.size() > 0) {
			putFooterText(PrintField.UNITNAME, Localizer.getBundle().getString("TDeliveryPrintData.razem") + ":");

			// Shows the net quantity change, with trailing zeros dropped at two decimals, so -2.00
			// prints as "-2".
			putFooterText(PrintField.PRODUCTCOUNT,
					totalQuantitySold.toStringFormattedNoTrailingZeros(2));

			// The old document is recalculated before its totals are read; a failure is only
			// printed, and the values as they stand are used.
			try {
				oldDocument.recalculate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Footer amounts are differences, current minus old: a net of 800.00 against an old
			// 1000.00 gives -200.00. The current document is recalculated only later, so its
			// values as they stand at this point are used here.
			INumber bruttoPriceTotalOriginal = document.getNetValue()
					.subtract(oldDocument.getNetValue());
			INumber bruttoValueTotalOriginal = document.getGrossValue().subtract(
					oldDocument.getGrossValue());

			INumber sumWithoutDiscount = TNumbersFactory.ZERO;
			INumber selectedTotalAmount;

			// As in the rows, VALUE shows the gross difference when prices include VAT and the net
			// difference otherwise.
			if (isInputPriceWithVAT) {
				selectedTotalAmount = bruttoValueTotalOriginal;
			} else {
				selectedTotalAmount = bruttoPriceTotalOriginal;
			}

			putFooterNumber(PrintField.NETTOVALUE, bruttoPriceTotalOriginal);
			putFooterNumber(PrintField.BRUTTOVALUE, bruttoValueTotalOriginal);
			putFooterNumber(PrintField.VALUE, selectedTotalAmount);
			putFooterNumber(PrintField.VALUEDISCOUNT, discountTotal);
			// VAT difference for the whole document, current minus old.
			putFooterNumber(PrintField.RETAILVATVALUE,
					document.getVatValue().subtract(oldDocument.getVatValue()));

		}

		// The numeric suffixes address column and sub-line of the fixed VAT header, so col_1_0 and
		// col_1_1 are two lines of the first column.
		values.put("vatTable_abstract_TableHeader_0_col_1_0",
				Localizer.getBundle().getString("TDeliveryPrintData.Stawka"));
		values.put("vatTable_abstract_TableHeader_0_col_1_1",
				Localizer.getBundle().getString("TDeliveryPrintData.podatku"));

		values.put("vatTable_abstract_TableHeader_0_col_2_0",
				Localizer.getBundle().getString("TDeliveryPrintData.kwoty_w_poszczegolnych_stawkach"));
		values.put("vatTable_abstract_TableHeader_0_col_2_1",
				Localizer.getBundle().getString("TDeliveryPrintData.netto"));
		values.put("vatTable_abstract_TableHeader_0_col_3_1",
				Localizer.getBundle().getString("TDeliveryPrintData.podatek"));
		values.put("vatTable_abstract_TableHeader_0_col_4_1",
				Localizer.getBundle().getString("TDeliveryPrintData.brutto"));

		// The old summary is read before the current document is recalculated, so only the current
		// side reflects that recalculation.
		VatSummaryList vatSummaryOldList = oldDocument.getVatSummary();
		try {
			document.recalculate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		VatSummaryList vatSummaryList = document.getVatSummary();

		// The working list starts as a copy of the current rows; old rows are then netted against
		// it by VAT rate.
		ArrayList summList = new ArrayList();

		try {
			// diff
			for (int kk = 0; kk < vatSummaryList.size(); kk++) {
				summList.add(vatSummaryList.get(kk));
			}

			// For each old rate, the first current row with an equal rate is replaced by the
			// difference row and the search stops.
			for (int kx1 = 0; kx1 < vatSummaryOldList.size(); kx1++) {
				VatSummaryRow ttvat = vatSummaryOldList.get(kx1);
				// po stawce
				boolean bFound = false;
				for (int x = 0; x < summList.size(); x++) {
					VatSummaryRow vat = (VatSummaryRow) summList.get(x);
					if (vat.getVatRate().compareTo(ttvat.getVatRate()) == 0) {
						// The arguments are rate, gross, VAT and net, in that order: current
						// 123.00/23.00/100.00 against old 184.50/34.50/150.00 gives
						// -61.50/-11.50/-50.00. A rate present only in the current document keeps
						// its full amounts.
						VatSummaryRowSum sums = new VatSummaryRowSum(vat.getVatRate(), vat.getGross().subtract(
								ttvat.getGross()), vat.getVat().subtract(ttvat.getVat()),
								vat.getNet().subtract(ttvat.getNet()));
						summList.set(x, sums);
						bFound = true;
						break;
					}
				}
				// An old rate absent from the new summary is appended with its old amounts
				// negated.
				if (!bFound)
					summList.add(new VatSummaryRowSum(ttvat.getVatRate(), ttvat.getGross().negate(),
							ttvat.getVat().negate(), ttvat.getNet().negate()));

			}

			// The sort runs through VatRowComparator built on this instance; any Throwable in
			// building or sorting is printed, and the list is used as it stands.
			summList.sort(new VatRowComparator(this));

		} catch (Throwable t) {
			t.printStackTrace();
		}
		// One VAT row per rate found in either document.
		vatLineCount = summList.size();

		INumber netvalueTotal = TNumbersFactory.ZERO;

		INumber vatvalueTotal = TNumbersFactory.ZERO;
		INumber bruttovalueTotal = TNumbersFactory.ZERO;

		// Each row prints the rate value as text and the net, VAT and gross differences to two
		// decimals; the three totals are summed from the same rows.
		for (int i = 0; i < summList.size(); i++) {
			VatSummaryRow vatValue = (VatSummaryRow) summList.get(i);
			putVatRowText(i, "_abstract_col_1", String.valueOf(vatValue.getVatRate().getValue()));
			putVatRowNumber(i, "_abstract_col_2", vatValue.getNet());
			putVatRowNumber(i, "_abstract_col_3", vatValue.getVat());
			putVatRowNumber(i, "_abstract_col_4", vatValue.getGross());

			netvalueTotal = netvalueTotal.add(vatValue.getNet());

			vatvalueTotal = vatvalueTotal.add(vatValue.getVat());
			bruttovalueTotal = bruttovalueTotal.add(vatValue.getGross());
		}

		values.put(vatFooterPrefix + "_0_abstract_col_1", Localizer.getBundle().getString(
				"TDeliveryPrintData.razem")
				+ ":");

		values.put(vatFooterPrefix + "_0_abstract_col_2", netvalueTotal.toStringFormatted("0.00"));

		values.put(vatFooterPrefix + "_0_abstract_col_3", vatvalueTotal.toStringFormatted("0.00"));

		values.put(vatFooterPrefix + "_0_abstract_col_4", bruttovalueTotal.toStringFormatted("0.00"));

		// The document total is the sum of the gross differences and may be negative.
		values.put(generalPrefix + "_uf_DocValueTotal", bruttovalueTotal.toStringFormatted("0.00"));

		String verbalSum = "";
		// The verbal form depends on the JVM default locale: the English converter for language
		// "en", the other converter for any other language.
		if (Locale.getDefault().getLanguage().equals("en"))
			verbalSum = TNumbersFactory.numberToTextEng(bruttovalueTotal);
		else
			verbalSum = TNumbersFactory.numberToText(bruttovalueTotal);
		values.put(generalPrefix + "_uf_DocValueTotalVerbal", verbalSum);

		// A separate number built from the gross total, so the subtraction below leaves the
		// printed total unchanged.
		INumber documentToPay = TNumbersFactory.createNumber(bruttovalueTotal);

		try {
			// The OO adjustment applies only when ext has an OOTotalToPay field equal to zero: a
			// total of 120.00 with OOTotalBrutto 20.00 leaves 100.00 to pay, and the annotation
			// text is stored.
			if (ext != null && ext.hasField("OOTotalToPay")
					&& TNumbersFactory.createNumber(ext.getValue("OOTotalToPay")).isZero()) {
				String strNumberToAdd = "";
				strNumberToAdd += "(w tym ";
				strNumberToAdd += TNumbersFactory.createNumber(ext.getValue("OOTotalBrutto"))
						.toStringFormatted("0.00");

				documentToPay = documentToPay
						.subtract(TNumbersFactory.createNumber(ext.getValue("OOTotalBrutto")));

				strNumberToAdd += "zł - Obrót opakowań ";
				String strNumberRef = "";
				strNumberRef += "nr ";
				strNumberRef += ext.getString("OONumber");
				strNumberRef += ")";

				// The full annotation and its two halves are stored under separate keys, so a
				// layout can print it on one line or on two.
				values.put(generalPrefix + "_uf_DocValueTotalOOAdnotation", strNumberToAdd + strNumberRef);
				values.put(generalPrefix + "_uf_DocValueTotalOOAdnotation_1", strNumberToAdd);
				values.put(generalPrefix + "_uf_DocValueTotalOOAdnotation_2", strNumberRef);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Written signed first; the else branch below overwrites it with the absolute amount.
		values.put(generalPrefix + "_uf_DocValueTotalToPay", documentToPay.toStringFormatted("0.00"));
		// Only a positive amount uses the Do_zaplaty and Zaplacono labels; zero and negative
		// amounts take the else branch, so -45.50 prints as 45.50 with the Do_zwrotu and Zwrocono
		// labels.
		if (documentToPay.isPositive()) {
			values.put(generalPrefix + "_uf_DocValueTotalToPayDsc", Localizer.getBundle().getString(
					"TInvoiceVATDocumentPrintData.Do_zaplaty"));
			values.put(generalPrefix + "_uf_DocValuePaidDsc", Localizer.getBundle().getString(
					"TInvoiceVATDocumentPrintData.Zaplacono"));
		} else {
			values.put(generalPrefix + "_uf_DocValueTotalToPay", documentToPay.negate()
					.toStringFormatted("0.00"));
			values.put(generalPrefix + "_uf_DocValueTotalToPayDsc", Localizer.getBundle().getString(
					"TInvoiceVATDocumentPrintData.Do_zwrotu"));
			values.put(generalPrefix + "_uf_DocValuePaidDsc", Localizer.getBundle().getString(
					"TInvoiceVATDocumentPrintData.Zwrocono"));
		}

		// Payment fields are written only when payment entries exist, and only the first entry is
		// used.
		if (document.getPayments().getEntries().length > 0) {
			INumber selectedPaymentAmount1 = TNumbersFactory.ZERO;
			PaymentEntry[] entries = document.getPayments().getEntries();
			PaymentEntry entry = entries[0];
			String paymentRightName = entry.getPaymentForm().getName();
			PaymentType2 paymentForm = entry.getPaymentForm().getType();
			// Starts as the delivery date; the setDate calls below change this same object to the
			// payment due date.
			DateTime paymentDate = document.getDeliveryDate();

			INumber depositAmount = document.getPayments().getDepositAmount();

			String paymentDateLabel;

			// Cash, card and credit are shown as paid on the delivery date, with the first entry's
			// value minus the deposit as the paid amount.
			switch (paymentForm) {
				case CASH:
				case CARD:
				case CREDIT:
					selectedPaymentAmount1 = selectedPaymentAmount1.add(entry.getValue())
							.subtract(depositAmount);
					paymentDateLabel = Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Platne_w_dniu");
					break;
				case MONEY_TRANSFER:
					selectedPaymentAmount1 = selectedPaymentAmount1.add(entry.getValue())
							.subtract(depositAmount);
					// A transfer whose amount less deposit equals the amount to pay is shown as
					// paid on the delivery date; any other amount switches to the due date with
					// the Platne_w_terminie label.
					if (selectedPaymentAmount1.compareTo(documentToPay) == 0) {
						paymentDateLabel = Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Platne_w_dniu");
						break;
					} else {
						paymentDate.setDate(document.getPaymentDueDate());
						paymentDateLabel = Localizer.getBundle().getString(
								"TInvoiceVATDocumentPrintData.Platne_w_terminie");
					}
					break;
				// Every other payment type shows the due date, and its paid amount stays zero
				// unless a payment reference is present.
				default:
					paymentDate.setDate(document.getPaymentDueDate());
					paymentDateLabel = Localizer.getBundle().getString("TInvoiceVATDocumentPrintData.Platne_w_terminie");
					break;
			}

			// A non-blank payment reference replaces the paid amount with the full amount to pay,
			// whatever the payment type.
			if (document.getPaymentReference() != null && !document.getPaymentReference().isBlank())
				selectedPaymentAmount1 = TNumbersFactory.createNumber(documentToPay);

			values.put(generalPrefix + "_uf_DocPaymentName", paymentDateLabel);
			values.put(generalPrefix + "_uf_DocPaymentDate", paymentDate.format("dd.MM.yyyy"));
			values.put(generalPrefix + "_uf_DocPaymentForm", paymentRightName);

			values.put(generalPrefix + "_uf_DocValuePaid", selectedPaymentAmount1.toStringFormatted("0.00"));

		}

		// Comment and correction reason are stored only when non-null; an unset key reads as "".
		String docComment = document.getComment();
		if (docComment != null)
			values.put(generalPrefix + "_uf_DocValueComment", docComment);

		String docReason = document.getCorrectionReason();
		if (docReason != null)
			values.put(generalPrefix + "_uf_DocValueReason", docReason);

		// The document's own GTU groups are used when non-empty; otherwise the distinct non-blank
		// external codes of the items are joined with commas, in HashSet iteration order, so the
		// order is not fixed.
		String groupsGTU = "";
		if (document.getGtuGroups() != null && document.getGtuGroups().length() > 0)
			groupsGTU = document.getGtuGroups();
		else {
			HashSet set = new HashSet();
			for (int i = 0; i < documentItems.size(); i++) {
				// The blank test uses the trimmed code, but the untrimmed code is what goes into
				// the set.
				if (((PricedDocumentItem) documentItems.get(i)).getExternalCode() != null
						&& !((PricedDocumentItem) documentItems.get(i)).getExternalCode()
								.trim().equals(""))
					set.add(((PricedDocumentItem) documentItems.get(i)).getExternalCode());
			}
			for (Iterator it = set.iterator(); it.hasNext();) {
				if (groupsGTU.length() > 0)
					groupsGTU += ",";
				groupsGTU += (String) it.next();
			}
		}
		// Nothing is stored when no group is found, so the field reads as "".
		if (groupsGTU.length() > 0)
			values.put(generalPrefix + "_uf_GroupsGTU", "Grupy GTU: " + groupsGTU);

		// punkty PCL

		if (loyaltyPoints != null && !loyaltyPoints.getAddedPoints().isZero()) {

			// Loyalty lines are written only when points were added; the added and total points
			// are formatted with no decimals.
			values.put(generalPrefix + "_uf_PointsPCL", "Punkty PC-Loyalty Online:");

			String x1 = "";
			x1 += "dodano:" + loyaltyPoints.getAddedPoints().toStringFormatted("0") + "pkt";
			x1 += "        suma:" + loyaltyPoints.getTotalPoints().toStringFormatted("0") + "pkt";
			values.put(generalPrefix + "_uf_PointsAddedPCL", x1);

		}

		// Setting the flag here is what makes getRowCount report one row for the order-reference
		// table.
		if (orderRef != null && orderRef.length() > 0) {
			values.put(orderRefPrefix + "_uf_AddOrderFromCustomerNumber", orderRef);
			hasOrderRef = true;
		}
	}

	/**
	 * Returns an empty string for every item, so product names print without a suffix.
	 */
	private String getItemNote(PricedDocumentItem item) {
		return "";
	}

	/**
	 * Adds one blank row to each customer table and, for the same party, to the seller Text2
	 * column, so vehicle lines start one row lower. The additional and A4 tables get a single
	 * space, while the Tab40 and Tab80 tables get an empty string.
	 */
	private void addEmptyPlaceholders() {
		values.put(customerAdditionalPrefix + "_" + this.customerAdditionalIndex + "_if_Text1", " ");
		this.customerAdditionalIndex++;

		values.put(customerTabA4Prefix + "_" + this.customerTabA4Index + "_if_Text1", " ");
		this.customerTabA4Index++;

		values.put(customerTab40Prefix + "_" + this.customerTab40Index + "_if_Text1", "");
		this.customerTab40Index++;
		values.put(customerTab80Prefix + "_" + this.customerTab80Index + "_if_Text1", "");
		this.customerTab80Index++;

		// przesuniecie dla naglowka
		if (this.sameParty) {
			values.put(vendorAdditionalPrefix + "_" + this.vendorAdditionalIndex2 + "_if_Text2", " ");
			this.vendorAdditionalIndex2++;
		}
	}

	/**
	 * The PrintField is joined into the key by string concatenation, and the footer always uses
	 * row 0.
	 */
	private void putFooterNumber(PrintField printField, INumber number) {
		values.put(productFooterPrefix + "_0_abstract_col_" + printField, number.toStringFormatted("0.00"));
	}

	private void putFooterText(PrintField printField, String text) {
		values.put(productFooterPrefix + "_0_abstract_col_" + printField, text);
	}

	/**
	 * Row keys take the form productTable_abstract_TableLine_<row>_abstract_col_<field>, matching
	 * what getIndexedValue rebuilds.
	 */
	private void putRowText(int i, PrintField printField, String text) {
		values.put(productLinePrefix + "_" + i + "_abstract_col_" + printField, text);
	}

	private void putRowTextByKey(int i, String key, String text) {
		values.put(productLinePrefix + "_" + i + "_abstract_col_" + key, text);
	}

	private void putRowNumber(int i, PrintField printField, INumber number) {
		values.put(productLinePrefix + "_" + i + "_abstract_col_" + printField,
				number.toStringFormatted("0.00"));
	}

	/**
	 * Used for columns that have no PrintField constant; numbers are formatted to two decimals.
	 */
	private void putRowNumberByKey(int i, String key, INumber number) {
		values.put(productLinePrefix + "_" + i + "_abstract_col_" + key, number.toStringFormatted("0.00"));
	}

	/**
	 * The key passed in starts with its own underscore, giving keys such as
	 * vatTable_abstract_TableLine_0_abstract_col_2.
	 */
	private void putVatRowText(int i, String key, String text) {
		values.put(vatLinePrefix + "_" + i + key, text);
	}

	private void putVatRowNumber(int i, String key, INumber number) {
		values.put(vatLinePrefix + "_" + i + key, number.toStringFormatted("0.00"));
	}

	/**
	 * Takes element 1 of the receipt info array, so a null element becomes the text "null"; a
	 * DataException leaves the empty string.
	 */
	private String getBaseReceiptNumber(Document document) {
		String str = "";

		try {
			Object[] o = ContextHolder.getInstance().getReceiptInfo(document.getBaseReceiptId());

			str = String.valueOf(o[1]);

		} catch (DataException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Delegates to getImage, so every object lookup yields null.
	 */
	@Override
	public Object getObject(String throughput, String columName) {
		return getImage(throughput, columName);
	}

}
