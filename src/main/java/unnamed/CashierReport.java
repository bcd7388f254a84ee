package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The settled figures of a cashier shift (the check-out summary): filled by the check-out table
 * model, read by the drawer-status printout. Amounts start at zero.
 */
public class CashierReport {

	private static final INumber ZERO = TNumbersFactory.ZERO;

	private String cashierName = "";
	private int cashierNumber = 0;
	private DateTime shiftStart = null;
	private INumber takings = ZERO;
	private INumber takingsWithoutReturns = ZERO;
	private INumber income = ZERO;
	private INumber expenses = ZERO;
	private INumber deposits = ZERO;
	private INumber withdrawals = ZERO;
	private INumber salesTotal = ZERO;
	private INumber salesValue = ZERO;
	private NamedAmount[] salesSummary = new NamedAmount[0];
	private int prepaidSoldCount = 0;
	private INumber prepaidSoldValue = ZERO;
	private int cancelledReceiptCount = 0;
	private INumber cancelledReceiptValue = ZERO;
	private INumber returnedPackagingValue = ZERO;
	private INumber soldPackagingValue = ZERO;
	private INumber invoiceDiscountValue = ZERO;
	private INumber receiptDiscountValue = ZERO;
	private INumber percentDiscountValue = ZERO;
	private INumber amountDiscountValue = ZERO;
	private int voidedItemCount = 0;
	private INumber voidedItemValue = ZERO;
	private int receiptCount = 0;
	private int drawerOpenCount = 0;
	private int vatInvoiceCount = 0;
	private INumber vatInvoiceValue = ZERO;
	private INumber vatInvoiceCashValue = ZERO;
	private INumber vatInvoiceCardValue = ZERO;
	private INumber vatInvoiceFourthValue = ZERO;
	private INumber vatInvoiceFifthValue = ZERO;
	private INumber vatInvoiceTransferValue = ZERO;
	private INumber vatInvoiceOtherValue = ZERO;
	private INumber invoicePaymentCardValue = ZERO;
	private INumber invoiceCreditCardValue = ZERO;
	private int billPaymentCount = 0;
	private INumber billPaymentValue = ZERO;

	public String getCashierName() {
		return cashierName;
	}

	public void setOperatorName(String cashierName) {
		this.cashierName = cashierName;
	}

	public int getCashierNumber() {
		return cashierNumber;
	}

	public void setOperatorId(int cashierNumber) {
		this.cashierNumber = cashierNumber;
	}

	public DateTime getShiftStart() {
		return shiftStart;
	}

	/** The check-out covers the shift from its start. */
	public void setCheckOutDate(DateTime checkOutDate) {
		this.shiftStart = checkOutDate;
	}

	public INumber getTakings() {
		return takings;
	}

	public void setTakings(INumber takings) {
		this.takings = takings;
	}

	public INumber getTakingsWithoutReturns() {
		return takingsWithoutReturns;
	}

	public void setTakingsWithoutReturns(INumber takingsWithoutReturns) {
		this.takingsWithoutReturns = takingsWithoutReturns;
	}

	public INumber getIncome() {
		return income;
	}

	public void setIncome(INumber income) {
		this.income = income;
	}

	public INumber getExpense() {
		return expenses;
	}

	public void setExpenses(INumber expenses) {
		this.expenses = expenses;
	}

	public INumber getPayIns() {
		return deposits;
	}

	public void setDeposits(INumber deposits) {
		this.deposits = deposits;
	}

	public INumber getPayOuts() {
		return withdrawals;
	}

	public void setWithdrawals(INumber withdrawals) {
		this.withdrawals = withdrawals;
	}

	public void setSalesTotal(INumber salesTotal) {
		this.salesTotal = salesTotal;
	}

	public void setSalesValue(INumber salesValue) {
		this.salesValue = salesValue;
	}

	public void setSalesSummary(NamedAmount[] salesSummary) {
		this.salesSummary = salesSummary;
	}

	public int getPrepaidSoldCount() {
		return prepaidSoldCount;
	}

	public void setPrepaidSoldCount(int prepaidSoldCount) {
		this.prepaidSoldCount = prepaidSoldCount;
	}

	public INumber getPrepaidSoldValue() {
		return prepaidSoldValue;
	}

	public void setPrepaidSoldValue(INumber prepaidSoldValue) {
		this.prepaidSoldValue = prepaidSoldValue;
	}

	public int getCancelledReceiptCount() {
		return cancelledReceiptCount;
	}

	public void setCancelledReceiptCount(int cancelledReceiptCount) {
		this.cancelledReceiptCount = cancelledReceiptCount;
	}

	public INumber getCancelledReceiptValue() {
		return cancelledReceiptValue;
	}

	public void setCancelledReceiptValue(INumber cancelledReceiptValue) {
		this.cancelledReceiptValue = cancelledReceiptValue;
	}

	public INumber getReturnedPackagingValue() {
		return returnedPackagingValue;
	}

	public void setReturnedPackagingValue(INumber returnedPackagingValue) {
		this.returnedPackagingValue = returnedPackagingValue;
	}

	public INumber getSoldPackagingValue() {
		return soldPackagingValue;
	}

	public void setSoldPackagingValue(INumber soldPackagingValue) {
		this.soldPackagingValue = soldPackagingValue;
	}

	public INumber getInvoiceDiscountValue() {
		return invoiceDiscountValue;
	}

	public void setInvoiceDiscountValue(INumber invoiceDiscountValue) {
		this.invoiceDiscountValue = invoiceDiscountValue;
	}

	public INumber getReceiptDiscountValue() {
		return receiptDiscountValue;
	}

	public void setReceiptDiscountValue(INumber receiptDiscountValue) {
		this.receiptDiscountValue = receiptDiscountValue;
	}

	public INumber getReceiptPercentDiscounts() {
		return percentDiscountValue;
	}

	public void setPercentDiscountValue(INumber percentDiscountValue) {
		this.percentDiscountValue = percentDiscountValue;
	}

	public INumber getReceiptAmountDiscounts() {
		return amountDiscountValue;
	}

	public void setAmountDiscountValue(INumber amountDiscountValue) {
		this.amountDiscountValue = amountDiscountValue;
	}

	public int getVoidedItemCount() {
		return voidedItemCount;
	}

	public void setVoidedItemCount(int voidedItemCount) {
		this.voidedItemCount = voidedItemCount;
	}

	public INumber getVoidedItemValue() {
		return voidedItemValue;
	}

	public void setVoidedItemValue(INumber voidedItemValue) {
		this.voidedItemValue = voidedItemValue;
	}

	public int getReceiptCount() {
		return receiptCount;
	}

	public void setReceiptCount(int receiptCount) {
		this.receiptCount = receiptCount;
	}

	public void setDrawerOpenCount(int drawerOpenCount) {
		this.drawerOpenCount = drawerOpenCount;
	}

	public void setVatInvoiceCount(int vatInvoiceCount) {
		this.vatInvoiceCount = vatInvoiceCount;
	}

	public void setVatInvoiceValue(INumber vatInvoiceValue) {
		this.vatInvoiceValue = vatInvoiceValue;
	}

	public void setVatInvoiceCashValue(INumber vatInvoiceCashValue) {
		this.vatInvoiceCashValue = vatInvoiceCashValue;
	}

	public void setVatInvoiceCardValue(INumber vatInvoiceCardValue) {
		this.vatInvoiceCardValue = vatInvoiceCardValue;
	}

	public void setVatInvoiceFourthValue(INumber vatInvoiceFourthValue) {
		this.vatInvoiceFourthValue = vatInvoiceFourthValue;
	}

	public void setVatInvoiceFifthValue(INumber vatInvoiceFifthValue) {
		this.vatInvoiceFifthValue = vatInvoiceFifthValue;
	}

	public void setVatInvoiceTransferValue(INumber vatInvoiceTransferValue) {
		this.vatInvoiceTransferValue = vatInvoiceTransferValue;
	}

	public void setVatInvoiceOtherValue(INumber vatInvoiceOtherValue) {
		this.vatInvoiceOtherValue = vatInvoiceOtherValue;
	}

	public INumber getInvoicePaymentCardValue() {
		return invoicePaymentCardValue;
	}

	public INumber getInvoiceCreditCardValue() {
		return invoiceCreditCardValue;
	}

	public int getBillPaymentCount() {
		return billPaymentCount;
	}

	public INumber getBillPaymentValue() {
		return billPaymentValue;
	}

	public INumber getBillPayments() {
		return billPaymentValue;
	}

	/** Receipt and invoice discounts together. */
	public INumber getDiscountTotal() {
		return receiptDiscountValue.add(invoiceDiscountValue);
	}
}
