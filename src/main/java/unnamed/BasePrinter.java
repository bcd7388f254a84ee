package unnamed;


import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A receipt printer on a serial port: the connection and the settings of its printouts from the
 * printer's configuration section, and the printouts every driver makes (receipts, reports,
 * deposits, kitchen orders, operator slips). Settings: Port (a port name, or a connect string
 * with ':'), DiscountInValue, DescriptionMode (DESC1..DESC5, TEXT), DiscountGrouping (SEPARATE
 * or by VAT category), NumericNumbers, BdoEnabled, FooterLine1..FooterLine6, LineLength.
 */
public abstract class BasePrinter {

    /** The status request of ESC/POS (DLE EOT 1): the printer answers one status byte. */
    private static final byte[] STATUS_REQUEST = {0x10, 0x04, 0x01};

    protected final TerminalConfig defaultConfig;
    protected final TerminalConfig currentConfig;
    protected final AppLogger logger;
    protected final ISerialPort serialPort;
    protected final String portName;
    protected boolean discountInValue;
    protected String descriptionMode;
    protected String discountGrouping;
    protected boolean numericNumbers;
    protected boolean bdoEnabled;
    protected final String[] footerLines = new String[6];
    protected ReceiptSession2 receipt;

    protected BasePrinter(TerminalConfig defaultConfig, TerminalConfig currentConfig, AppLogger logger, ISerialPort serialPort) {
        this.defaultConfig = defaultConfig;
        this.currentConfig = currentConfig;
        this.logger = logger;
        this.serialPort = serialPort;
        this.portName = currentConfig.getString("Port", "COM1");
        this.discountInValue = currentConfig.getBoolean("DiscountInValue", false);
        this.descriptionMode = currentConfig.getString("DescriptionMode", "");
        this.discountGrouping = currentConfig.getString("DiscountGrouping", "SEPARATE");
        this.numericNumbers = currentConfig.getBoolean("NumericNumbers", false);
        this.bdoEnabled = currentConfig.getBoolean("BdoEnabled", false);
        for (int i = 0; i < footerLines.length; i++) {
            footerLines[i] = currentConfig.getString("FooterLine" + (i + 1), "");
        }
    }

    protected abstract void openPort() throws FiscalPrinterException;

    /** Opens the port and asks the printer for its status; no answer within the port's timeout fails. */
    public void checkConnection() throws FiscalPrinterException {
        openPort();
        try {
            serialPort.write(STATUS_REQUEST, true);
            serialPort.readByte();
            if (serialPort.getBytesRead() == 0) {
                throw new FiscalPrinterException("Drukarka nie odpowiada na porcie " + portName);
            }
        } catch (ESerialPortException ex) {
            throw new FiscalPrinterException("Błąd portu drukarki " + portName + ": " + ex.getMessage(), ex);
        }
    }

    public void close() {
        closePort();
    }

    public int getLineLength() {
        return getPaperWidth();
    }

    /** The value of qty at price after the discount (two places). */
    protected INumber calculateValue(INumber qty, INumber price, DiscountInfo discount, PriceFlag mode) {
        return discount.applyTo(qty, price, mode);
    }

    protected String getCashierName(ReceiptHeader cashier) {
        return cashier == null ? "" : cashier.getOperatorName();
    }

    /** The barcode of a receipt: the till number in 3 digits and the receipt number in 8. */
    protected String buildBarcode(String receiptNumber, String cashRegisterNumber) {
        return ThreadUtils.padLeft(cashRegisterNumber, 3, '0') + ThreadUtils.padLeft(receiptNumber, 8, '0');
    }

    public abstract boolean supportsReceipts();

    public abstract boolean supportsInvoices();

    public abstract boolean supportsReports();

    public abstract boolean supportsDiscounts();

    public abstract boolean supportsPayments();

    public abstract boolean supportsCustomerData();

    public abstract boolean supportsCorrections();

    public abstract int getLineLimit();

    public abstract PriceFlag getDiscountMode();

    public abstract int getPaperWidth();

    public abstract int getPrintWidth();

    public abstract int getHalfPaperWidth();

    public abstract boolean supportsRounding();

    public abstract boolean supportsOperators();

    public abstract void configure(boolean useDLL, boolean isLogging, String logDirectory);

    public abstract void closePort();

    public abstract void printHeader();

    public abstract boolean hasOpenReceipt();

    public abstract ReceiptSession2 openReceipt(ReceiptHeader cashier, String cashRegisterNumber, String receiptNumber, boolean copy, ReceiptOptions flags, String extra);

    public abstract boolean isAllowed(String code, VatRate vatRate);

    public abstract void printItemLine(ReceiptSession2 session, String name, String code, VatRate vatRate, INumber qty, INumber price, DiscountInfo discount, String[] description, String userCode, boolean roundPrices);

    public abstract void printItemLine(ReceiptSession2 session, String name, String code, VatRate vatRate, INumber qty, INumber price, DiscountInfo discount);

    public abstract void printDiscounts(ReceiptSession2 session, DiscountEntry[] discounts, boolean separateRegister, boolean isReturn);

    public abstract void addSale(ReceiptSession2 session, String productName, INumber total, INumber qty, DiscountInfo discount);

    public abstract void cancelSale(ReceiptSession2 session, String productName, INumber total, INumber qty);

    public abstract PrintResult closeReceipt(ReceiptSession2 session, INumber reservedReservation, DiscountInfo discount, LineItem2[] paymentResults, PaymentLine3[] customerData);

    public abstract void cancelReceipt();

    public abstract void cancelSaleExtended(ReceiptSession2 session, String name, String code, VatRate vatRate, INumber qty, INumber price, DiscountInfo discount, String[] description, String userCode);

    public abstract ReceiptSession2 openReceiptExtended(ReceiptHeader cashier, String cashRegisterNumber, String receiptNumber, Customer customer, String paragonNumer, String paragonName, DateTime receiptDate, ItemDescriptor descriptor1, ItemDescriptor descriptor2, String fiscalReceipt, SalesOptions options);

    public abstract PrintResult refundPayments(RefundRequest paymentsToRefund, LineItem2[] paymentItems, boolean closeActiveReceipt);

    public abstract void finishReceipt(ReceiptSession2 session, INumber referenceCreditLine, DiscountInfo subsequentTransaction, LineItem2[] payments, PaymentLine3[] lastSummaryPlusOne);

    public abstract void setFlagA(ResultReceiptData data, boolean isUnpaidSettlement);

    public abstract void setFlagB(ResultReceiptData amount, boolean isUnpaidSettlement);

    public abstract void setFlagC(ResultReceiptData amount, boolean fiscal);

    public abstract void setFlagD(ResultReceiptData taxLines, boolean isTemporary);

    public abstract void setFlagE(ResultReceiptData barcode, boolean receiptData);

    public abstract void setFlagF(ResultReceiptData barcode, boolean isReturn);

    public abstract void printReport(ReportData data, ReportKind fields);

    public abstract void endDocument();

    public abstract void handleEvent(PrinterEvent event);

    public abstract void printDailyReport(TaxSummary[] taxLines, ReceiptHeader cashier, String cashRegisterNumber);

    public abstract void printPeriodReport(DateTime periodDateStart, DateTime periodDateEnd, ReportType3 reportType);

    public abstract void addListener(ReceiptListener listener);

    public abstract void removeListener(ReceiptListener listener);

    public abstract void printDeposit(ReceiptHeader cashier, String cashRegisterNumber, String time, String reference, Deposit[] deposits);

    public abstract void printWithdrawal(ReceiptHeader cashier, String cashRegisterNumber, String time, String reference, Deposit[] withdrawals);

    public abstract void loginOperator(ReceiptHeader cashier, String cashRegisterNumber);

    public abstract void logoutOperator(ReceiptHeader cashier, String cashRegisterNumber);

    public abstract void setFlagCYz(PrinterFlagA flagCOnlyYZ, boolean onlyReceipt);

    public abstract void setFlagCYr(PrinterFlagB flagCOnlyYR, boolean onlyReceipt);

    public abstract void printKitchenOrder(KitchenOrder order) throws PrinterIOException;

    public abstract void printDocument(DocumentState documentState, PrintLine[] lines);

    public abstract Report createLineBuffer(int dotsXPos);

    public abstract void setCopies(int copies);

    public abstract void setOption(String name, boolean value);

    public abstract void flushPrinter();

    public abstract void resetPrinter();

    public abstract DateTime getClock();

    public abstract void setDate(DateTime value);

    protected abstract String normalizeText(String text);

    protected abstract char getAlignment(VatRate vatRate);
}
