package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A document imported into the back office from an outside document (a row with its DocItems),
 * in steps that each kind of document adjusts: header state, buyer, items with their prices,
 * totals, links to other documents, texts, loyalty points and numbering. importDocument runs the
 * steps and posts the result with DocumentPoster2.
 *
 * Each item row names its goods (TowId), quantity (correcteddeliveryquantity), VAT rate in percent
 * (VatRateValue), gross sale price (SellPrice) and the receipt item it was sold as (ReceiptItemId); the header may give the warehouse (MagId), price
 * level (PriceLevel) and the document's external number (DocNumber).
 */
public abstract class BaseReceiptDocument extends SalesDocument {

	protected int docType;
	protected int documentNumber;
	protected int priceType = 0;

	/** The imported header row (one row under several names). */
	protected DataRow params;
	protected DataRow data;
	protected DataRow docHeader;
	protected DataRow unitRow;
	protected HashMap fields;
	protected HashMap labels;

	/** The document's header being built (one object under two names). */
	protected Document2 document;
	protected Document2 context;

	protected DocumentContext documentContext;
	protected DocumentContext config;
	protected ReservationContext reservation;
	protected boolean unpaid;

	/** Texts of the document itself, and of the documents it is linked to. */
	protected ArrayList records;
	protected ArrayList headerRecords;
	protected ArrayList connectedRecords;
	protected ArrayList formulaRecords;
	protected ArrayList extraRecords;
	protected ArrayList formulaLinks;
	protected ArrayList referenceLinks = new ArrayList();
	protected ArrayList extraReferences = new ArrayList();
	protected HashSet linkedIds = new HashSet();
	/** Stored lines of the document when it is imported again; null for a new document. */
	protected ArrayList docLines = null;
	protected CustomerRef customer = null;
	protected TaxPayerInfo taxPayerInfo = null;
	protected SourceIndex numbering = new SourceIndex();
	protected SourceIndex sourceIndexHolder = numbering;

	private final ArrayList prices = new ArrayList();

	protected BaseReceiptDocument(int documentId, DataRow header, DataRow unitRow, HashMap fields, HashMap labels, DocumentContext ctx,
			boolean unpaid) {
		this.documentId = documentId;
		this.documentNumber = documentId;
		this.params = this.data = this.docHeader = header;
		this.unitRow = unitRow;
		this.fields = fields == null ? new HashMap() : fields;
		this.labels = labels;
		this.documentContext = this.config = ctx;
		this.reservation = ctx == null ? null : ctx.getReservation();
		this.unpaid = unpaid;
		this.document = this.context = header();
		this.records = this.headerRecords = recordsAfter;
		this.connectedRecords = this.formulaRecords = itemRecords;
		this.extraRecords = extraRecordsAfter;
		this.formulaLinks = chainLinks;
	}

	private Document2 header() {
		if (documentId != -1) header.set("DokId", Integer.valueOf(documentId));
		return header;
	}

	/** The index a document of a series is numbered with. */
	public static class SourceIndex {
		private int value = -1;

		public void set(int value) {
			this.value = value;
		}

		public void setSourceIndex(int value) {
			this.value = value;
		}

		public int get() {
			return value;
		}
	}

	/**
	 * Imports the document: runs the steps, gives it its number and posts it, with recalculate
	 * also booking its batch releases. Returns what the caller gets back about the saved document
	 * (toParams).
	 */
	public ParamMap importDocument(DbConnection conn, boolean recalculate) throws ImportException, DataException {
		prepare(conn);
		DocumentPoster2 poster = new DocumentPoster2(conn, this, recalculate);
		poster.assignDocumentNumber();
		documentNumber = documentId;
		updateHeaderReferences();
		poster.post();
		return toParams(docType);
	}

	/** Header, buyer, items with prices and totals, links, texts and loyalty points. */
	public void prepare(DbConnection conn) throws ImportException, DataException {
		initState();
		setCustomer();
		initTaxPayer();
		DataList rows = params.getList("DocItems");
		for (int i = 0; rows != null && i < rows.size(); i++) {
			DataRow row = (DataRow) rows.get(i);
			int towId = row.getInteger("TowId").intValue();
			DataRow article = NextNumberGenerator.findProduct(towId, conn, false);
			if (article == null) throw new ImportException("Brak towaru o TowId " + towId);
			// an empty purchase price reads as 0, as a missing stock price does
			if (article.getDecimal("CenaEw") == null) article.set("CenaEw", java.math.BigDecimal.ZERO);
			DataRow stock = NextNumberGenerator.findStock(towId, document.getWarehouse(), conn, false);
			items.add(createItemWithPrice(row, article, stock, priceType, 0));
		}
		accumulateTotals(conn);
		skipCheck();
		loadFormulaLinks();
		addHeaderRecords();
		prepareRecords();
		addPendingRecord();
		addConnectedRecords();
		addFormulaRecords();
		addLoyaltyPoints();
		applySourceIndex();
		balanceRecord = new DocRecord();
		balanceRecord.setType(107);
		balanceRecord.setValue(document.getTotalValue().toStringFormatted("0.00"));
	}

	public void initState() {
		initialize();
	}

	/** The header's type, warehouse, price level and the buyer given to it. */
	public void initialize() {
		document.setType(docType);
		if (params.hasValue("MagId")) document.setWarehouse(params.getInteger("MagId").intValue());
		if (params.hasValue("PriceLevel")) document.setPriceLevel(params.getInteger("PriceLevel").intValue());
		if (params.hasValue("DocNumber")) document.setNumberPrefix(params.getString("DocNumber"));
		if (documentNumber == -1) document.setDate(DateFormatter.now());
	}

	protected void setCustomer() {
	}

	protected void initTaxPayer() {
	}

	protected DocumentItem createItemWithPrice(DataRow row, DataRow article, DataRow stock, int priceType, int rounding) {
		return createItem(row, article, stock, priceType, rounding);
	}

	/** The item's line: goods, quantity (none received yet), VAT rate and the prices createPriceResult gives. */
	protected DocumentItem createItem(DataRow row, DataRow article, DataRow stock, int priceType, int rounding) {
		PriceResult price = buildPriceItem(row, article, stock, priceType, rounding);
		ParamMap line = new ParamMap();
		line.put("DokId", Integer.valueOf(documentId));
		line.put("Kolejnosc", Integer.valueOf(items.size() + 1));
		line.put("TowId", row.getInteger("TowId"));
		line.put("Ilosc", row.getDecimal("correcteddeliveryquantity"));
		line.put("Rezerwacja", java.math.BigDecimal.ZERO);
		line.put("Stawka", Integer.valueOf(row.getDecimal("VatRateValue").intValue()));
		line.put("PoziomCen", Integer.valueOf(price.priceLevel));
		line.put("CenaPoRab", price.unitPrice == null ? null : price.unitPrice.asBigDecimal());
		line.put("CenaDet", price.sellPrice == null ? null : price.sellPrice.asBigDecimal());
		line.put("CenaMag", price.stockPrice == null ? null : price.stockPrice.asBigDecimal());
		line.put("Wartosc", price.totalValue == null ? null : price.totalValue.asBigDecimal());
		if (row.hasValue("ReceiptItemId")) line.put("ReceiptItemId", row.getInteger("ReceiptItemId"));
		if (row.hasValue("ExternalId") && row.getString("ExternalId").matches("-?\\d+")) line.put("ExternalId", row.getInteger("ExternalId"));
		DocumentItem item = new DocumentItem();
		item.line = item.item = new DocLine(line);
		prices.add(price);
		return item;
	}

	protected PriceResult buildPriceItem(DataRow row, DataRow article, DataRow stock, int priceType, int rounding) {
		return createPriceResult(row, article, stock, priceType, rounding);
	}

	/** Net unit price from the gross SellPrice at the row's VAT rate; value = unit price × quantity. */
	protected PriceResult createPriceResult(DataRow row, DataRow article, DataRow stock, int priceType, int rounding) {
		INumber divisor = TNumbersFactory.createNumber(row.getDecimal("VatRateValue")).add(TNumbersFactory.HUNDRED);
		PriceResult result = new PriceResult();
		result.calcType = 1;
		result.priceLevel = document.getPriceLevel();
		result.discountPercent = TNumbersFactory.ZERO;
		result.unitPrice = TNumbersFactory.createNumber(row.getDecimal("SellPrice")).multiply(TNumbersFactory.HUNDRED).divideStd(divisor, 4);
		result.basePrice = result.unitPrice;
		result.sellPrice = result.unitPrice;
		result.totalValue = result.unitPrice.multiply(TNumbersFactory.createNumber(row.getDecimal("correcteddeliveryquantity"))).round(4);
		result.stockPrice = stock == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(stock.getDecimal("CenaMag"));
		result.listPrice = TNumbersFactory.createNumber(article.getDecimal("CenaEw"));
		return result;
	}

	/** Net total of the lines and the VAT on it, per line at the line's rate rounded to 2 places. */
	protected void accumulateTotals(DbConnection conn) throws ImportException {
		INumber net = TNumbersFactory.ZERO;
		INumber vat = TNumbersFactory.ZERO;
		for (int i = 0; i < items.size(); i++) {
			INumber value = ((PriceResult) prices.get(i)).totalValue;
			int rate = ((DocumentItem) items.get(i)).line.getStawka();
			net = net.add(value);
			if (rate > 0) vat = vat.add(value.multiply(TNumbersFactory.createNumber(rate)).moveDecimalPoint(-2).round(2));
		}
		document.setNetTotal(net);
		document.setVatTotal(vat);
		document.setGrossTotal(net.add(vat));
	}

	protected void skipCheck() {
	}

	protected void loadFormulaLinks() {
		loadConnectedDocuments();
	}

	protected void loadConnectedDocuments() {
	}

	/** The document's own texts; the base adds none. */
	protected void addHeaderRecords() throws DataException {
	}

	protected void addBaseRecords() {
		addCommonRecords();
	}

	protected void addCommonRecords() {
	}

	protected void prepareRecords() {
	}

	protected void addPendingRecord() {
		try {
			addStatusRecord();
		} catch (DataException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	protected void addStatusRecord() throws DataException {
	}

	protected void addConnectedRecords() {
	}

	protected void addFormulaRecords() {
	}

	protected void addLoyaltyPoints() {
	}

	protected void applySourceIndex() {
	}

	/** Once the document has its number: its lines, texts and references get the id. */
	protected void updateHeaderReferences() {
		for (Object item : items) {
			((DocumentItem) item).line.setDokId(documentId);
			for (Object attr : ((DocumentItem) item).attributes) {
				((DocAttribute) attr).setDocId(documentId);
				((DocAttribute) attr).setItemIndex(((DocumentItem) item).line.getKolejnosc());
			}
		}
		for (Object rec : recordsAfter) {
			if (((DocRecord) rec).getDocId() == -1) ((DocRecord) rec).setDocId(documentId);
		}
		balanceRecord.setDocId(documentId);
		secondReferences.addAll(referenceLinks);
		secondReferences.addAll(extraReferences);
		for (Object ref : secondReferences) {
			((DocumentReference) ref).setDocId(documentId);
		}
	}

	public boolean hasOption(int option) {
		return fields.containsKey(Integer.valueOf(option));
	}

	public String getOption(int option) {
		return String.valueOf(fields.get(Integer.valueOf(option)));
	}

	public ParamMap toParams(int docType) {
		return toDocumentData(docType);
	}

	/** The saved document: active flag, id as text, type and per item its ExtId and line number. */
	public ParamMap toDocumentData(int actualType) {
		ParamMap result = new ParamMap();
		result.put("Aktywny", Integer.valueOf(document.getActiveFlag()));
		result.put("DocId", String.valueOf(document.getId()));
		result.put("ExtDokId", String.valueOf(document.getId()));
		result.put("TypDok", Integer.valueOf(actualType));
		DataList list = new DataList(ColumnType.STRUCT);
		for (Object item : items) {
			ParamMap row = new ParamMap();
			row.put("ExtId", String.valueOf(((DocumentItem) item).line.getKolejnosc()));
			row.put("Kolejnosc", Integer.valueOf(((DocumentItem) item).line.getKolejnosc()));
			list.add(row);
		}
		result.put("DocItems", list);
		return result;
	}
}
