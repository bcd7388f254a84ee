/*
 * Static helpers for the Hoppay operations. Dialogs collect the payment id, payment method,
 * customer id and BLIK code, and throw CodedException2 on cancel, empty input or an interface
 * without dialog support. Status checks decide when polling may stop. Receipt printing turns the
 * API's tagged print lines into StyledText and prints the cashier and customer parts. A
 * transaction report is built from a JSON array response. Amounts are converted between integer
 * minor units and INumber. The token is kept in a single file in the terminal data directory:
 * saveToken writes it and the provider constructor reads it through loadToken.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/*
 * Helpery do dialogow operatora, wydrukow paragonow i utrwalania tokena w plikach.
 */
public class HoppayTools {

    protected static int promptPaymentId(final CashierDisplay display) throws CodedException2 {
        // The numeric field allows up to 18 characters. A null result means the running interface
        // cannot show dialogs, and both Ok and Yes count as confirmation.
        final DialogResult2 dialogResult = display.showDialog(DialogButtons.OkCancel, ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Platnosc_karta"), "Podaj numer identyfikacyjny płatności", null, InputType2.Num, 18, 0, DialogTarget.CUSTOMER, null);
        if (dialogResult == null) {
            throw new CodedException2("Brak wsparcia pytań dla uruchomionego interfejsu");
        }
        if (dialogResult.getButton() != ButtonResult2.Ok && dialogResult.getButton() != ButtonResult2.Yes) {
            throw new CodedException2("Nie podano numer identyfikacyjnego");
        }
        if (dialogResult.getText() == null || dialogResult.getText().length() == 0) {
            throw new CodedException2("Nie podano numer identyfikacyjnego");
        }
        // The text is converted by ThreadUtils.parseInt with 0 passed as its second argument.
        return ThreadUtils.parseInt(dialogResult.getText(), 0);
    }

    /*
     * Wybor metody: Aplikacja Hoppay vs BLIK.
     */
    protected static PaymentMethod promptPaymentType(final CashierDisplay display) throws CodedException2 {
        final DialogResult2 dialogResult = display.showDialog(DialogButtons.MenuCancel, "Typ płatności", "Aplikacja;BLIK", null, InputType2.None, 100, 0, DialogTarget.CUSTOMER, null);
        if (dialogResult == null) {
            throw new CodedException2("Brak wsparcia pytań dla uruchomionego interfejsu");
        }
        if (dialogResult.getButton() != ButtonResult2.Ok && dialogResult.getButton() != ButtonResult2.Yes) {
            throw new CodedException2("Nie wybrano typu płatności");
        }
        // The menu items are separated by ';'. Only the exact text "BLIK" selects BLIK, and any
        // other returned text selects APPLICATION.
        if ("BLIK".equals(dialogResult.getText())) {
            return PaymentMethod.BLIK;
        }
        return PaymentMethod.APPLICATION;
    }

    /*
     * Identyfikator uzytkownika z karty lojalnosciowej lub recznie - tylko dla APPLICATION.
     */
    protected static String promptCustomerId(final CashierDisplay display, final PaymentMethod method, final PaymentRequest request) throws CodedException2 {
        // Returns an empty string for other methods, so callers can fetch both the customer id and
        // the BLIK code unconditionally.
        if (method != PaymentMethod.APPLICATION) {
            return "";
        }
        final String cardNumber = request.getCardNumber();
        // The loyalty card number is reused only when it is non-empty and the cashier answers yes.
        // Otherwise the customer types an id of up to 18 digits, which is returned as text without
        // parsing.
        if (cardNumber != null && cardNumber.length() > 0 && display.askYesNo("Czy wykorzystać użyty kod karty lojalnościowej do płatności Hoppay?")) {
            return cardNumber;
        }
        final DialogResult2 dialogResult = display.showDialog(DialogButtons.OkCancel, ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Platnosc_karta"), "Podaj numer identyfikacyjny użytkownika", null, InputType2.Num, 18, 0, DialogTarget.CUSTOMER, null);
        if (dialogResult == null) {
            throw new CodedException2("Brak wsparcia pytań dla uruchomionego interfejsu");
        }
        if (dialogResult.getButton() != ButtonResult2.Ok && dialogResult.getButton() != ButtonResult2.Yes) {
            throw new CodedException2("Nie podano numer identyfikacyjnego");
        }
        if (dialogResult.getText() == null || dialogResult.getText().length() == 0) {
            throw new CodedException2("Nie podano numer identyfikacyjnego");
        }
        return dialogResult.getText();
    }

    /* Pytanie o kod BLIK - tylko dla BLIK. */
    protected static String promptBlikCode(final CashierDisplay display, final PaymentMethod method) throws CodedException2 {
        if (method != PaymentMethod.BLIK) {
            return "";
        }
        // The numeric field allows up to 9 characters. The same null, button and empty-text checks
        // as the other prompts apply.
        final DialogResult2 dialogResult = display.showDialog(DialogButtons.OkCancel, ResourceBundleProvider.getBundle().getString("TCardPaymentTools.Platnosc_karta"), "Podaj kod BLIK", null, InputType2.Num, 9, 0, DialogTarget.CUSTOMER, null);
        if (dialogResult == null) {
            throw new CodedException2("Brak wsparcia pytań dla uruchomionego interfejsu");
        }
        if (dialogResult.getButton() != ButtonResult2.Ok && dialogResult.getButton() != ButtonResult2.Yes) {
            throw new CodedException2("Nie podano kodu BLIK");
        }
        if (dialogResult.getText() == null || dialogResult.getText().length() == 0) {
            throw new CodedException2("Nie podano kodu BLIK");
        }
        return dialogResult.getText();
    }

    /*
     * Po bledzie technicznym kasjer moze ponowic sprawdzenie statusu albo przerwac.
     */
    protected static void confirmAfterError(final CashierDisplay display, final Exception ex) throws TransactionException3 {
        // A yes answer returns normally after showing a processing message, so the caller can keep
        // checking status. A no answer aborts the operation with TransactionException3.
        if (display.askYesNo("Wystąpił błąd: " + ex.getLocalizedMessage() + ". Czy kontynuować weryfikację stanu operacji?")) {
            display.showMessage("Przetwarzanie...");
        }
        else {
            throw new TransactionException3("Operacja odrzucona przez kasjera po błędzie: " + ex.getLocalizedMessage());
        }
    }

    protected static boolean isFinalStatus(final HoppayResponse statusResponse) {
        final PaymentStatus status = statusResponse.getStatus();
        // FULLY_COMPLETED, COMPLETED, REJECTED and CANCELLED end polling. NEW,
        // WAITING_FOR_CONFIRMATION, PENDING and UNKNOW do not, and UNKNOW includes a body with no
        // readable status.
        return status == PaymentStatus.FULLY_COMPLETED || status == PaymentStatus.COMPLETED || status == PaymentStatus.REJECTED || status == PaymentStatus.CANCELLED;
    }

    protected static boolean isRefundFinalStatus(final HoppayResponse statusResponse, final int refundId) {
        // If no refund entry matches refundId, the status is UNKNOW and the refund is treated as
        // not final.
        final PaymentStatus status = statusResponse.getRefundStatus(refundId);
        return status == PaymentStatus.FULLY_COMPLETED || status == PaymentStatus.COMPLETED || status == PaymentStatus.REJECTED || status == PaymentStatus.CANCELLED;
    }

    /*
     * Paragon z API: pierwsza czesc dla kasjera, druga dla klienta.
     */
    protected static void printPaymentReceipt(final Printer printer, final CashierDisplay display, final HoppayResponse statusResponse) {
        try {
            final int lg = printer.getCharsPerLine();
            final int lw = printer.getWideCharsPerLine();
            final StyledText[] lines = parseReceiptLines(statusResponse.getValues(HoppayResponse.paymentConfirmationPrintContentForCashierKey), lg, lw);
            final StyledText[] lines2 = parseReceiptLines(statusResponse.getValues(HoppayResponse.paymentConfirmationPrintContentKey), lg, lw);
            // Nothing is printed, and no document is started, when both print contents are empty
            // or absent.
            if (lines.length == 0 && lines2.length == 0) {
                return;
            }
            // The second startDocument flag is true only for FULLY_COMPLETED payments. Refund and
            // summary printing always pass false.
            if (statusResponse.getStatus() == PaymentStatus.FULLY_COMPLETED) {
                printer.startDocument(false, true, "");
            }
            else {
                printer.startDocument(false, false, "");
            }
            // The cashier lines are passed first and the customer lines second.
            CardPaymentTools.printReceipts(CashierMode.ORIGINAL_AND_COPY, printer, lines, lines2, display);
        }
        catch (PrinterException e) {
            display.showMessage("Transakcja zakończona. Wydruk  z powodu problemu z drukarką.", e);
        }
    }

    protected static void printRefundReceipt(final Printer printer, final CashierDisplay display, final HoppayResponse statusResponse, final int refundId) {
        try {
            final int lg = printer.getCharsPerLine();
            final int lw = printer.getWideCharsPerLine();
            // Both parts come from the print arrays inside the refund entry matching refundId, not
            // from the top level of the body.
            final StyledText[] lines = parseReceiptLines(statusResponse.getRefundValues(HoppayResponse.paymentConfirmationPrintContentForCashierKey, refundId), lg, lw);
            final StyledText[] lines2 = parseReceiptLines(statusResponse.getRefundValues(HoppayResponse.paymentConfirmationPrintContentKey, refundId), lg, lw);
            if (lines.length == 0 && lines2.length == 0) {
                return;
            }
            printer.startDocument(false, false, "");
            CardPaymentTools.printReceipts(CashierMode.ORIGINAL_AND_COPY, printer, lines, lines2, display);
        }
        catch (PrinterException e) {
            display.showMessage("Transakcja zakończona. Wydruk  z powodu problemu z drukarką.", e);
        }
    }

    protected static void printSummaryReceipt(final Printer printer, final CashierDisplay display, final HoppayResponse statusResponse) {
        try {
            final StyledText[] lines = buildReport(statusResponse, printer.getCharsPerLine(), printer.getWideCharsPerLine());
            // An empty result, including a body that is not a JSON array, prints nothing.
            if (lines.length == 0) {
                return;
            }
            printer.startDocument(false, false, "");
            CardPaymentTools.printIfNotEmpty(printer, lines);
        }
        catch (PrinterException e) {
            display.showMessage("Transakcja zakończona. Wydruk  z powodu problemu z drukarką.", e);
        }
    }

    /*
     * Parsowanie znaczników LG/LQ/LE/LU itd. z odpowiedzi API na styl wydruku.
     */
    protected static StyledText[] parseReceiptLines(final String[] rows, final int lg, final int lw) {
        final List<StyledText> lines = new ArrayList<>();
        for (int i = 0; i < rows.length; ++i) {
            final String line = rows[i];
            // Each row is a tag followed by quoted text. The tag is everything before the first
            // quote, and the content runs from after that quote up to but not including the last
            // character. For example, LE"TOTAL" gives the tag "LE" and the content "TOTAL". Rows
            // that do not start with L or contain no quote are dropped.
            if (line.startsWith("L")) {
                if (line.contains("\"")) {
                    try {
                        final String type = line.substring(0, line.indexOf("\""));
                        String content = line.substring(line.indexOf("\"") + 1, line.length() - 1);
                        boolean dw = false;
                        boolean bold = false;
                        // LG and LQ rows are never printed.
                        if (type.equals("LG") || type.equals("LQ")) {
                            continue;
                        }
                        if (type.equals("LE")) {
                            bold = true;
                        }
                        else if (type.equals("LU")) {
                            // Every character is masked, so "1234" prints as "****". The regex "."
                            // does not match line terminators, so those are kept.
                            content = content.replaceAll(".", "*");
                        }
                        else if (!type.equals("LI")) {
                            // LI prints plain. LN, or any tag containing H or W, prints
                            // double-width and bold. A bare "L" prints plain, and every other tag
                            // is skipped.
                            if (type.equals("LN")) {
                                dw = true;
                                bold = true;
                            }
                            else if (type.contains("H")) {
                                dw = true;
                                bold = true;
                            }
                            else if (type.contains("W")) {
                                dw = true;
                                bold = true;
                            }
                            else if (!type.equals("L")) {
                                continue;
                            }
                        }
                        // Double-width lines are wrapped to the wide width lw, and all other lines
                        // to lg. Each wrapped piece keeps the row's style.
                        final String[] split = ThreadUtils.wrapText(content, dw ? lw : lg);
                        for (int k = 0; k < split.length; ++k) {
                            lines.add(new StyledText(split[k], dw, bold));
                        }
                    }
                    catch (Exception ex) {}
                }
            }
        }
        return lines.toArray(new StyledText[lines.size()]);
    }

    /*
     * Raport transakcji: dla kazdej platnosci i kazdego zwrotu dwa wiersze wyrownane do szerokosci wydruku.
     */
    protected static StyledText[] buildReport(final HoppayResponse statusResponse, final int lg, final int lw) {
        final List<StyledText> lines = new ArrayList<>();
        try {
            // The header lines are added only after the raw body parses as an array. A non-array
            // body therefore yields no lines at all.
            final JsonArray arr = new JsonArray(statusResponse.getRawBody());
            lines.add(new StyledText("RAPORT TRANSAKCJI", true, true));
            lines.add(new StyledText("z dnia " + DateFormatter.getInstance().format("yyyy-MM-dd"), false, true));
            lines.add(new StyledText("--- ", false, true));
            if (arr.length() > 0) {
                // The array is walked from its last element to its first.
                for (int i = arr.length() - 1; i >= 0; --i) {
                    final JsonObject obj = arr.getObject(i);
                    final String createdDate = obj.getString("createdDate");
                    final String status = obj.getString("status");
                    // Only the first four characters of the method are kept, so "APPLICATION"
                    // prints as "APPL". A shorter value throws, and the report keeps only the
                    // lines built before it.
                    final String method = obj.getString("method").substring(0, 4);
                    final int paymentId = obj.getInt("paymentId");
                    final String docId = obj.getString("documentId");
                    int paymentAmount = obj.getInt("paymentAmount");
                    String paymentCurrency = obj.getString("currency");
                    String s = padLine(method + "   " + createdDate, formatAmount(paymentAmount) + " " + paymentCurrency, lg);
                    lines.add(new StyledText(s, false, false));
                    s = padLine(status + " " + docId, Integer.toString(paymentId), lg);
                    lines.add(new StyledText(s, false, false));
                    if (obj.has("refunds")) {
                        final JsonArray refundsArr = obj.getArray("refunds");
                        for (int j = 0; j < refundsArr.length(); ++j) {
                            final JsonObject refund = refundsArr.getObject(j);
                            final String rfcreatedDate = refund.getString("createdDate");
                            final String rfstatus = refund.getString("status");
                            // A refund without its own refundAmount or currency uses the payment's
                            // amount and currency.
                            int rfamount = paymentAmount;
                            String rfcurrency = paymentCurrency;
                            final int rfrefundId = refund.getInt("refundId");
                            if (refund.has("refundAmount")) {
                                rfamount = refund.getInt("refundAmount");
                            }
                            if (refund.has("currency")) {
                                rfcurrency = refund.getString("currency");
                            }
                            s = padLine("Zwrot: " + rfcreatedDate, formatAmount(rfamount) + " " + rfcurrency, lg);
                            lines.add(new StyledText(s, false, false));
                            s = padLine(rfstatus, Integer.toString(rfrefundId), lg);
                            lines.add(new StyledText(s, false, false));
                        }
                    }
                    lines.add(new StyledText("--- ", false, true));
                }
            }
        }
        catch (Exception ex) {
            // Any failure ends the report early but still returns the lines already added.
            ex.printStackTrace();
        }
        return lines.toArray(new StyledText[lines.size()]);
    }

    /* Wyrownanie: lewa czesc dopelniona do wolnej szerokosci, prawa czesc dosunieta do prawej krawedzi. */
    private static String padLine(final String left, final String right, final int width) {
        // The right part is truncated to the full width, and the left part gets the remaining
        // columns. For example, width 32 and a right part of "12.50 PLN" (9 characters) leave 23
        // columns for the left part.
        final String tight_right = ThreadUtils.truncate(right, width);
        return ThreadUtils.padToWidth(left, width - tight_right.length(), width - tight_right.length(), ' ') + tight_right;
    }

    protected static String formatAmount(final int amountInCents) {
        // Turns minor units into text with two decimals. For example, 1250 becomes "12.50" and 5
        // becomes "0.05".
        return TNumbersFactory.createNumber(amountInCents).divideStd(TNumbersFactory.HUNDRED, 2).toStringFormatted("0.00");
    }

    protected static int toMinorUnits(final INumber amount) {
        // The inverse of formatAmount: 12.50 becomes 1250. The conversion to int is done by asInt.
        return amount.multiply(TNumbersFactory.HUNDRED).asInt();
    }

    /*
     * Token przechowywany w pliku hoppay_token.dat w podanym katalogu terminala.
     */
    protected static void saveToken(final String dataDir, final String token) {
        // The directory and file name are joined directly, so dataDir must already end with a
        // separator, as the provider constructor ensures.
        writeFile(dataDir, "hoppay_token.dat", token);
    }

    /*
     * Odczyt tokena z pliku hoppay_token.dat.
     */
    protected static String loadToken(final String dataDir) {
        return readFile(dataDir, "hoppay_token.dat");
    }

    private static String readFile(final String path, final String filename) {
        final StringBuilder builder = new StringBuilder();
        // The lines are joined with no separator between them. A missing or unreadable file gives
        // an empty string, or whatever was read before the failure.
        try (final BufferedReader reader = new BufferedReader(new FileReader(new File(path + filename)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        }
        catch (Exception ex) {}
        try {
            return builder.toString();
        }
        catch (Exception ex2) {
            return "";
        }
    }

    private static void writeFile(final String path, final String filename, final String data) {
        try {
            // Creates the directory if needed, deletes any old file and writes the token. Every
            // failure is swallowed, so a failed save is not reported to the caller.
            new File(path).mkdirs();
            final File file = new File(path + filename);
            if (file.exists()) {
                file.delete();
            }
            final FileWriter writer = new FileWriter(new File(path + filename));
            writer.write(data);
            writer.close();
        }
        catch (Exception ex) {}
    }
}
