package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The settlement data of one cashier shift as the shift service reads it: the totals row of the
 * shift (amounts and counts by name, e.g. "Takings", "ReceiptCount"), the drawer of each currency
 * and the lists by type. A total missing from the row counts as zero.
 */
public class CashierReport2 {

	private final DocumentHeader header;
	private final ShiftOperator operator;
	private final DataRow totals;
	private final List<CashierSession> sessions = new ArrayList<>();
	private final List<Bill> bills = new ArrayList<>();
	private final List<PaySubtypeTotal> payIns = new ArrayList<>();
	private final List<PaySubtypeTotal> payOuts = new ArrayList<>();
	private final List<NamedAmount> wzTypes = new ArrayList<>();
	private final List<NamedAmount> salesSummary = new ArrayList<>();
	private final EnumMap<PaymentType2, LinkedHashMap<String, INumber>> invoicePayments = new EnumMap<>(PaymentType2.class);
	private INumber total = TNumbersFactory.ZERO;
	private INumber totalInCurrency = TNumbersFactory.ZERO;

	/**
	 * @param header the shift's id
	 * @param operator the operator whose shift it is
	 * @param totals the shift's totals by name
	 */
	public CashierReport2(DocumentHeader header, ShiftOperator operator, DataRow totals) {
		this.header = header;
		this.operator = operator;
		this.totals = totals;
	}

	public void addSession(CashierSession session) {
		sessions.add(session);
	}

	public void addBill(Bill bill) {
		bills.add(bill);
	}

	public void addPayIn(PaySubtypeTotal payIn) {
		payIns.add(payIn);
	}

	public void addPayOut(PaySubtypeTotal payOut) {
		payOuts.add(payOut);
	}

	public void addWzType(NamedAmount wzType) {
		wzTypes.add(wzType);
	}

	public void addSalesEntry(NamedAmount entry) {
		salesSummary.add(entry);
	}

	/** Adds an invoice payment of the given kind under the payment form's name. */
	public void addInvoicePayment(PaymentType2 type, String name, INumber value) {
		LinkedHashMap<String, INumber> byName = invoicePayments.computeIfAbsent(type, t -> new LinkedHashMap<>());
		INumber old = byName.get(name);
		byName.put(name, old == null ? value : old.add(value));
	}

	private INumber amount(String name) {
		BigDecimal value = totals.hasValue(name) ? totals.getDecimal(name) : null;
		return value == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(value);
	}

	private int count(String name) {
		Integer value = totals.hasValue(name) ? totals.getInteger(name) : null;
		return value == null ? 0 : value;
	}

	// ----- shift

	public DocumentHeader getHeader() {
		return header;
	}

	public ShiftOperator getOperator() {
		return operator;
	}

	/** The start of the shift the check-out covers (ShiftStart). */
	public DateTime getCheckOutDate() {
		return totals.hasValue("ShiftStart") ? DateFormatter.fromDate(totals.getTimestamp("ShiftStart")) : null;
	}

	/** The drawer total at closing, in the base currency. */
	public INumber getTotal() {
		return total;
	}

	public void setTotal(INumber total) {
		this.total = total;
	}

	public INumber getTotalInCurrency() {
		return totalInCurrency;
	}

	public void setTotalInCurrency(INumber totalInCurrency) {
		this.totalInCurrency = totalInCurrency;
	}

	// ----- drawers

	public int getSessionCount() {
		return sessions.size();
	}

	public CashierSession getSession(int index) {
		return sessions.get(index);
	}

	// ----- sales

	public INumber getTakings() {
		return amount("Takings");
	}

	public INumber getReturnsValue() {
		return amount("ReturnsValue");
	}

	public boolean hasStoredSalesTotal() {
		return totals.hasValue("SalesTotal");
	}

	public INumber getStoredSalesTotal() {
		return amount("SalesTotal");
	}

	public NamedAmount[] getSalesSummary() {
		return salesSummary.toArray(new NamedAmount[0]);
	}

	public int getReceiptCount() {
		return count("ReceiptCount");
	}

	public int getCancelledReceiptCount() {
		return count("CancelledReceiptCount");
	}

	public INumber getCancelledReceiptValue() {
		return amount("CancelledReceiptValue");
	}

	public int getVoidedItemCount() {
		return count("VoidedItemCount");
	}

	public INumber getVoidedItemValue() {
		return amount("VoidedItemValue");
	}

	public INumber getReturnedPackagingValue() {
		return amount("ReturnedPackagingValue");
	}

	public INumber getSoldPackagingValue() {
		return amount("SoldPackagingValue");
	}

	public INumber getReceiptDiscountValue() {
		return amount("ReceiptDiscountValue");
	}

	public INumber getInvoiceDiscountValue() {
		return amount("InvoiceDiscountValue");
	}

	public INumber getPercentDiscountValue() {
		return amount("PercentDiscountValue");
	}

	public INumber getAmountDiscountValue() {
		return amount("AmountDiscountValue");
	}

	public int getDrawerOpenCount() {
		return count("DrawerOpenCount");
	}

	public int getPrepaidSoldCount() {
		return count("PrepaidSoldCount");
	}

	public INumber getPrepaidSoldValue() {
		return amount("PrepaidSoldValue");
	}

	public int getOpenBillCount() {
		return count("OpenBillCount");
	}

	public INumber getOpenBillValue() {
		return amount("OpenBillValue");
	}

	// ----- cash pay-ins and pay-outs

	public INumber getDeposits() {
		return amount("Deposits");
	}

	public INumber getAdditionalDeposits() {
		return amount("AdditionalDeposits");
	}

	public INumber getWithdrawals() {
		return amount("Withdrawals");
	}

	public PaySubtypeTotal[] getPayInSubtypes() {
		return payIns.toArray(new PaySubtypeTotal[0]);
	}

	public PaySubtypeTotal[] getPayOutSubtypes() {
		return payOuts.toArray(new PaySubtypeTotal[0]);
	}

	// ----- bill payments

	public Bill[] getBillsByType() {
		return bills.toArray(new Bill[0]);
	}

	// ----- VAT invoices

	public int getVatInvoiceCount() {
		return count("VatInvoiceCount");
	}

	public INumber getVatInvoiceValue() {
		return amount("VatInvoiceValue");
	}

	public INumber getVatInvoiceTransferValue() {
		return amount("VatInvoiceTransferValue");
	}

	public INumber getVatInvoiceOtherValue() {
		return amount("VatInvoiceOtherValue");
	}

	public INumber getVatInvoiceCardValue() {
		return amount("VatInvoiceCardValue");
	}

	public INumber getVatInvoiceFourthValue() {
		return amount("VatInvoiceFourthValue");
	}

	public INumber getVatInvoiceFifthValue() {
		return amount("VatInvoiceFifthValue");
	}

	/** Invoice payments of one kind by payment form name (String to INumber), in the order added. */
	public HashMap getInvoiceTotals(PaymentType2 type) {
		LinkedHashMap<String, INumber> byName = invoicePayments.get(type);
		return byName == null ? new LinkedHashMap<String, INumber>() : new LinkedHashMap<>(byName);
	}

	// ----- WZ, WZ to receipts, RW

	public int getWzCount() {
		return count("WzCount");
	}

	public INumber getWzValue() {
		return amount("WzValue");
	}

	public INumber getWzCashValue() {
		return amount("WzCashValue");
	}

	public INumber getWzPaymentCardValue() {
		return amount("WzPaymentCardValue");
	}

	public INumber getWzCreditCardValue() {
		return amount("WzCreditCardValue");
	}

	public INumber getWzUnpaidValue() {
		return amount("WzUnpaidValue");
	}

	public NamedAmount[] getWzTypes() {
		return wzTypes.toArray(new NamedAmount[0]);
	}

	public INumber getWzParCount() {
		return amount("WzParCount");
	}

	public INumber getWzParValue() {
		return amount("WzParValue");
	}

	public INumber getRwCount() {
		return amount("RwCount");
	}

	public INumber getRwValue() {
		return amount("RwValue");
	}

	// ----- courier parcels

	public INumber getCourierPostOwnCount() {
		return amount("CourierPostOwnCount");
	}

	public INumber getCourierPostOwnTotal() {
		return amount("CourierPostOwnTotal");
	}

	public INumber getCourierPostForCustomerCount() {
		return amount("CourierPostForCustomerCount");
	}

	public INumber getCourierPostForCustomerTotal() {
		return amount("CourierPostForCustomerTotal");
	}

	public INumber getCourierPostPaidBefore() {
		return amount("CourierPostPaidBefore");
	}
}
