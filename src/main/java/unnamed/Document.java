package unnamed;

import java.util.ArrayList;
import java.util.Date;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A trade document: its header row in the back-office table Dok (number, type, dates, warehouse,
 * contractor, totals, ...), loaded and saved here, and the data of the document an invoice
 * printout or the VAT invoice window shows (parties, payments, VAT summary, vehicle data), filled
 * by whoever makes the document.
 *
 * Column names of Dok other than DokId, NrDok, TypDok, Data, MagId, Aktywny, Zmiana and the
 * totals are not known from elsewhere; they are kept in one place (the COL_ constants).
 */
public class Document {

	// Dok columns
	static final String TABLE = "Dok";
	static final String COL_ID = "DokId";
	static final String COL_NUMBER = "NrDok";
	static final String COL_TYPE = "TypDok";
	static final String COL_ACTIVE = "Aktywny";
	static final String COL_CHANGED = "Zmiana";
	static final String COL_ISSUE_DATE = "Data";
	static final String COL_WAREHOUSE = "MagId";
	static final String COL_NET = "Netto";
	static final String COL_TAX = "Podatek";
	static final String COL_RETAIL_NET = "NettoDet";
	static final String COL_RETAIL_TAX = "PodatekDet";
	static final String COL_WAREHOUSE_NET = "NettoMag";
	static final String COL_WAREHOUSE_TAX = "PodatekMag";
	static final String COL_TOTAL = "Razem";
	static final String COL_STATUS = "Status";
	static final String COL_SALE_DATE = "DataSprzedazy";
	static final String COL_OPERATION_DATE = "DataOperacji";
	static final String COL_CONTRACTOR = "KontrId";
	static final String COL_BRANCH = "OddzialId";
	static final String COL_PRINT_COUNT = "LiczbaWydrukow";
	static final String COL_EXPORT = "Eksport";
	static final String COL_LOCAL_NUMBERING = "NumeracjaLokalna";
	static final String COL_PURCHASE_PRICE_MODE = "CenyZakupuBrutto";
	static final String COL_SALE_PRICE_MODE = "CenySprzedazyBrutto";
	static final String COL_SOURCE = "Zrodlo";
	static final String COL_SENDER = "NadawcaId";
	static final String COL_PAYMENT_STATUS = "StatusPlatnosci";
	static final String COL_PAYMENT_TYPE = "FormaPlatnosci";

	// ----- the Dok row

	private Integer documentId = null;
	private String documentNumber = "";
	private int documentType = 0;
	private int status = 0;
	private int warehouseId = 0;
	private int contractorId = 0;
	private int branchId = 0;
	private Date issueDate = null;
	private Date saleDate = null;
	private Date operationDate = null;
	private int printCount = 0;
	private int exportFlag = 0;
	private int localNumbering = 0;
	private int purchasePriceMode = 0;
	private int salePriceMode = 0;
	private int source = 0;
	private int senderId = 0;
	private int paymentStatus = 0;
	private int paymentType = 0;
	private INumber netTotal = TNumbersFactory.ZERO;
	private INumber taxTotal = TNumbersFactory.ZERO;
	private INumber retailNetTotal = TNumbersFactory.ZERO;
	private INumber retailTaxTotal = TNumbersFactory.ZERO;
	private INumber warehouseNetTotal = TNumbersFactory.ZERO;
	private INumber warehouseTaxTotal = TNumbersFactory.ZERO;
	private INumber grandTotal = TNumbersFactory.ZERO;

	// ----- the document as shown and printed

	/** The service the document's product lists take their texts from. */
	public TextService service = null;

	/** Index of the parent view in the document's product lists. */
	public int parentIndex = 0;

	private DocumentHeader header = null;
	private String buyerName = "";
	private String issuePlace = "";
	private String externalNumber = null;
	private String settlementReference = null;
	private String paymentReference = null;
	private String cashierName = "";
	private String comment = "";
	private String correctionReason = null;
	private String gtuGroups = "";
	private Customer contractor = null;
	private Customer baseContractor = null;
	private Customer buyerRef = null;
	private Customer recipientRef = null;
	private AddressData addressData = null;
	private boolean paid = false;
	private boolean priceWithVat = true;
	private int paymentDays = 0;
	private DateTime deliveryDate = null;
	private DateTime paymentDueDate = null;
	private INumber prepaidAmount = TNumbersFactory.ZERO;
	private INumber roundedTotal = TNumbersFactory.ZERO;
	private ArrayList<PaymentGroup> paymentGroups = new ArrayList<PaymentGroup>();
	private Payments payments = null;
	private VatSummaryList vatSummary = new VatSummaryList();
	private VehicleInfo vehicleInfo = null;
	private DocumentHeader baseReceiptId = null;
	private final ArrayList<PricedDocumentItem> items = new ArrayList<PricedDocumentItem>();

	/** Sets a new document's values: active, zero totals and counters, all three dates today. */
	public void initDefaults() {
		Date today = new Date();
		documentId = null;
		documentNumber = "";
		status = 0;
		issueDate = today;
		saleDate = today;
		operationDate = today;
		printCount = 0;
		exportFlag = 0;
		netTotal = TNumbersFactory.ZERO;
		taxTotal = TNumbersFactory.ZERO;
		retailNetTotal = TNumbersFactory.ZERO;
		retailTaxTotal = TNumbersFactory.ZERO;
		warehouseNetTotal = TNumbersFactory.ZERO;
		warehouseTaxTotal = TNumbersFactory.ZERO;
		grandTotal = TNumbersFactory.ZERO;
	}

	/** The Dok row with the id, null when there is none. A pool connection is released afterwards. */
	public static Document load(int documentId, DbConnection con, boolean isPoolConnection) throws ImportException {
		try {
			ArrayList params = Sql.newParams();
			params.add(Sql.intParam("dDokId", documentId));
			DataRow row = Sql.selectRow(con, "select * from " + TABLE + " where " + COL_ID + " = :dDokId", params, null, false);
			if (row == null)
				return null;
			Document d = new Document();
			d.documentId = row.getInteger(COL_ID);
			d.documentNumber = text(row, COL_NUMBER);
			d.documentType = number(row, COL_TYPE);
			d.status = number(row, COL_STATUS);
			d.warehouseId = number(row, COL_WAREHOUSE);
			d.contractorId = number(row, COL_CONTRACTOR);
			d.branchId = number(row, COL_BRANCH);
			d.issueDate = row.has(COL_ISSUE_DATE) ? row.getDate(COL_ISSUE_DATE) : null;
			d.saleDate = row.has(COL_SALE_DATE) ? row.getDate(COL_SALE_DATE) : null;
			d.operationDate = row.has(COL_OPERATION_DATE) ? row.getDate(COL_OPERATION_DATE) : null;
			d.printCount = number(row, COL_PRINT_COUNT);
			d.exportFlag = number(row, COL_EXPORT);
			d.localNumbering = number(row, COL_LOCAL_NUMBERING);
			d.purchasePriceMode = number(row, COL_PURCHASE_PRICE_MODE);
			d.salePriceMode = number(row, COL_SALE_PRICE_MODE);
			d.source = number(row, COL_SOURCE);
			d.senderId = number(row, COL_SENDER);
			d.paymentStatus = number(row, COL_PAYMENT_STATUS);
			d.paymentType = number(row, COL_PAYMENT_TYPE);
			d.netTotal = amount(row, COL_NET);
			d.taxTotal = amount(row, COL_TAX);
			d.retailNetTotal = amount(row, COL_RETAIL_NET);
			d.retailTaxTotal = amount(row, COL_RETAIL_TAX);
			d.warehouseNetTotal = amount(row, COL_WAREHOUSE_NET);
			d.warehouseTaxTotal = amount(row, COL_WAREHOUSE_TAX);
			d.grandTotal = amount(row, COL_TOTAL);
			return d;
		} finally {
			if (isPoolConnection)
				con.release();
		}
	}

	/**
	 * Writes the row. With updateIfExists an existing row (by DokId) is updated, otherwise a new row
	 * is inserted; the document id must be set (see DocumentIdGenerator). A pool connection is
	 * released afterwards.
	 */
	public void save(boolean updateIfExists, DbConnection con, boolean isPoolConnection) throws ImportException {
		try {
			boolean exists = false;
			if (updateIfExists && documentId != null) {
				ArrayList check = Sql.newParams();
				check.add(Sql.integerParam("dDokId", documentId));
				exists = Sql.selectRow(con, "select " + COL_ID + " from " + TABLE + " where " + COL_ID + " = :dDokId", check, null, false) != null;
			}
			String[] columns = { COL_NUMBER, COL_TYPE, COL_STATUS, COL_WAREHOUSE, COL_CONTRACTOR, COL_BRANCH, COL_ISSUE_DATE,
					COL_SALE_DATE, COL_OPERATION_DATE, COL_PRINT_COUNT, COL_EXPORT, COL_LOCAL_NUMBERING, COL_PURCHASE_PRICE_MODE,
					COL_SALE_PRICE_MODE, COL_SOURCE, COL_SENDER, COL_PAYMENT_STATUS, COL_PAYMENT_TYPE, COL_NET, COL_TAX,
					COL_RETAIL_NET, COL_RETAIL_TAX, COL_WAREHOUSE_NET, COL_WAREHOUSE_TAX, COL_TOTAL };
			Object[] values = { documentNumber, documentType, status, warehouseId, contractorId, branchId, issueDate, saleDate,
					operationDate, printCount, exportFlag, localNumbering, purchasePriceMode, salePriceMode, source, senderId,
					paymentStatus, paymentType, netTotal, taxTotal, retailNetTotal, retailTaxTotal, warehouseNetTotal,
					warehouseTaxTotal, grandTotal };
			ArrayList params = Sql.newParams();
			StringBuilder sql = new StringBuilder();
			if (exists) {
				sql.append("update ").append(TABLE).append(" set ").append(COL_ACTIVE).append(" = 1, ").append(COL_CHANGED)
						.append(" = CURRENT_TIMESTAMP");
				for (int i = 0; i < columns.length; i++)
					sql.append(", ").append(columns[i]).append(" = :d").append(columns[i]);
				sql.append(" where ").append(COL_ID).append(" = :d").append(COL_ID);
			} else {
				StringBuilder names = new StringBuilder(COL_ID + ", " + COL_ACTIVE + ", " + COL_CHANGED);
				StringBuilder marks = new StringBuilder(":d" + COL_ID + ", 1, CURRENT_TIMESTAMP");
				for (String c : columns) {
					names.append(", ").append(c);
					marks.append(", :d").append(c);
				}
				sql.append("insert into ").append(TABLE).append(" (").append(names).append(") values (").append(marks).append(")");
			}
			params.add(Sql.integerParam("d" + COL_ID, documentId));
			for (int i = 0; i < columns.length; i++)
				params.add(Sql.param("d" + columns[i], values[i]));
			Sql.execute(con, sql.toString(), params, "", false);
		} finally {
			if (isPoolConnection)
				con.release();
		}
	}

	/** Totals again from the VAT summary: net, VAT and gross of all rates (kept when it is empty). */
	public void recalculate() {
		if (vatSummary == null || vatSummary.isEmpty())
			return;
		INumber net = TNumbersFactory.ZERO;
		INumber vat = TNumbersFactory.ZERO;
		INumber gross = TNumbersFactory.ZERO;
		for (VatSummaryRow row : vatSummary) {
			net = net.add(row.getNet());
			vat = vat.add(row.getVat());
			gross = gross.add(row.getGross());
		}
		netTotal = net;
		taxTotal = vat;
		grandTotal = gross;
	}

	private static String text(DataRow row, String column) {
		return row.has(column) && row.getString(column) != null ? row.getString(column) : "";
	}

	private static int number(DataRow row, String column) {
		Integer v = row.has(column) ? row.getInteger(column) : null;
		return v == null ? 0 : v;
	}

	private static INumber amount(DataRow row, String column) {
		java.math.BigDecimal v = row.has(column) ? row.getDecimal(column) : null;
		return v == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(v);
	}

	// ----- the Dok row: identity, type, dates

	public Integer getDocumentId() {
		return documentId;
	}

	public void setDocumentId(Integer documentId) {
		this.documentId = documentId;
	}

	public String getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}

	/** The document number as shown. */
	public String getNumber() {
		return documentNumber;
	}

	public int getDocumentType() {
		return documentType;
	}

	public int getTypeId() {
		return documentType;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setWarehouseId(int warehouseId) {
		this.warehouseId = warehouseId;
	}

	public int getContractorId() {
		return contractorId;
	}

	public void setContractorId(int contractorId) {
		this.contractorId = contractorId;
	}

	public int getBranchId() {
		return branchId;
	}

	public void setIssueDate(Date date) {
		this.issueDate = date;
	}

	public void setSaleDate(Date date) {
		this.saleDate = date;
	}

	public void setOperationDate(Date date) {
		this.operationDate = date;
	}

	/** The issue date. */
	public DateTime getDocumentDate() {
		return issueDate == null ? null : new DateTime(issueDate.getTime());
	}

	public void setPrintCount(int printCount) {
		this.printCount = printCount;
	}

	public void setExportFlag(int exportFlag) {
		this.exportFlag = exportFlag;
	}

	public void setLocalNumbering(int localNumbering) {
		this.localNumbering = localNumbering;
	}

	/** 1: purchase prices are gross, 0: net. */
	public void setPurchasePriceMode(int mode) {
		this.purchasePriceMode = mode;
	}

	/** 1: sale prices are gross, 0: net. */
	public void setSalePriceMode(int mode) {
		this.salePriceMode = mode;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	// ----- the Dok row: totals

	public INumber getNetTotal() {
		return netTotal;
	}

	public void setNetTotal(INumber netTotal) {
		this.netTotal = netTotal;
	}

	public INumber getTaxTotal() {
		return taxTotal;
	}

	public void setTaxTotal(INumber taxTotal) {
		this.taxTotal = taxTotal;
	}

	public INumber getRetailNetTotal() {
		return retailNetTotal;
	}

	public void setRetailNetTotal(INumber retailNetTotal) {
		this.retailNetTotal = retailNetTotal;
	}

	public INumber getRetailTaxTotal() {
		return retailTaxTotal;
	}

	public void setRetailTaxTotal(INumber retailTaxTotal) {
		this.retailTaxTotal = retailTaxTotal;
	}

	public void setWarehouseNetTotal(INumber warehouseNetTotal) {
		this.warehouseNetTotal = warehouseNetTotal;
	}

	public INumber getWarehouseTaxTotal() {
		return warehouseTaxTotal;
	}

	public void setWarehouseTaxTotal(INumber warehouseTaxTotal) {
		this.warehouseTaxTotal = warehouseTaxTotal;
	}

	public void setGrandTotal(INumber grandTotal) {
		this.grandTotal = grandTotal;
	}

	/** Gross total. */
	public INumber getTotal() {
		return grandTotal;
	}

	public INumber getGrossValue() {
		return grandTotal;
	}

	public INumber getNetValue() {
		return netTotal;
	}

	public INumber getNetAmount() {
		return netTotal;
	}

	public INumber getVatValue() {
		return taxTotal;
	}

	public INumber getVatAmount() {
		return taxTotal;
	}

	// ----- the document as shown and printed

	/** The issuing company. */
	public DocumentHeader getHeader() {
		return header;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public String getIssuePlace() {
		return issuePlace;
	}

	/** Number given by an outside system, null when none. */
	public String getExternalNumber() {
		return externalNumber;
	}

	/** Reference of the settlement that paid the document, null when none. */
	public String getSettlementReference() {
		return settlementReference;
	}

	public String getPaymentReference() {
		return paymentReference;
	}

	public String getCashierName() {
		return cashierName;
	}

	public String getComment() {
		return comment;
	}

	public String getCorrectionReason() {
		return correctionReason;
	}

	public void setCorrectionReason(String correctionReason) {
		this.correctionReason = correctionReason;
	}

	/** GTU groups of the document's goods, e.g. "GTU_01 GTU_12". */
	public String getGtuGroups() {
		return gtuGroups;
	}

	public Customer getContractor() {
		return contractor;
	}

	/** The contractor the document was first made for. */
	public Customer getBaseContractor() {
		return baseContractor;
	}

	public Customer getBuyerRef() {
		return buyerRef;
	}

	public Customer getRecipientRef() {
		return recipientRef;
	}

	public AddressData getAddressData() {
		return addressData;
	}

	public boolean isPaid() {
		return paid;
	}

	/** Whether prices were entered with VAT (gross). */
	public boolean isPriceWithVat() {
		return priceWithVat;
	}

	/** Days from the document date to the transfer payment date. */
	public int getPaymentDays() {
		return paymentDays;
	}

	public DateTime getDeliveryDate() {
		return deliveryDate;
	}

	public DateTime getPaymentDueDate() {
		return paymentDueDate;
	}

	public INumber getPrepaidAmount() {
		return prepaidAmount;
	}

	public INumber getRoundedTotal() {
		return roundedTotal;
	}

	public ArrayList<PaymentGroup> getPaymentGroups() {
		return paymentGroups;
	}

	public Payments getPayments() {
		return payments;
	}

	public VatSummaryList getVatSummary() {
		return vatSummary;
	}

	public VehicleInfo getVehicleInfo() {
		return vehicleInfo;
	}

	/** The receipt the document was made from (pos id, receipt number). */
	public DocumentHeader getBaseReceiptId() {
		return baseReceiptId;
	}

	/** The payments of the document and the deposit already paid. */
	// ----- the lines

	public int getItemCount() {
		return items.size();
	}

	public PricedDocumentItem getItem(int index) {
		return items.get(index);
	}

	public void addItem(PricedDocumentItem item) {
		items.add(item);
	}

	public interface Payments {
		PaymentEntry[] getEntries();

		INumber getDepositAmount();
	}

	/** Data of the vehicle a fuel invoice is issued for. */
	public interface VehicleInfo {
		String getDriver();

		String getRegistrationNumber();

		String getOdometer();

		String getVehicleType();

		String getNotes();
	}

	/** Texts of the document's product lists, by position. */
	public interface TextService {
		String getMainText(int index) throws Exception;

		String getAltText(int index) throws Exception;

		Named getType(int index) throws Exception;

		String getLabel(int index) throws Exception;
	}

	public interface Named {
		String getName();
	}
}
