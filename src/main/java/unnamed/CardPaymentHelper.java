/*
 * Static helpers for a card payment flow that read TLV messages element by element and turn
 * selected tags into request fields, cart UUIDs, printouts, debug log lines or balance report
 * entries. Where a tag repeats, the value readers keep the last element, and a missing tag leaves
 * its default. Cart UUIDs travel as "0;" plus the Base64 form of their 16 bytes, written by
 * uuidToString and read back by parseUuid. printBalanceReport writes the column header that the
 * lines from printTransactionLine line up under.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class CardPaymentHelper
{
    /**
     * Returns null when no 0xDFA1 element is present. Otherwise the text of the last such element
     * goes through parseUuid, so a malformed value gives a random UUID rather than null.
     */
    protected static UUID readUuid(TlvMessage responseMsg)
    {
        UUID cartUuid = null;
        for (TlvElement element : responseMsg.elements)
        {
            switch (element.getTag())
            {
                case 0xDFA1:
                    cartUuid = parseUuid(element.getText());
                    break;
                default:
                    break;
            }
        }
        return cartUuid;
    }
    
    /**
     * Both setters are always called: a message without 0xDF03 sets receipt number "0", and one
     * without 0xDF09 sets an empty cashier name.
     */
    protected static void applyReceiptTags(PaymentRequest request, TlvMessage cartDocMsg)
    {
        int receiptNo = 0;
        String cashierName = "";
        for (TlvElement element : cartDocMsg.elements)
        {
            switch (element.getTag())
            {
                case 0xDF03:
                    receiptNo = element.getInt();
                    break;
                case 0xDF09:
                    cashierName = element.getText();
                    break;
                default:
                    break;
            }
        }
        request.setCashierName(cashierName);
        request.setReceiptNumber(Integer.toString(receiptNo));
    }
    
    /**
     * Uses the request's transaction number when it parses to a non-zero value, and otherwise asks
     * the operator for a numeric entry. The typed number is only returned and is not written back
     * to the request.
     */
    public static int askTransactionNumber(CashierDisplay message, PaymentRequest request) throws TransactionException3
    {
        int val = ThreadUtils.parseInt(request.getTransactionNumber(), 0);
        if (val == 0)
        {
            DialogResult2 dialogResult = null;
            // The dialog is shown again for any button other than Ok, Cancel or Yes. Ok and Yes
            // accept the typed text, while Cancel or a null result throws TransactionException3.
            do
            {
                dialogResult = message.showDialog(DialogButtons.OkCancel, "Płatność kartą",
                        "Podaj numer transakcji", null, InputType2.Num, 10, 60,
                        DialogTarget.OPERATOR, null);
            }
            while (dialogResult != null && dialogResult.getButton() != ButtonResult2.Ok
                    && dialogResult.getButton() != ButtonResult2.Cancel
                    && dialogResult.getButton() != ButtonResult2.Yes);
            if (dialogResult != null && (dialogResult.getButton() == ButtonResult2.Ok || dialogResult.getButton() == ButtonResult2.Yes))
                val = TNumbersFactory.createNumber(dialogResult.getText()).asInt();
            else
                throw new TransactionException3("Brak podania numeru transakcji");
        }
        return val;
    }
    
    /**
     * Prints the request's receipt text, then one confirmation slip whose PrintType comes from tag
     * 0xDF50 and the transactionError flag. Returns true on every path, even when printing throws;
     * in that case the operator only sees a warning.
     */
    protected static boolean printReceipt(CashierDisplay message, AppLogger logger, Printer printer, ReceiptData info,
            CashierMode mode, TlvMessage cartDocMsg, MessageChannel channel, INumber amount, ReceiptBuilder2 builder,
            boolean transactionError, PaymentRequest request, INumber notUp)
    {
        try
        {
            // Defaults to "0" when 0xDF50 is missing, which selects the NON_APPROVAL slip unless
            // transactionError is set.
            String isApproved = "0";
            for (TlvElement element : cartDocMsg.elements)
            {
                switch (element.getTag())
                {
                    case 0xDF50:
                        isApproved = element.getText();
                        break;
                    default:
                        break;
                }
            }
            builder.load(cartDocMsg, true, notUp);
            message.showMessage("Trwa wydruk paragonu...");
            printer.print(false, true, request.getReceiptText());
            message.showMessage("Trwa wydruk pokwitowania...");
            // The checks run in order: "1" without an error gives PIN, then "5" or any error gives
            // SIGNATURE. For example, "1" with transactionError true falls through to SIGNATURE.
            if (isApproved.equals("1") && !transactionError)
            {
                CardPaymentTools.printByResult(mode, PrintType.PIN, printer, info, builder.getContent(), message);
                return true;
            }
            else if (isApproved.equals("5") || transactionError)
            {
                CardPaymentTools.printByResult(mode, PrintType.SIGNATURE, printer, info, builder.getContent(), message);
                return true;
            }
            else
            {
                CardPaymentTools.printByResult(mode, PrintType.NON_APPROVAL, printer, info, builder.getContent(), message);
                return true;
            }
        }
        catch (Throwable t)
        {
            // Throwable is caught, so even Errors from the builder or the printer end up here and
            // are reported only as a print problem.
            logger.logException(Level.SEVERE, "Wystapił błąd podczas wydruku:", t);
            message.showWarning("Transakcja zakończona pomyślnie! Nie udało się tylko wydruk z powodu problemu z drukarką.");
        }
        return true;
    }
    
    /**
     * Does nothing unless isError is true. Otherwise it logs the rejection time, the reason and
     * the tags of both messages, sets the decline reason on the builder and prints a DECLINE slip.
     * lastErrMsg must then be non-null, while finishTransMsg may be null.
     */
    protected static void printDecline(CashierDisplay message, AppLogger debugLog, AppLogger errorLog,
            Printer printer, ReceiptData info, boolean isError, CashierMode mode, TlvMessage lastErrMsg,
            TlvMessage finishTransMsg, ReceiptBuilder2 builder, String lastError)
    {
        if (isError)
        {
            debugLog.log(Level.INFO, String.format("TRANSAKCJA ODRZUCONA: {%s}", DateFormatter.now().format("dd.MM.yyyy HH:mm:ss")));
            debugLog.log(Level.INFO, String.format("POWOD: %s", lastError));
            // Logs every element as its upper-case hex tag and value, for example tag 0xDF08 as
            // "DF08=" followed by the value.
            for (TlvElement e : lastErrMsg.elements)
            {
                switch (e.getTag())
                {
                    default:
                        debugLog.log(Level.INFO,
                                String.format("%s=%s", Integer.toHexString(e.getTag()).toUpperCase(), e.getValue()));
                        break;
                }
            }
            if (finishTransMsg != null)
                for (TlvElement e : finishTransMsg.elements)
                {
                    switch (e.getTag())
                    {
                        // The DF08 element of this second message is left out of the log.
                        case 0xDF08:
                            break;
                        default:
                            // Failures while reading or formatting one value are swallowed, so the
                            // remaining elements are still logged.
                            try
                            {
                                debugLog.log(Level.INFO,
                                        String.format("%s=%s", Integer.toHexString(e.getTag()).toUpperCase(), e.getValue()));
                            }
                            catch (Exception z)
                            {
                            }
                            break;
                    }
                }
            debugLog.log(Level.INFO, "");
            builder.setDeclineReason(lastError);
            try
            {
                // An empty print call comes before the slip. Only PrinterException is caught here,
                // so other exceptions from printing reach the caller.
                printer.print(false, false, "");
                CardPaymentTools.printByResult(mode, PrintType.DECLINE, printer, info, builder.getContent(),
                        message);
            }
            catch (PrinterException ex)
            {
                errorLog.log(Level.SEVERE,
                        "Wystapił błąd podczas wydruku potwierdzenia odmowy: " + ex.toString());
            }
        }
    }
    
    /**
     * Each 0xDF54 element logs its balance state, a blank line and a fixed column header, and sets
     * the report date to now. With no such element nothing is logged and the date is not touched;
     * a repeated tag repeats the header.
     */
    protected static void printBalanceReport(AppLogger debugLog, TlvMessage action, BalanceReport rep)
    {
        for (TlvElement element : action.elements)
        {
            switch (element.getTag())
            {
                case 0xDF54:
                    debugLog.log(Level.INFO,
                            String.format("STAN ZBILANSOWANIA SALD: {%d}", element.getInt()));
                    debugLog.log(Level.INFO, "");
                    // The header columns name the tags in the order printTransactionLine formats
                    // them: DF03, DF09, DF53, DF07, DF02, DF51, DF50, DF52, DF01, DF04.
                    debugLog.log(Level.INFO, "                                                         +-- DF51");
                    debugLog.log(Level.INFO, "                                                         |+- DF50");
                    debugLog.log(Level.INFO, "                           + DF53                        ||+ DF52");
                    debugLog.log(Level.INFO, " DF03                 DF09 | DF07                   DF02 ||| DF01  DF04");
                    debugLog.log(Level.INFO, "------+-------------------+-+--------------+------------+---+----+------");
                    rep.setDate(DateFormatter.now());
                    break;
                default:
                    break;
            }
        }
    }
    
    
   
    /**
     * Turns one record message into a TransactionRecord that is added to the report, and logs one
     * fixed-width line under the header. Tags 0xDF08 and 0xDF56, when present, also set the
     * report's terminal and report numbers.
     */
    protected static void printTransactionLine(AppLogger debugLog, TlvMessage action, BalanceReport rep)
    {
        String date = "";
        String desc = "";
        String table1 = "";
        String table2 = "";
        String table3 = "";
        String table4 = "";
        String auth = "";
        int operation = 0;
        int number = 0;
        double amount = 0;
        TransactionRecord tran = new TransactionRecord();
        INumber amountNumber = TNumbersFactory.ZERO;
        INumber cashBackNumber = TNumbersFactory.ZERO;
        for (TlvElement element : action.elements)
        {
            switch (element.getTag())
            {
                case 0xDF01:
                    operation = element.getInt();
                    // Codes 1 and 8 map to SALE, 2 to SALE_CANCEL and 3 to REFUND. Any other code
                    // leaves the record's type unset but is still logged.
                    if (operation == 1 || operation == 8)
                        tran.setOperationType(OperationType.SALE);
                    else if (operation == 2)
                        tran.setOperationType(OperationType.SALE_CANCEL);
                    else if (operation == 3)
                        tran.setOperationType(OperationType.REFUND);
                    break;
                case 0xDF02:
                    amount = element.getNumber().asDouble();
                    amountNumber = element.getNumber();
                    break;
                case 0xDF03:
                    number = element.getInt();
                    tran.setTransactionNumber(Integer.toString(element.getInt()));
                    break;
                case 0xDF04:
                    auth = element.getText();
                    break;
                case 0xDF07:
                    date = element.getValue();
                    try
                    {
                        // A value that does not match the pattern is logged and leaves the record
                        // date unset, while the raw text still goes into the log line.
                        tran.setDate(DateFormatter.parse("yyyyMMddHHmmss", element.getValue()));
                    }
                    catch (Exception e)
                    {
                        debugLog.log(Level.SEVERE, "Error parsing date (yyMMddHHmmss): " + element.getValue());
                    }
                    break;
                case 0xDF08:
                    rep.setTerminalNumber(element.getValue());
                    break;
                case 0xDF09:
                    desc = element.getText();
                    tran.setDescription(element.getText());
                    break;
                case 0xDF0C:
                    cashBackNumber = element.getNumber();
                    tran.setCashbackAmount(element.getNumber());
                    break;
                case 0xDF50:
                    table1 = element.getText();
                    break;
                case 0xDF51:
                    table2 = element.getText();
                    break;
                case 0xDF52:
                    table3 = element.getText();
                    break;
                case 0xDF53:
                    table4 = element.getText();
                    break;
                case 0xDF55:
                    tran.setReference(element.getText());
                    break;
                case 0xDF56:
                    rep.setReportNumber(element.getText());
                    break;
                default:
                    break;
            }
        }
        // The record amount is the net of cashback and is set only when DF02 was non-zero. For
        // example, DF02 50.00 with DF0C 10.00 gives 40.00, and a missing DF0C subtracts zero.
        if (!amountNumber.isZero())
            tran.setAmount(amountNumber.subtract(cashBackNumber));
        // The first and last transaction numbers both take this record's number, so each call
        // overwrites the values the previous call set. A record without 0xDF03 writes "0".
        rep.setFirstTransactionNumber(Integer.toString(number));
        rep.setLastTransactionNumber(Integer.toString(number));
        rep.addTransaction(tran);
        debugLog.log(Level.INFO,
                String.format("%6d %19s %1s %14s %12.2f %1s%1s%1s %4s %6s", number, desc, table4, date, amount,
                        table2, table1, table3, operation, auth));
    }
    
    /**
     * Strips every ';' from each value before joining with ';', so the result always has exactly
     * three fields: ("a;b", "c", "d") gives "ab;c;d". A null value throws NullPointerException.
     */
    protected static String joinFields(String value1, String value2, String value3)
    {
        return value1.replaceAll(";", "") + ";" + value2.replaceAll(";", "") + ";" + value3.replaceAll(";", "");
    }
     
    /**
     * Produces "0;" plus the Base64 form of the UUID's 16 bytes. Sixteen bytes encode to 24
     * characters ending in "==".
     */
    protected static String uuidToString(UUID uuid)
    {
        return ("0;" + encodeUuid(uuid)).replaceAll("\n", "").replaceAll("\r", "");
    }
    
    /**
     * Accepts text with or without the "0;" prefix. If Base64 decoding fails or yields fewer than
     * 16 bytes, a new random UUID is returned instead of an error.
     */
    protected static UUID parseUuid(String uuidStr)
    {
        UUID cartUuid = null;
        String decodeString = uuidStr;
        if (uuidStr.startsWith("0;"))
        {
            decodeString = uuidStr.substring(2);
        }
        try
        {
            cartUuid = decodeUuid(decodeString);
        }
        catch (Exception ex)
        {
            cartUuid = UUID.randomUUID();
        }
        return cartUuid;
    }
    
    private static String encodeUuid(UUID uuid)
    {
        ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());

        return Base64.getEncoder().encodeToString(bb.array());
    }
    
    private static UUID decodeUuid( String base64Str )
    {
        // Bytes after the first 16 are ignored.
        ByteBuffer bb = ByteBuffer.wrap(Base64.getDecoder().decode(base64Str));
        long mostSignificantBits = bb.getLong();
        long leastSignificantBits = bb.getLong();
        
        return new UUID(mostSignificantBits, leastSignificantBits);
    }
}
