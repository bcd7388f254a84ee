package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A VAT invoice of the back office read back to be corrected: its Dok row, its lines (PozDok, gross
 * price CenaDet), its texts (TekstDok) and its payer (Dok.KontrId among the customers). An invoice
 * read back is not issued again, so the issuing members refuse.
 */
public class StoredInvoice extends InvoiceBuilder {

	private final DataRow row;
	private final Customer payer;
	private final SaleDocument.Data original = new SaleDocument.Data();
	private final List<ProductData> products = new ArrayList<ProductData>();
	private final List<Integer> lineIds = new ArrayList<Integer>();

	/** Reads the invoice with the DokId; one that does not exist is refused. */
	public StoredInvoice(DbConnection con, int docId) throws DocumentAccessException {
		super(null, null);
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		row = DbQuery.queryOne(con, "select d.*, t.Tekst as Historia from Dok d left join TekstDok t on t.DokId = d.DokId and t.Znaczenie = "
				+ DocumentWriter.TEXT_HISTORY + " where d.DokId = :dDokId", params, null, false);
		if (row == null)
			throw new DocumentAccessException("Brak faktury DokId=" + docId, null);
		payer = row.getInteger("KontrId") == null ? null
				: pl.com.galnolix.pcpos7.application.main.AppLauncher.getDataManager().getCustomers().get(new DocumentHeader(row.getInteger("KontrId")));
		original.setItemHandler(new CorrectionItemHandler());
		original.setDocumentNumber(row.getString("NrDok"));
		DocumentSession.ProductLookup lookup = new DocumentSession.ProductLookup(con, 0);
		ReceiptResult2 lines = DbQuery.selectRows(con, "select Kolejnosc, TowId, Ilosc, CenaDet from PozDok where DokId = :dDokId order by Kolejnosc",
				params, null, false);
		while (lines.next()) {
			DataRow line = lines.getRow();
			DataRow productRow = lookup.getProduct(new DocumentHeader(line.getInteger("TowId")));
			if (productRow == null)
				throw new DocumentAccessException("Brak towaru o TowId " + line.getInteger("TowId") + " faktury " + row.getString("NrDok"), null);
			Product product = new Product(productRow, null);
			CorrectionItem item = (CorrectionItem) original.createItem();
			item.setImporting(true);
			item.setPricingPolicy(new DocumentHeader(line.getInteger("Kolejnosc")));
			item.setProduct(product);
			item.setQuantity(TNumbersFactory.createNumber(line.getNumber("Ilosc")));
			item.setQuantityBase(item.getQuantity());
			item.setPrice(TNumbersFactory.createNumber(line.getNumber("CenaDet")));
			item.setBasePrice(item.getUnitPriceGrossRounded());
			original.addItem(item);
			products.add(product);
			lineIds.add(line.getInteger("Kolejnosc"));
		}
		lines.close();
		original.recalculate();
	}

	// ----- the invoice read back

	@Override
	public DocumentHeader getDocId() {
		return new DocumentHeader(row.getInteger("DokId"));
	}

	@Override
	public String getNumber() {
		return row.getString("NrDok");
	}

	@Override
	public DateTime getDate() {
		return row.getDate("Data") == null ? null : new DateTime(row.getDate("Data").getTime());
	}

	@Override
	public DateTime getIssueDate() {
		return getDate();
	}

	@Override
	public DateTime getSaleDate() {
		return row.getDate("DataSprzedazy") == null ? getDate() : new DateTime(row.getDate("DataSprzedazy").getTime());
	}

	@Override
	public DocumentHeader getWarehouseId() {
		return new DocumentHeader(row.getInteger("MagId"));
	}

	@Override
	public Customer getTaxPayer() {
		return payer;
	}

	@Override
	public DocumentHeader getRecipient() {
		return payer == null ? null : payer.getId();
	}

	@Override
	public String getNotes() {
		return "";
	}

	@Override
	public String getBankAccount() {
		return payer == null ? "" : payer.getBankAccountNo();
	}

	@Override
	public int getValue1() {
		return row.getInteger("Wartosc1") == null ? 0 : row.getInteger("Wartosc1");
	}

	/** The history of corrected numbers (text 177); other fields are not kept. */
	@Override
	public String getExtraField(int number) {
		return number == DocumentWriter.TEXT_HISTORY ? row.getString("Historia") : null;
	}

	@Override
	public INumber getTotal() {
		return TNumbersFactory.createNumber(row.getNumber("Razem"));
	}

	@Override
	public InvoiceItems getItems() {
		return new InvoiceItems() {
			public int size() {
				return products.size();
			}

			public boolean isIncluded(int index) {
				return true;
			}

			public ProductData getProductData(int index) {
				return products.get(index);
			}

			public InvoiceLine getLine(int index) {
				return new Line((CorrectionItem) original.getItem(index));
			}

			public Packaging getPackaging(int index) {
				return products.get(index).getPackaging();
			}

			public INumber getQuantity(int index) {
				return original.getItem(index).getQuantity();
			}

			public DocumentHeader getSourceItemId(int index) {
				return new DocumentHeader(lineIds.get(index));
			}
		};
	}

	@Override
	public DataRow getDocumentData() {
		return row;
	}

	/** The invoice as the document writer saves a copy of it. */
	@Override
	public DataRow toRow() {
		ParamMap copy = new ParamMap();
		copy.put("DocId", getDocId());
		copy.put("DocNumber", getNumber());
		copy.put("WarehouseId", getWarehouseId());
		copy.put("TaxPayerId", payer == null ? null : payer.getId());
		copy.put("TotalBrutto", original.getGrossValue().asBigDecimal());
		copy.put("TotalNetto", original.getNetValue().asBigDecimal());
		copy.put("PaidAmount", row.getNumber("Zaplacono"));
		return copy;
	}

	@Override
	public Document getOriginalDocument() {
		return original;
	}

	/** A line of the invoice as issued. */
	private static final class Line implements InvoiceLine {
		private final CorrectionItem item;

		Line(CorrectionItem item) {
			this.item = item;
		}

		public String getName() {
			return item.getProductName();
		}

		public INumber getQuantity() {
			return item.getQuantity();
		}

		public INumber getUnitPrice() {
			return item.getUnitPriceGrossRounded();
		}

		public INumber getNetValue() {
			return item.getVatRate().netFromGross(getGrossValue()).round(2);
		}

		public INumber getDiscount() {
			return TNumbersFactory.ZERO;
		}

		public INumber getGrossValue() {
			return item.getNetAmountTotals();
		}

		public INumber getDifference() {
			return TNumbersFactory.ZERO;
		}

		public INumber getTaxValue() {
			return getGrossValue().subtract(getNetValue());
		}

		public INumber getPaidValue() {
			return getGrossValue();
		}

		public String getUnit() {
			return item.getProduct().getUnit() == null ? "" : item.getProduct().getUnit().getName();
		}

		public PriceRounder getVatRate() {
			return item.getVatRate();
		}

		public INumber getStock() {
			return TNumbersFactory.ZERO;
		}

		public DiscountValue2 getPrice() {
			return DiscountFactory.create(DiscountType.NONE, item.getUnitPriceGrossRounded());
		}

		public String getCode() {
			return item.getProduct().getCode();
		}

		public String getBarcode() {
			return item.getProduct().getDefaultBarcode();
		}

		public String getSerial() {
			return "";
		}

		public String getComment() {
			return "";
		}

		public String getGroup() {
			return item.getProduct().getProductGroupName();
		}

		public String getExtraInfo() {
			return "";
		}

		public String getSupplier() {
			return "";
		}

		public String getVatCode() {
			return item.getVatRate().getSymbol();
		}
	}

	// ----- issuing: an invoice read back is not issued again

	private static UnsupportedOperationException issued() {
		return new UnsupportedOperationException("Faktura odczytana do korekty nie jest wystawiana ponownie");
	}

	@Override
	public SelectionPanel getPrimaryPanel() {
		throw issued();
	}

	@Override
	public SelectionPanel getSecondaryPanel() {
		throw issued();
	}

	@Override
	public void setNumber(String number) {
		throw issued();
	}

	@Override
	public void setNumberFixed(boolean fixed) {
		throw issued();
	}

	@Override
	public void setNumberVisible(boolean visible) {
		throw issued();
	}

	@Override
	public void setBuyer(Customer customer) {
		throw issued();
	}

	@Override
	public void setRecipient(Customer customer) {
		throw issued();
	}

	@Override
	public void addPayment(PaymentType2 type, String currencyCode, INumber amount, INumber change) {
		throw issued();
	}

	@Override
	public void setReceiptContext(ReceiptContext2 context) {
		throw issued();
	}

	@Override
	public void setSaleContext(SaleContext2 context) {
		throw issued();
	}

	@Override
	public void setPrintable(boolean printable) {
		throw issued();
	}

	@Override
	public void setSilent(boolean silent) {
		throw issued();
	}

	@Override
	public void create() {
		throw issued();
	}
}
