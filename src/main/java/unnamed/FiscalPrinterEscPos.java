/*
 * Prints receipts, daily reports, deposit and withdrawal slips, operator login and logout slips,
 * kitchen orders and free-form documents on a serial printer. Each piece of output is a list of
 * commands from PrintCommands, and printItems writes their bytes to the port. printItems opens the
 * port on demand through openPort, which also sends the init sequence. Receipt calls share one
 * ReceiptState, held in the inherited receipt field. openReceipt or openReceiptExtended creates
 * it; printItemLine, printDiscounts, addSale and cancelSale add to its totals; closeReceipt prints
 * from it and then clears it. Port and printing failures come out of printItems as an undeclared
 * FiscalPrinterException.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The capability methods report that receipts, invoices, discounts, payments, customer data,
 * rounding and operators are handled, and that reports and corrections are not. Callers can use
 * these flags to choose which methods to call.
 */
public class FiscalPrinterEscPos extends BasePrinter implements FiscalPrinterApi {

    /**
     * Read timeout in milliseconds, set on the port right after each successful open in openPort.
     */
    protected final int timeoutMillis = 5000;
    /**
     * Checked by openPort but never set to true, so every fresh open of the port sends the init
     * sequence again.
     */
    private boolean headerPrinted = false;
    /**
     * Customer block printed at the top of receipts, deposit and withdrawal slips and operator
     * slips by PrintCommands.header.
     */
    private Customer header;

    /**
     * Stores the port without opening it; the first printItems call opens it.
     */
    public FiscalPrinterEscPos(TerminalConfig defaultConfig, TerminalConfig currentConfig, AppLogger logger, ISerialPort serialPort, Customer header) {
        super(defaultConfig, currentConfig, logger, serialPort);
        this.header = header;
    }

    @Override
    public boolean supportsReceipts() {
        return true;
    }

    @Override
    public boolean supportsInvoices() {
        return true;
    }

    @Override
    public boolean supportsReports() {
        return false;
    }

    @Override
    public boolean supportsDiscounts() {
        return true;
    }

    @Override
    public boolean supportsPayments() {
        return true;
    }

    @Override
    public boolean supportsCustomerData() {
        return true;
    }

    @Override
    public boolean supportsCorrections() {
        return false;
    }

    @Override
    public int getLineLimit() {
        return 1000;
    }

    @Override
    public PriceFlag getDiscountMode() {
        // discountInValue is the inherited switch that picks the mode here. printItemLine also
        // checks it to decide whether a discount gets its own printed line.
        return discountInValue ? PriceFlag.DISCOUNT_IN_VALUE_2 : PriceFlag.DISCOUNT_IN_PRICE;
    }

    @Override
    public int getPaperWidth() {
        // Width in characters comes from the PrintCommands class, so every instance of this
        // printer reports the same width.
        return PrintCommands.getLineWidth();
    }

    @Override
    public int getPrintWidth() {
        return getPaperWidth();
    }

    @Override
    public int getHalfPaperWidth() {
        // Integer division rounds down, so a 33-column line gives 16.
        return getPaperWidth() / 2;
    }

    @Override
    public boolean supportsRounding() {
        return true;
    }

    @Override
    public boolean supportsOperators() {
        return true;
    }

    @Override
    public void configure(boolean useDLL, boolean isLogging, String logDirectory) {
    }

    /**
     * Returns at once if the port is already open, so calling it before every write only costs a
     * check. A failure to open leaves the port closed, and the next call tries again.
     */
    protected void openPort() throws FiscalPrinterException {
        if (serialPort.isOpen()) {
            return;
        }

        try {
            // A port name that contains a colon is passed whole to the one-argument open. Any
            // other name is opened at 9600 baud, 8 data bits, 1 stop bit and even parity.
            if (this.portName.contains(":")) {
                serialPort.open(this.portName);
            } else {
                serialPort.open(this.portName, ISerialPort.ESpeed.BR__9600, ISerialPort.EDataBits.DATABITS_8,
                        ISerialPort.EStopBits.STOPBITS_1, ISerialPort.EParity.PARITY_EVEN);
            }
            // The timeout is set only after a successful open; it is never reapplied to a port
            // that is already open.
            this.serialPort.setTimeout(timeoutMillis);

        } catch (ESerialPortException ex) {
            // The translated prefix is joined straight to the port's own message, with no
            // separator added.
            throw new FiscalPrinterException(translate("TFiscalPrinterEscPos.Blad_otwarcia_portu_komunikacyjnego") + ex.getLocalizedMessage());
        }

        if (this.receipt == null && this.hasOpenReceipt()) {
            this.cancelReceipt();
        }

        // printHeader calls printItems, which calls openPort again. The port is open by then, so
        // the nested call returns at once and there is no loop.
        if (!headerPrinted) {
            printHeader();
        }
    }

    @Override
    public void closePort() {
        if (serialPort != null) {
            serialPort.close();
        }
    }

    /**
     * Takes a raw List whose elements are cast to PendingCommand one by one; any other element
     * type causes a ClassCastException. The commands are written in list order, and a failure
     * stops the loop, so the remaining commands are not sent. Any Exception, including one from
     * openPort, is wrapped in a new FiscalPrinterException that keeps only its message. The outer
     * catch rethrows it through sneakyThrow, so callers receive it even though this method
     * declares nothing.
     */
    private void printItems(List commands) {
        try {
            try {
                openPort();
                for (PendingCommand cmd : (List<PendingCommand>) commands) {
                    serialPort.write(cmd.getBytes(), true);
                }
            } catch (Exception ex) {
                throw new FiscalPrinterException(ex.getLocalizedMessage());
            }
        } catch (Throwable thrown) {
            // passes the checked exception on without declaring it
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void printHeader() {
        // Sends the init sequence from PrintCommands. It is also called from openPort every time
        // the port is opened.
        printItems(PrintCommands.getInitSequence());
    }

    @Override
    public boolean hasOpenReceipt() {
        // True only between openReceipt or openReceiptExtended and a later closeReceipt,
        // cancelReceipt or finishReceipt.
        if (receipt != null) {
            return true;
        }

        return false;
    }

    /**
     * Prints the customer header, a large title, the current date and time, and the receipt
     * number, register and cashier. It then creates the receipt state. The date comes from the
     * clock, not from any argument, and copy, flags and extra are not used. If any print fails,
     * the exception is thrown before the state is created, so no receipt is left open.
     */
    @Override
    public ReceiptSession2 openReceipt(ReceiptHeader cashier, String cashRegisterNumber, String receiptNumber, boolean copy, ReceiptOptions flags, String extra) {
        printItems(PrintCommands.header(this.header));
        printItems(PrintCommands.styledLine(translate("TFiscalPrinterEscPos.PARAGON"), true, true, true));
        printItems(PrintCommands.emptyLine());
        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Data"), DateFormatter.now().format("yyyy-MM-dd HH:mm:ss")));
        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Numer_paragonu"), receiptNumber));
        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Numer_kasy"), cashRegisterNumber));
        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Kasjer"), getCashierName(cashier)));
        printItems(PrintCommands.emptyLine());

        // Stored in the inherited receipt field. The line, discount, sale and close methods cast
        // it back to ReceiptState, so they rely on this call having run first.
        this.receipt = new ReceiptState(this, cashier, cashRegisterNumber, receiptNumber);
        return this.receipt;
    }

    @Override
    public boolean isAllowed(String code, VatRate vatRate) {
        return true;
    }

    @Override
    public void printItemLine(ReceiptSession2 session, String name, String code, VatRate vatRate, INumber qty, INumber price, DiscountInfo discount, String[] description, String userCode, boolean roundPrices) {
        // Passes isReturn as false, so the line is added to the receipt totals.
        printItemLine(session, name, code, vatRate, qty, price, discount, description, userCode, false, roundPrices);
    }

    @Override
    public void printItemLine(ReceiptSession2 session, String name, String code, VatRate vatRate, INumber qty, INumber price, DiscountInfo discount) {
        // This overload prints the line as a sale, adding to the totals and with rounding on.
        printItemLine(session, name, code, vatRate, qty, price, discount, new String[]{}, "", false, true);
    }

    /**
     * Picks an optional description, computes the discounted value, prints the item lines, and
     * then adds the value (or subtracts it, for a return) to the open receipt's totals. The
     * receipt must be open: with a null receipt field the update at the end throws a
     * NullPointerException after the lines have already been printed.
     */
    protected void printItemLine(ReceiptSession2 session, String name, String code, VatRate vatRate, INumber qty, INumber price, DiscountInfo discount, String[] description, String userCode, boolean isReturn, boolean roundPrices) {

        // Stays empty when the description mode has no matching case or its lookup fails, and in
        // that case no description line is printed.
        String itemDescription = new String();
        try {
            // Every failure in this block is swallowed by the empty catch below: an unknown mode
            // name, a null mode, or a missing array slot. For example, DESC3 with a two-element
            // array, or any DESC mode through the short overload that passes an empty array,
            // prints the line without a description.
            DescriptionMode priceMode = DescriptionMode.valueOf(descriptionMode.toUpperCase());
            switch (priceMode) {
                case DESC1:
                    itemDescription = description[0];
                    break;
                case DESC2:
                    itemDescription = description[1];
                    break;
                case DESC3:
                    itemDescription = description[2];
                    break;
                case DESC4:
                    itemDescription = description[3];
                    break;
                case DESC5:
                    itemDescription = description[4];
                    break;
                // TEXT ignores the description array and prints the translated code label followed
                // by userCode.
                case TEXT:
                    itemDescription = translate("TFiscalPrinterEscPos.KOD") + userCode;
                    break;
            }
        } catch (Throwable e) {
        }

        ReceiptLineContext lineContext = new ReceiptLineContext(this);
        INumber origPrice = price;
        INumber itemPrice = price;

        // The line is valued twice: once with a fresh line context in place of a discount, giving
        // the undiscounted value, and once with the real discount.
        INumber priceBeforeDiscount = calculateValue(qty, origPrice, lineContext, this.getDiscountMode());
        INumber priceAfterDiscount = calculateValue(qty, origPrice, discount, this.getDiscountMode());
        // The difference is rounded to two places. If the two values are 30.00 and 27.00,
        // totalDiscount is 3.00; a markup makes it negative.
        INumber totalDiscount = priceBeforeDiscount.subtract(priceAfterDiscount).round(2);

        // The unit price shown is recomputed only for a real, non-zero discount: the discounted
        // value divided by qty to two places, for example 27.00 / 3 = 9.00. Otherwise the original
        // price is shown.
        if (discount.getType() != DiscountType2.NONE && !discount.getValue().isZero()) {
            itemPrice = priceAfterDiscount.divideStd(qty, 2);
        }

        // A return line starts with a bold STORNO marker.
        if (isReturn) {
            printItems(PrintCommands.styledLine(translate("TFiscalPrinterEscPos.STORNO"), false, true, false));
        }

        // Name and VAT rate to two decimals, such as "Bread 8.00%".
        printItems(PrintCommands.line(name + " " + vatRate.getRate().toStringFormatted("0.00") + "%"));
        if (itemDescription != null && itemDescription.length() > 0) {
            printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Opis"), itemDescription));
        }

        // In value mode, a sale line with a non-zero discount prints the undiscounted calculation
        // and then a separate discount line. Every other case prints one line with the effective
        // unit price and the discounted value.
        if (discountInValue && !isReturn && !totalDiscount.isZero()) {
            String discountDescription = "";
            // A positive discount value uses the discount label. Zero or negative uses the markup
            // label with the value and a percent sign appended, whatever the discount type is.
            if (discount.getValue().signum() > 0) {
                discountDescription = translate("TFiscalPrinterEscPos.Rabat");
            } else {
                discountDescription = translate("TFiscalPrinterEscPos.Narzut") + discount.getValue().toStringFormatted(
                        "0.00") + "%:";
            }

            String discountValue = "";
            // For RATE the computed totalDiscount is shown. For any other type the raw discount
            // value is shown: a positive one with the "-0.00" pattern, and a negative one negated
            // and shown with "0.00".
            if (discount.getType() == DiscountType2.RATE) {
                discountValue = totalDiscount.toStringFormatted("-0.00");
            } else {
                if (discount.getValue().isPositive()) {
                    discountValue = discount.getValue().toStringFormatted("-0.00");
                } else {
                    discountValue = discount.getValue().negate().toStringFormatted("0.00");
                }
            }

            printItems(PrintCommands.twoColumns("", qty.toStringFormatted("0.00") + " " + code + " x " + origPrice.toStringFormatted("0.00") + " = " + priceBeforeDiscount.toStringFormatted("0.00")));
            printItems(PrintCommands.twoColumns(discountDescription, discountValue));
        } else {
            printItems(PrintCommands.twoColumns("", qty.toStringFormatted("0.00") + " " + code + " x " + itemPrice.toStringFormatted("0.00") + " = " + priceAfterDiscount.toStringFormatted("0.00")));
        }

        // A return subtracts the discounted value, its VAT share and its discount from the running
        // totals; a sale adds them. closeReceipt later prints these totals.
        ReceiptState rs = (ReceiptState) this.receipt;
        if (isReturn) {
            rs.total = rs.total.subtract(priceAfterDiscount);
            rs.vatTotals.subtractAmount(vatRate, priceAfterDiscount);
            rs.discountTotal = rs.discountTotal.subtract(totalDiscount);
        } else {
            rs.total = rs.total.add(priceAfterDiscount);
            rs.vatTotals.addAmount(vatRate, priceAfterDiscount);
            rs.discountTotal = rs.discountTotal.add(totalDiscount);
        }
    }

    @Override
    public void printDiscounts(ReceiptSession2 session, DiscountEntry[] discounts, boolean separateRegister, boolean isReturn) {
        ReceiptState rs = (ReceiptState) this.receipt;
        // Any grouping value other than "SEPARATE" takes the grouped branch.
        if (discountGrouping.equals("SEPARATE")) {
            for (DiscountEntry discount : discounts) {
                if (discount.getAmount().isZero()) {
                    continue;
                }

                String discountDescription = "";
                // A negative amount is treated as a markup and a positive one as a discount; zero
                // amounts were already skipped.
                if (discount.getAmount().isNegative()) {
                    discountDescription = translate("TFiscalPrinterEscPos.Narzut_dla");
                } else {
                    discountDescription = translate("TFiscalPrinterEscPos.Rabat_dla");
                }

                printItems(PrintCommands.twoColumns(discountDescription + discount.getName() + " " + discount.getVatRate().getRate().toStringFormatted("0.00") + "%", discount.getAmount().toStringFormatted("0.00")));
                rs.discountTotal = rs.discountTotal.add(discount.getAmount());
            }
        } else {
            // Raw HashMap keyed by the boxed category char and holding CategoryTotal values.
            HashMap discountCategories = new HashMap();
            for (DiscountEntry discount : discounts) {
                if (discount.getAmount().isZero()) {
                    continue;
                }

                // getAlignment in this class returns 0 for every rate, so every non-zero entry
                // falls into one bucket. For example, -5.00 at 23% and 2.00 at 8% print as one
                // line of -3.00 with the markup label.
                char category = getAlignment(discount.getVatRate());

                CategoryTotal ct = (CategoryTotal) discountCategories.get(category);
                if (ct != null) {
                    // The total is rebuilt rather than changed in place, and its rate is taken
                    // from the entry merged last. In the example above the line shows 8%.
                    INumber newTotal = ct.getAmount().add(discount.getAmount());
                    ct = new CategoryTotal("", "", newTotal, discount.getVatRate());
                } else {
                    ct = new CategoryTotal("", "", discount.getAmount(), discount.getVatRate());
                }

                discountCategories.put(category, ct);
            }

            // HashMap iteration order is not defined, so with more than one category the printing
            // order can vary.
            for (Character category : (Set<Character>) discountCategories.keySet()) {
                String discountDescription = "";
                if (((CategoryTotal) discountCategories.get(category)).getAmount().isNegative()) {
                    discountDescription = translate("TFiscalPrinterEscPos.Narzut_");
                } else {
                    discountDescription = translate("TFiscalPrinterEscPos.Rabat_");
                }

                printItems(PrintCommands.twoColumns(discountDescription + translate("TFiscalPrinterEscPos.w_stawce_") + ((CategoryTotal) discountCategories.get(category)).getVatRate().getRate().toStringFormatted("0.00") + "%", ((CategoryTotal) discountCategories.get(category)).getAmount().toStringFormatted("0.00")));
                rs.discountTotal = rs.discountTotal.add(((CategoryTotal) discountCategories.get(category)).getAmount());
            }
        }
    }

    @Override
    public void addSale(ReceiptSession2 session, String productName, INumber total, INumber qty, DiscountInfo discount) {
        // The discount argument is ignored; only the package lists change, and nothing is printed.
        addSale(session, productName, total, qty, false);
    }

    @Override
    public void cancelSale(ReceiptSession2 session, String productName, INumber total, INumber qty) {
        // Reverses an earlier addSale with the same name, amount and quantity by removing the
        // entry from its list.
        addSale(session, productName, total, qty, true);
    }

    protected void addSale(ReceiptSession2 session, String productName, INumber total, INumber qty, boolean isReturn) {
        // The sign of total picks the list and its absolute value is stored, so -1.50 becomes a
        // returned package worth 1.50. A zero total goes to the returned list. Nothing here
        // prints; the lists appear in printReceiptTotals and in the amount to pay.
        ReceiptState rs = (ReceiptState) this.receipt;
        if (!isReturn) {
            if (total.signum() > 0) {
                rs.soldPackages.add(productName, total.abs(), qty);
            } else {
                rs.returnedPackages.add(productName, total.abs(), qty);
            }
        } else {
            if (total.signum() > 0) {
                rs.soldPackages.remove(productName, total.abs(), qty);
            } else {
                rs.returnedPackages.remove(productName, total.abs(), qty);
            }
        }
    }

    @Override
    public PrintResult closeReceipt(ReceiptSession2 session, INumber reservedReservation, DiscountInfo discount, LineItem2[] paymentResults, PaymentLine3[] customerData) {
        ReceiptState rs = (ReceiptState) this.receipt;
        printReceiptItemsSummary();
        printReceiptTotals();
        // The amount to pay is reservedReservation plus the sold packages minus the returned
        // packages; rs.total is not part of it. For example, 100.00 + 2.00 - 0.50 prints 101.50.
        INumber toPay = reservedReservation.add(rs.soldPackages.getTotal()).subtract(rs.returnedPackages.getTotal());
        printItems(PrintCommands.styledTwoColumns(translate("TFiscalPrinterEscPos.DO_ZAPLATY"), toPay.toStringFormatted("0.00"), true, true, true));
        printPayments(paymentResults);
        printCustomerData(customerData);
        if (!rs.discountTotal.isZero()) {
            printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Udzielono_rabatow"), rs.discountTotal.toStringFormatted("0.00")));
        }
        // With numericNumbers on, an all-digit number such as "12345" is printed as a barcode
        // built from the number and the register. "A-12", or any number when the flag is off, is
        // printed as a text line.
        if (numericNumbers && rs.receiptNumber.matches("[0-9]+")) {
            printItems(PrintCommands.barcode(buildBarcode(rs.receiptNumber, rs.cashRegisterNumber)));
            printItems(PrintCommands.emptyLine());
        } else {
            printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Nr_sys"), rs.receiptNumber));
        }
        printReceiptFooter();
        printItems(PrintCommands.endOfDocument());

        this.receipt = null;
        // The session, discount and payment arguments are not kept; a fresh result object is
        // returned.
        return ReceiptResult.create();
    }

    @Override
    public void cancelReceipt() {
        // The cancelled marker is printed only when a receipt was open; the field is cleared
        // either way, so a second call prints nothing.
        if (this.receipt != null) {
            printItems(PrintCommands.styledLine(translate("TFiscalPrinterEscPos.ANULOWANO"), true, true, false));
        }
        this.receipt = null;
    }

    /**
     * Prints one line per VAT entry: the label, then the rate or the exempt mark, then the net
     * amount and the tax, each right-aligned in 8 characters, as in "   81.30    18.70". A tax
     * total line follows.
     */
    private void printReceiptItemsSummary() {
        if (this.receipt == null) {
            return;
        }

        ReceiptState rs = (ReceiptState) this.receipt;
        printItems(PrintCommands.emptyLine());
        List vatLines = rs.vatTotals.getEntries();
        for (Object l : vatLines) {
            TaxLine vl = (TaxLine) l;
            String line = translate("TFiscalPrinterEscPos.SP_OP");
            if (vl.getVatRate().isExempt()) {
                line += translate("TFiscalPrinterEscPos.ZW");
            } else {
                line += vl.getVatRate().getRate().toStringFormattedNoTrailingZeros(2) + "%";
            }
            printItems(PrintCommands.twoColumns(line, String.format("%8s %8s", vl.getAmount().toStringFormatted("0.00"), vl.getTax().toStringFormatted("0.00"))));
        }

        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Suma_PTU"), rs.vatTotals.getTaxTotal().toStringFormatted("0.00")));
    }

    private void printReceiptTotals() {
        if (this.receipt == null) {
            return;
        }

        ReceiptState rs = (ReceiptState) this.receipt;
        // Returns early when no package was recorded. A receipt with only item lines therefore
        // prints no RAZEM total and no package lines.
        if (rs.returnedPackages.isEmpty() && rs.soldPackages.isEmpty()) {
            return;
        }

        printItems(PrintCommands.styledTwoColumns(translate("TFiscalPrinterEscPos.RAZEM"), rs.total.toStringFormatted("0.00"), true, true, true));

        if (!rs.soldPackages.isEmpty()) {
            for (int i = 0; i < rs.soldPackages.size(); i++) {
                ReceiptItem item = rs.soldPackages.get(i);
                // Sold package quantities are shown without decimals.
                printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Opak_sprz"), item.getQuantity().toStringFormattedNoTrailingZeros(0) + " x " + item.getPrice().toStringFormatted("0.00") + " = " + item.getValue().toStringFormatted("0.00")));
            }
        }

        if (!rs.returnedPackages.isEmpty()) {
            for (int i = 0; i < rs.returnedPackages.size(); i++) {
                ReceiptItem item = rs.returnedPackages.get(i);
                // Returned packages show quantity and value with the minus patterns, so they read
                // as deductions.
                printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Opak_zwr"), item.getQuantity().toStringFormatted("-0") + " x " + item.getPrice().toStringFormatted("0.00") + " = " + item.getValue().toStringFormatted("-0.00")));
            }
        }
    }

    /**
     * Three passes over the payments: local-currency amounts by method, then foreign-currency
     * lines, then change. The change always comes after every tender, whatever the array order.
     * Zero amounts are skipped throughout.
     */
    private void printPayments(LineItem2[] payments) {
        for (LineItem2 payment : payments) {
            if (payment.isLocalCurrency()) {

                if (!payment.getCash().isZero()) {
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Gotowka"), payment.getCash().toStringFormatted("0.00")));
                }

                if (!payment.getDebitCard().isZero()) {
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Karta_platnicza"), payment.getDebitCard().toStringFormatted("0.00")));
                }

                if (!payment.getCreditCard().isZero()) {
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Karta_kredytowa"), payment.getCreditCard().toStringFormatted("0.00")));
                }

                if (!payment.getCheques().isZero()) {
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Czeki"), payment.getCheques().toStringFormatted("0.00")));
                }

                if (!payment.getTransfer().isZero()) {
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Przelew"), payment.getTransfer().toStringFormatted("0.00")));
                }

                if (!payment.getVouchers().isZero()) {
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Bony"), payment.getVouchers().toStringFormatted("0.00")));
                }

                if (!payment.getOther().isZero()) {
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Inna"), payment.getOther().toStringFormatted("0.00")));
                }
            }
        }

        for (LineItem2 payment : payments) {
            // A foreign line shows the amount tendered, the currency, the exchange rate to four
            // decimals, and the converted value on the right.
            if (!payment.isLocalCurrency() && !payment.getValue().isZero()) {
                printItems(PrintCommands.twoColumns(payment.getCash().toStringFormatted("0.00") + " " + payment.getCurrency() + " x " + payment.getExchangeRate().toStringFormatted("0.0000"), payment.getValue().toStringFormatted("0.00")));
            }
        }

        for (LineItem2 payment : payments) {
            if (payment.isLocalCurrency() && !payment.getChange().isZero()) {
                printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Reszta"), payment.getChange().toStringFormatted("0.00")));
            }
        }

        // A blank line separates the payments from the customer data.
        printItems(PrintCommands.emptyLine());
    }

    /**
     * Each type is printed with its own label. BDO is printed only when bdoEnabled is set.
     * Additional and marketing text keep their own size and centering flags. Types with no case
     * print nothing, and both order-number types share one label.
     */
    private void printCustomerData(PaymentLine3[] customerData) {
        for (PaymentLine3 data : customerData) {
            switch (data.getType()) {
                case CUSTOMER_CARD:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Nr_karty"), data.getText()));
                    break;
                case LS_POINTS:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Punkty"), data.getText()));
                    break;
                case LS_POINTS_TOTAL:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Suma_punktow"), data.getText()));
                    break;
                case NIP_NUMBER:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.NIP"), data.getText()));
                    break;
                case CAR_LICENSE_PLATE:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Nr_rej"), data.getText()));
                    break;
                case CAR_DRIVER_NAME:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Nazwisko"), data.getText()));
                    break;
                case CAR_MILEAGE:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Stan_liczn"), data.getText()));
                    break;
                case BDO_NUMBER:
                    if (this.bdoEnabled) {
                        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.BDO"), data.getText()));
                    }
                    break;
                case ADDITIONAL_TEXT:
                    printItems(PrintCommands.styledLine(data.getText(), data.isLarge(), data.isCentered(), false));
                    break;
                case MARKETING_TEXT:
                    printItems(PrintCommands.styledLine(data.getText(), data.isLarge(), data.isCentered(), false));
                    break;
                case TRANSACTION_NUMBER:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Nr_tran"), data.getText()));
                    break;
                case LS_POINTS_INCOME:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Ilosc_naliczonych_punktow"), data.getText()));
                    break;
                case LS_POINTS_OUTCOME:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Ilosc_zuzytych_punktow"), data.getText()));
                    break;
                case GTU_GROUPS:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Grupy_GTU"), data.getText()));
                    break;
                case ORDER_FROM_CUSTOMER_NUMBER:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Numer_zamowienia"), data.getText()));
                    break;
                case CUSTOMER_PESEL:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.PESEL_klienta"), data.getText()));
                    break;
                case CUSTOMER_REGON:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.REGON_klienta"), data.getText()));
                    break;
                case CUSTOMER_OTHERID:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.ID_klienta"), data.getText()));
                    break;
                case INVOICE_COMMENT:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Komentarz"), data.getText()));
                    break;
                case PHRASE_TRAIN:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Pociag"), data.getText()));
                    break;
                case ORDER_KITCHEN_NUMBER:
                    printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Numer_zamowienia"), data.getText()));
                    break;
            }
        }
    }

    /**
     * The blank line is printed only when the first footer line has text, so a footer that starts
     * on line two follows the discount or number line directly. The array must have at least six
     * slots; empty or null slots are skipped.
     */
    private void printReceiptFooter() {
        if (footerLines[0] != null && footerLines[0].length() > 0) {
            printItems(PrintCommands.emptyLine());
        }

        if (footerLines[0] != null && footerLines[0].length() > 0) {
            printItems(PrintCommands.styledLine(footerLines[0], false, true, false));
        }
        if (footerLines[1] != null && footerLines[1].length() > 0) {
            printItems(PrintCommands.styledLine(footerLines[1], false, true, false));
        }
        if (footerLines[2] != null && footerLines[2].length() > 0) {
            printItems(PrintCommands.styledLine(footerLines[2], false, true, false));
        }
        if (footerLines[3] != null && footerLines[3].length() > 0) {
            printItems(PrintCommands.styledLine(footerLines[3], false, true, false));
        }
        if (footerLines[4] != null && footerLines[4].length() > 0) {
            printItems(PrintCommands.styledLine(footerLines[4], false, true, false));
        }
        if (footerLines[5] != null && footerLines[5].length() > 0) {
            printItems(PrintCommands.styledLine(footerLines[5], false, true, false));
        }
    }

    @Override
    public void cancelSaleExtended(ReceiptSession2 session, String name, String code, VatRate vatRate, INumber qty, INumber price, DiscountInfo discount, String[] description, String userCode) {

    }

    @Override
    public ReceiptSession2 openReceiptExtended(ReceiptHeader cashier, String cashRegisterNumber, String receiptNumber, Customer customer, String paragonNumer, String paragonName, DateTime receiptDate, ItemDescriptor descriptor1, ItemDescriptor descriptor2, String fiscalReceipt, SalesOptions options) {
        this.receipt = new ReceiptState(this, cashier, cashRegisterNumber, receiptNumber);
        return this.receipt;
    }

    @Override
    public PrintResult refundPayments(RefundRequest paymentsToRefund, LineItem2[] paymentItems, boolean closeActiveReceipt) {
        return ReceiptResult.create();
    }

    @Override
    public void finishReceipt(ReceiptSession2 session, INumber referenceCreditLine, DiscountInfo subsequentTransaction, LineItem2[] payments, PaymentLine3[] lastSummaryPlusOne) {
        this.receipt = null;
    }

    /**
     * This and the other setFlag methods ignore their arguments and change nothing.
     */
    @Override
    public void setFlagA(ResultReceiptData data, boolean isUnpaidSettlement) {
    }

    @Override
    public void setFlagB(ResultReceiptData amount, boolean isUnpaidSettlement) {
    }

    @Override
    public void setFlagC(ResultReceiptData amount, boolean fiscal) {
    }

    @Override
    public void setFlagD(ResultReceiptData taxLines, boolean isTemporary) {
    }

    @Override
    public void setFlagE(ResultReceiptData barcode, boolean receiptData) {
    }

    @Override
    public void setFlagF(ResultReceiptData barcode, boolean isReturn) {
    }

    @Override
    public void printReport(ReportData data, ReportKind fields) {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void handleEvent(PrinterEvent event) {
    }

    /**
     * Printed without the customer header. Rates are formatted with no decimals, while the receipt
     * VAT summary uses up to two.
     */
    @Override
    public void printDailyReport(TaxSummary[] taxLines, ReceiptHeader cashier, String cashRegisterNumber) {
        printItems(PrintCommands.styledLine(translate("TFiscalPrinterEscPos.RAPORT_DOBOWY"), true, true, true));
        printItems(PrintCommands.emptyLine());
        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Data"), DateFormatter.now().format("yyyy-MM-dd HH:mm:ss")));
        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Kasa"), cashRegisterNumber));
        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Kasjer"), getCashierName(cashier)));
        printItems(PrintCommands.emptyLine());
        for (TaxSummary taxLine : taxLines) {
            String line = translate("TFiscalPrinterEscPos.PTU_");
            if (taxLine.getVatRate().isExempt()) {
                line += translate("TFiscalPrinterEscPos.ZW");
            } else {
                line += taxLine.getVatRate().getRate().toStringFormattedNoTrailingZeros(0) + "%";
            }
            printItems(PrintCommands.twoColumns(line, String.format("%8s %8s", taxLine.getAmount().toStringFormatted("0.00"), taxLine.getTax().toStringFormatted("0.00"))));
        }
        printItems(PrintCommands.endOfDocument());
    }

    @Override
    public void printPeriodReport(DateTime periodDateStart, DateTime periodDateEnd, ReportType3 reportType) {
    }

    @Override
    public void addListener(ReceiptListener listener) {
    }

    @Override
    public void removeListener(ReceiptListener listener) {
    }

    @Override
    public void printDeposit(ReceiptHeader cashier, String cashRegisterNumber, String time, String reference, Deposit[] deposits) {
        printDepositOrWithdrawal(true, cashier, cashRegisterNumber, time, reference, deposits);
    }

    @Override
    public void printWithdrawal(ReceiptHeader cashier, String cashRegisterNumber, String time, String reference, Deposit[] withdrawals) {
        printDepositOrWithdrawal(false, cashier, cashRegisterNumber, time, reference, withdrawals);
    }

    /**
     * Prints the header, a title, the register and cashier, and one line per entry with its amount
     * and currency. The reference appears as a comment line only when it is not empty.
     */
    private void printDepositOrWithdrawal(boolean isDeposit, ReceiptHeader cashier, String cashRegisterNumber, String time, String reference, Deposit[] deposits) {
        printItems(PrintCommands.header(this.header));
        printItems(PrintCommands.styledLine(isDeposit ? translate("TFiscalPrinterEscPos.POKWITOWANIE_WPLATY") : translate("TFiscalPrinterEscPos.POKWITOWANIE_WYPLATY"), true, true, true));
        printItems(PrintCommands.emptyLine());
        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Kasa"), cashRegisterNumber));
        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Kasjer"), getCashierName(cashier)));

        for (Deposit deposit : deposits) {
            printItems(PrintCommands.twoColumns(isDeposit ? translate("TFiscalPrinterEscPos.Wplata") : translate("TFiscalPrinterEscPos.Wyplata"), deposit.getAmount().toStringFormatted("0.00") + " " + deposit.getCurrency()));
        }

        if (reference != null && reference.length() > 0) {
            printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Komentarz"), reference));
        }
        printItems(PrintCommands.endOfDocument());
    }

    @Override
    public void loginOperator(ReceiptHeader cashier, String cashRegisterNumber) {
        printOperatorLogin(true, cashier, cashRegisterNumber);
    }

    @Override
    public void logoutOperator(ReceiptHeader cashier, String cashRegisterNumber) {
        printOperatorLogin(false, cashier, cashRegisterNumber);
    }

    /**
     * Uses the same layout for login and logout slips; only the title changes. The slip also shows
     * the cashier id and the current time.
     */
    private void printOperatorLogin(boolean isLogin, ReceiptHeader cashier, String cashRegisterNumber) {
        printItems(PrintCommands.header(this.header));
        printItems(PrintCommands.styledLine(isLogin ? translate("TFiscalPrinterEscPos.LOGOWANIE_OPERATORA") : translate("TFiscalPrinterEscPos.WYLOGOWANIE_OPERATORA"), true, true, true));
        printItems(PrintCommands.emptyLine());
        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Kasa"), cashRegisterNumber));
        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Kasjer"), getCashierName(cashier)));
        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Identyfikator"), cashier.getId()));
        printItems(PrintCommands.twoColumns(translate("TFiscalPrinterEscPos.Data_i_czas"), DateFormatter.now().format("yyyy-MM-dd HH:mm:ss")));
        printItems(PrintCommands.endOfDocument());
    }

    @Override
    public void setFlagCYz(PrinterFlagA flagCOnlyYZ, boolean onlyReceipt) {
    }

    @Override
    public void setFlagCYr(PrinterFlagB flagCOnlyYR, boolean onlyReceipt) {
    }

    @Override
    public void printKitchenOrder(KitchenOrder order) throws PrinterIOException {
        try {
            // lets the catch below handle the exception passed on by printItems
            if (false) {
                throw (FiscalPrinterException) null;
            }
            printItems(PrintCommands.styledLine(order.getTableNumber().length() > 0 ? "ZAMÓWIENIE KUCHENNE" : "ZAMÓWIENIE", true, true, true));
            printItems(PrintCommands.emptyLine());

            // A station id of -1 means an order covering all stations: the register line shows
            // "Kuchnia" and the order line shows "Wszystkie zamówienia" instead of a number.
            boolean allOrders = order.getStationId() == -1;
            printItems(PrintCommands.twoColumns("Kasa:", !allOrders ? order.getRegisterNumber() + "" : "Kuchnia"));
            if (order.getTableNumber().length() > 0) {
                printItems(PrintCommands.twoColumns("Dokument:", order.getDocument()));
            }
            printItems(PrintCommands.twoColumns("Czas:", order.getTime().format("HH:mm:ss")));
            if (order.getDriver() != null && order.getDriver().length() > 0) {
                // The driver field is matched without regard to case; "CustomerPickup" prints a
                // self-pickup line instead of a driver name.
                if (order.getDriver().toLowerCase().equals("customerpickup")) {
                    printItems(PrintCommands.styledLine("Odbiór własny", false, true, false));
                } else {
                    printItems(PrintCommands.twoColumns("Kierowca:", order.getDriver()));
                }
            }
            if (order.getPagerNumber() != null && order.getPagerNumber().length() > 0) {
                printItems(PrintCommands.twoColumns("Numer pagera:", order.getPagerNumber()));
            }
            printItems(PrintCommands.emptyLine());
            boolean cancel = false;
            printItems(PrintCommands.styledLine(!allOrders ? "Zlecenie nr " + order.getOrderNumber() : "Wszystkie zamówienia", false, true, false));
            if (order.getTableNumber() != null && order.getTableNumber().length() > 0 && !order.getTableNumber().equals("-1")) {
                printItems(PrintCommands.styledLine("Stolik nr " + order.getTableNumber(), false, true, false));
            }
            // This line is printed even when the description is empty, which leaves a blank line.
            printItems(PrintCommands.styledLine(order.getDescription() != null && order.getDescription().length() > 0 ? order.getDescription() : "", false, true, false));
            // A cancelled order sets cancel, so every item with a quantity shows "anul." below.
            if (order.isCancelled()) {
                printItems(PrintCommands.styledLine("Anulowano", false, true, false));
                cancel = true;
            }
            if (order.isTableChanged() && !order.isCancelled()) {
                printItems(PrintCommands.styledLine("Zaktualizowano nr stolika", false, true, false));
            }
            if (order.isModified() && !order.isCancelled()) {
                printItems(PrintCommands.styledLine("Nastąpiły zmiany", false, true, false));
            }
            if (order.isConnectionLost()) {
                printItems(PrintCommands.styledLine("Przerwa w łączności", false, true, false));
            }
            printItems(PrintCommands.emptyLine());
            printItems(PrintCommands.line("--------------------------------"));
            printItems(PrintCommands.line(" PRODUKT              |  ILOŚĆ  "));
            printItems(PrintCommands.line("--------------------------------"));
            // Items are sorted first; the table separators below print only when the table number
            // changes from one item to the next.
            order.sortItems();
            int lastTable = 0;
            for (int iPos = 0; iPos < order.getItemCount(); iPos++) {
                boolean statusModified = false;
                // An item counts as completed when its id matches the id of any completed item. A
                // null id never matches.
                for (int lm = 0; lm < order.getCompletedItems().length; lm++) {
                    if (order.getItem(iPos).getId() != null && order.getItem(iPos).getId().equals(order.getCompletedItems()[lm].getId())) {
                        statusModified = true;
                    }
                }

                String[] modifiers = order.getItem(iPos).getModifiers();
                int item_table = order.getItem(iPos).getTable();
                String item_name = order.getItem(iPos).getName();
                // New items that are not completed get a "## " prefix. Removed or cancelled items
                // then get a "-" in front, so a new removed item reads "-## name".
                if (order.getItem(iPos).isNew() && !statusModified) {
                    item_name = "## " + item_name;
                }
                if (order.getItem(iPos).isRemoved()) {
                    item_name = "-" + item_name;
                } else if (order.getItem(iPos).isCancelled()) {
                    item_name = "-" + item_name;
                }
                String item_quantity = "";
                String item_action = "";
                // Quantity text, by priority: "anul." for a reversed item whose status is
                // "Normal", or for any item in a cancelled order; "wyk." for a completed item;
                // blank for type -6; otherwise the quantity to three decimals. In a modified order
                // the sign moves to item_action, so -2 prints as "-" and "2.000". A null quantity
                // leaves both blank.
                if (order.getItem(iPos).getQuantity() != null) {
                    if ((order.getItem(iPos).isReversed() && "Normal".equals(order.getItem(iPos).getStatus())) || cancel) {
                        item_quantity = "anul.";
                    } else if (statusModified) {
                        item_quantity = "wyk.";
                    } else if (order.getItem(iPos).getType() == -6) {
                        item_quantity = "";
                        item_action = "";
                    } else {
                        INumber quantity = order.getItem(iPos).getQuantity();
                        if (order.isModified()) {
                            item_action = quantity.isPositive() ? "+" : "-";
                            if (quantity.isNegative()) {
                                quantity = quantity.negate();
                            }
                        }
                        item_quantity = quantity.toStringFormatted("0.000");
                    }
                }
                // Table 999 prints a lone dash separator, and only after some earlier non-zero
                // table. Any other new non-zero table prints "- n -". Items on tables 1, 1, 2 get
                // a separator before the first and the third item.
                if (item_table != lastTable && item_table != 0) {
                    if (item_table == 999) {
                        if (lastTable != 0) {
                            printItems(PrintCommands.line(ThreadUtils.center("-", getPaperWidth(), ' ')));
                        }
                    } else {
                        printItems(PrintCommands.line(ThreadUtils.center("- " + item_table + " -", getPaperWidth(), ' ')));
                    }
                }
                // Updated for every item, including table 0, so an item on table 0 between two
                // items on table 3 makes the second table-3 item print its separator again.
                lastTable = item_table;

                String trimmedName = item_name.trim();
                String line;
                // Names longer than 22 characters are cut to 20 plus "..". The rest is split into
                // 20-character pieces, each on a ".." line with a "|" column. A 30-character name
                // gives one main line and one continuation line holding the last 10 characters.
                int maxLineWidth = 22;
                if (trimmedName.length() > maxLineWidth) {
                    String[] lines = ThreadUtils.split(trimmedName.substring(maxLineWidth - 2), maxLineWidth - 2);
                    line = "" + trimmedName.substring(0, maxLineWidth - 2).concat("..");
                    line += " ";
                    line += item_action;
                    // The quantity is padded to the space left after the name and action, which
                    // right-aligns it at the paper width.
                    int lineWidth = line.length();
                    line += ThreadUtils.padLeft(item_quantity, getPaperWidth() - lineWidth, ' ');
                    printItems(PrintCommands.line(line));

                    line = "..";
                    for (String ll : lines) {
                        line += ThreadUtils.padToWidth(ll, maxLineWidth - 2, maxLineWidth - 2, ' ');
                        line += "|         ";
                        printItems(PrintCommands.line(line));
                        line = "..";
                    }
                } else {
                    line = ThreadUtils.padToWidth(trimmedName, maxLineWidth, maxLineWidth, ' ');
                    line += " ";
                    line += item_action;
                    int lineWidth = line.length();
                    line += ThreadUtils.padLeft(item_quantity, getPaperWidth() - lineWidth, ' ');
                    printItems(PrintCommands.line(line));
                }

                String desc = order.getItem(iPos).getDescription();
                if (desc != null && desc.length() > 0) {
                    // The description is wrapped at 28 characters. The first line starts with "  -
                    // " and later lines with four spaces, and line-break characters are removed
                    // from each piece.
                    String[] lines = ThreadUtils.wrapText(desc, maxLineWidth + 6);
                    line = "  - ";
                    for (int iLine = 0; iLine < lines.length; ++iLine) {
                        line += lines[iLine].replaceAll("(\\r|\\n)", "");
                        line = ThreadUtils.padToWidth(line, maxLineWidth + 6, maxLineWidth + 6, ' ');
                        printItems(PrintCommands.line(line));
                        line = "    ";
                    }
                }

                // Cancelled items print no modifiers; otherwise each modifier gets its own "  * "
                // line.
                boolean printModifiers = !order.getItem(iPos).isCancelled();
                if (printModifiers && modifiers != null) {
                    line = "  * ";
                    for (int iLine = 0; iLine < modifiers.length; ++iLine) {
                        line += modifiers[iLine].replaceAll("(\\r|\\n)", "");
                        line = ThreadUtils.padToWidth(line, maxLineWidth + 6, maxLineWidth + 6, ' ');
                        printItems(PrintCommands.line(line));
                        line = "  * ";
                    }
                }
            }
            printItems(PrintCommands.line("--------------------------------"));
            if (order.getComment() != null && order.getComment().length() > 0) {
                // "## Komentarz" marks a comment that changed. The comment text is passed through
                // normalizeText, which returns it unchanged here, and is wrapped to the paper
                // width.
                if (order.isCommentModified()) {
                    printItems(PrintCommands.styledLine("## Komentarz", false, true, false));
                } else {
                    printItems(PrintCommands.styledLine("Komentarz", false, true, false));
                }

                String dsc = normalizeText(order.getComment());
                String[] lines = ThreadUtils.wrapText(dsc, getPaperWidth());
                for (String ll : lines) {
                    printItems(PrintCommands.line(ll));
                }
            }
            printItems(PrintCommands.endOfDocument());
        } catch (FiscalPrinterException ex) {
            throw new PrinterIOException(Messages.getBundle().getString("TFiscalPrinterElzabSTX.Blad_podczas_wydruku_potwierdzenia"), ex);
        }
    }

    @Override
    public void printLines(String[] lines, String text) {
        for (String line : lines) {
            printItems(PrintCommands.line(line));
        }

        if (text != null && text.length() > 0) {
            printItems(PrintCommands.barcode(text));
        }
        printItems(PrintCommands.endOfDocument());
    }

    @Override
    public void printDocument(DocumentState documentState, PrintLine[] lines) {
        for (PrintLine line : lines) {
            if (documentState != null && documentState.isCancelled()) {
                printItems(PrintCommands.styledLine(translate("TFiscalPrinterEscPos.WYDRUK_ANULOWANY"), false, true, false));
                break;
            }

            if (line.getType() == PrintLineType.TEXT || line.getType() == PrintLineType.EMPTY) {
                printItems(PrintCommands.styledLine(line.getText(), line.isLarge(), line.isCentered(), line.isBold()));
            }
        }

        printItems(PrintCommands.endOfDocument());
    }

    @Override
    public Report createLineBuffer(int dotsXPos) {
        return new PrinterCommandSink(this);
    }

    @Override
    public void setCopies(int copies) {
        PrintCommands.setCopies(copies);
    }

    @Override
    public void setOption(String name, boolean value) {
    }

    @Override
    public void flushPrinter() {
    }

    @Override
    public void resetPrinter() {
    }

    @Override
    public DateTime getClock() {
        return DateFormatter.now();
    }

    @Override
    public void setDate(DateTime value) {
    }

    @Override
    protected String normalizeText(String text) {
        return text;
    }

    @Override
    protected char getAlignment(VatRate vatRate) {
        return 0;
    }

    /**
     * All labels go through this bundle lookup. printKitchenOrder mostly uses fixed Polish text
     * instead.
     */
    private String translate(String key) {
        return Messages.getBundle().getString(key);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
