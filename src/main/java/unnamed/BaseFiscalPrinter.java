package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A fiscal printer on a serial port that takes text commands: each command is one line (ended by
 * LF) and the printer answers each with one line. The port (setting Port: a connect string with
 * ':', or a port name opened at 9600 8N1) is opened on the first command. The printer's VAT rates
 * and totals are read by readPrinterState; a sale line in a rate the printer does not hold is
 * refused. Non-fiscal printouts send each line as a command.
 */
public abstract class BaseFiscalPrinter implements PrinterSession {

    protected final TerminalConfig options;
    protected final AppLogger logger;
    protected final ISerialPort port;
    protected final VatRateTable vatTable = new VatRateTable(this);
    protected final INumber zero = TNumbersFactory.ZERO;
    protected final boolean fiscalMode;
    protected ReceiptHeader header;
    protected String cashier;
    protected ReceiptSession2 currentReceipt;

    protected BaseFiscalPrinter(TerminalConfig options, TerminalConfig secondaryOptions, AppLogger logger, ISerialPort port) {
        this.options = options;
        this.logger = logger;
        this.port = port;
        this.fiscalMode = options.getBoolean("FiscalMode", true);
    }

    public abstract ReceiptSession2 beginReceipt(ReceiptHeader receiptHeader, String cashierNumber, String header, Customer customer,
            String cashRegisterPin, String cashRegisterAddress, DateTime dateTime, ItemDescriptor shopInfo, ItemDescriptor secondaryInfo,
            String notes, SalesOptions options) throws FiscalPrinterException;

    public abstract void printSaleLine(ReceiptSession2 receipt, String itemTitle, String itemCode, VatRate vatRate, INumber quantity,
            INumber grossPriceValue, DiscountInfo discountDescriptor, String[] extraLines, String netPriceInE27) throws FiscalPrinterException;

    public abstract void printSubtotal(ReceiptSession2 receipt, INumber paidAmount, DiscountInfo discountDescriptor, LineItem2[] items,
            PaymentLine3[] paymentLines);

    public abstract boolean isFiscalCapable();

    public abstract Report buildReport(int reportFlags) throws FiscalPrinterException;

    /** Reads the printer's VAT rates, totals and counters into vatTable. */
    protected abstract void readPrinterState() throws FiscalPrinterException;

    public boolean hasOpenReceipt() {
        return currentReceipt != null;
    }

    /** A command line: the text ended by LF. */
    protected String buildCommand(String text) {
        return text + "\n";
    }

    /** Sends text as it is, opening the port first. */
    protected void sendRequest(String text) throws FiscalPrinterException {
        try {
            if (!port.isOpen()) {
                String name = options.getString("Port", "COM1");
                if (name.contains(":")) {
                    port.open(name);
                } else {
                    port.open(name, ISerialPort.ESpeed.BR__9600, ISerialPort.EDataBits.DATABITS_8, ISerialPort.EStopBits.STOPBITS_1,
                            ISerialPort.EParity.PARITY_NONE);
                }
                port.setTimeout(5000);
            }
            port.write(text.getBytes(StandardCharsets.UTF_8), true);
        } catch (ESerialPortException ex) {
            throw new FiscalPrinterException("Błąd portu drukarki: " + ex.getMessage(), ex);
        }
    }

    /** The printer's answer line (without its LF); no answer within the port's timeout fails. */
    protected String readResponse() throws FiscalPrinterException {
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try {
            while (true) {
                byte b = port.readByte();
                if (port.getBytesRead() == 0) {
                    throw new FiscalPrinterException("Drukarka nie odpowiada");
                }
                if (b == '\n') {
                    return answer.toString(StandardCharsets.UTF_8);
                }
                answer.write(b);
            }
        } catch (ESerialPortException ex) {
            throw new FiscalPrinterException("Błąd portu drukarki: " + ex.getMessage(), ex);
        }
    }

    /** Sends a command and waits for the printer's answer. */
    protected String sendCommand(String command) {
        try {
            sendRequest(command);
            return readResponse();
        } catch (FiscalPrinterException ex) {
            throw sneakyThrow(ex);
        }
    }

    /** The value of quantity at price after the discount (two places). */
    protected INumber applyDiscount(INumber quantity, INumber price, DiscountInfo discount, PriceFlag mode) {
        return discount.applyTo(quantity, price, mode);
    }

    /**
     * Prints a sale (or returned) line in the printer's rate letter of vatRate and adds its value
     * to that rate's total; a rate the printer does not hold is refused.
     */
    protected void printItemLine(ReceiptSession2 receipt, String name, String code, VatRate vatRate, INumber quantity, INumber price,
            DiscountInfo discount, boolean isReturn, boolean roundPrices) throws FiscalPrinterException {
        char letter = (char) ('A' + vatTable.findVatRateIndex(vatRate));
        INumber value = applyDiscount(quantity, price, discount, PriceFlag.DISCOUNT_IN_VALUE_2);
        sendCommand(buildCommand(name + "\t" + letter + "\t" + quantity.toStringFormatted("0.000") + "\t" + price.toStringFormatted("0.00")
                + "\t" + value.toStringFormatted("0.00")));
        INumber amount = vatTable.getVatAmount(vatRate);
        vatTable.setVatAmount(vatRate, isReturn ? amount.subtract(value) : amount.add(value));
    }

    /** A non-fiscal printout: each line is one command. */
    public void printLines(String[] lines, String footer) throws FiscalPrinterException {
        for (String line : lines) {
            sendCommand(buildCommand(line));
        }
        if (footer != null) {
            sendCommand(buildCommand(footer));
        }
    }

    /** Asks the printer for an answer to an empty command. */
    public void checkConnection() throws FiscalPrinterException {
        sendRequest(buildCommand(""));
        readResponse();
    }

    public int getLineLength() {
        return options.getInt("LineLength", 40);
    }

    public void close() {
        port.close();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
