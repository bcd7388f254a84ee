/*
 * Helpers that read terminal response APDUs whose data holds a status byte followed by TLV-encoded
 * templates. The byte at data[0] drives describeStatusCode for cashier text and
 * ResultException.checkStatus for error checks. parseTlvs splits bytes into top-level TLVs, and
 * findTemplateChildren returns the children of the first 0x06 template. extractDisplayText expects
 * that template at offset 2, while printOutputLines expects it at offset 0. Display text comes
 * from 0x07 items under 0x24 groups; print lines come from 0x07 items under 0x37 groups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TerminalResponses
{
    /**
     * Shows one of two texts on the cashier display. It uses the 0x07 texts found inside 0x24
     * groups, each followed by a newline, or else the default text for the status byte. With empty
     * data nothing is parsed, and showMessage still receives an empty string.
     */
    protected static void extractDisplayText(ApduMessage response, CashierDisplay cashierDisplay)
    {
        String message = "";

        if(response.getData().length > 0)
        {
            // Zebranie treści tagów 0x07 z grup 0x24 wewnątrz szablonu 0x06
            if(response.getData().length >= 4 && response.getData()[2] == (byte)0x06)
            {
                // The template path needs at least four bytes and tag 0x06 at offset 2. The slice
                // is requested with start 2 and count length - 2, so parsing begins at that tag
                // and covers the rest of the data.
                Tlv[] treeAsList = findTemplateChildren(ThreadUtils.subArray(response.getData(), 2, response.getData().length - 2));
                // Null means no top-level 0x06 item was found; message then stays empty and the
                // status text is used below.
                if(treeAsList != null)
                {
                    for(Tlv item : treeAsList)
                    {
                        if(item.getTagNumber() == 0x24)
                        {
                            for(Tlv childItem : item.getChildren())
                            {
                                // Each text gets a trailing newline, so texts "A" and "B" give
                                // "A\nB\n".
                                if(childItem.getTagNumber() == 0x07)
                                    message += childItem.getContentText() + "\n";
                            }
                        }
                    }
                }
            }

            // isBlank also treats texts made only of whitespace as missing. For example, data
            // starting with 0x0C and holding no usable 0x07 texts shows "Card not readable".
            if(message.isBlank())
            {
                // Żadnych danych nie znaleziono - domyślny komunikat po kodzie statusu
                message = describeStatusCode(response.getData()[0]);
            }
        }

        cashierDisplay.showMessage(message);
    }

    /**
     * Prints the 0x07 texts found inside 0x37 groups of a 0x06 template that starts at byte 0,
     * unlike the display path, where the template starts at byte 2. Responses that fail the length
     * or tag check, or that hold no such texts, print nothing and leave the display untouched.
     */
    protected static void printOutputLines(ApduMessage response, CashierDisplay cashierDisplay, Printer printer)
    {
        // Dane: [06] XX ... { [37] XX { [07] XX <DaneTekstowe> } }
        if(response.getData().length >= 2 && response.getData()[0] == (byte)0x06)
        {
            // Zebranie danych do wydrukowania
            List<String> printLines = new ArrayList<>();

            // The whole data is parsed here because the template tag is the first byte.
            Tlv[] treeAsList = findTemplateChildren(response.getData());
            if(treeAsList != null)
            {
                for(Tlv item : treeAsList)
                {
                    if(item.getTagNumber() == 0x37)
                    {
                        for(Tlv childItem : item.getChildren())
                        {
                            if(childItem.getTagNumber() == 0x07)
                                printLines.add(childItem.getContentText());
                        }
                    }
                }
            }

            if(printLines.size() > 0)
            {
                // Any exception from beginDocument or printLines is caught and shown to the
                // cashier; it is not passed on to the caller.
                try
                {
                    // Opens the document first, then sends all collected lines as one array, in
                    // the order they appeared in the response.
                    printer.startDocument(false, false, "");
                    printer.printLines(printLines.toArray(new String[printLines.size()]), null);
                }
                catch(Exception e)
                {
                    // Błąd wydruku jest zgłaszany kasjerowi
                    cashierDisplay.showMessage(Messages3.getBundle().getString("TCardPaymentTools.Wystapil_problem_z_wydrukiem"));
                }
            }
        }
    }

    /**
     * Leaves the meaning of each status byte to ResultException.checkStatus. Empty data counts as
     * an unknown rejection and always throws, with a localized message.
     */
    protected static void checkResultCode(ApduMessage response) throws ResultException
    {
        // Pierwszy bajt stanowi kod błędu
        if(response.getData().length > 0)
            ResultException.checkStatus(response.getData()[0]);
        else
            throw new ResultException(Messages3.getBundle().getString("TPayOneAPDUTools.Nieznany_kod_odrzucenia"));
    }

    /**
     * Returns the children of the first top-level item tagged 0x06, or null when there is none.
     * Any later 0x06 item is ignored, so callers must check for null.
     */
    protected static Tlv[] findTemplateChildren(byte[] data)
    {
        for(Tlv item : parseTlvs(data))
        {
            if(item.getTagNumber() == 0x06)
                return item.getChildren();
        }

        return null;
    }

    /**
     * Splits data into consecutive top-level TLVs, each starting where the previous item's total
     * length ends. For example, items of total length 5 and 3 in 8 bytes are read at offsets 0 and
     * 5, and the loop stops at 8. Empty data yields an empty array, and nested items are reached
     * only through getChildren.
     */
    protected static Tlv[] parseTlvs(byte[] data)
    {
        List<Tlv> tree = new ArrayList<>();

        int currentPos = 0;
        while(currentPos < data.length)
        {
            Tlv rootItem = new Tlv(data, currentPos);
            tree.add(rootItem);
            currentPos += rootItem.getTotalLength();
        }

        return tree.toArray(new Tlv[tree.size()]);
    }

    /**
     * Maps a status byte to English display text for the cashier, and codes without a case return
     * "Processing...". Codes 0x41 to 0x67 mostly repeat the text of the code 0x40 lower with
     * "\nPlease remove card!" added. For example, 0x4C gives "Card not readable\nPlease remove
     * card!", built on the text of 0x0C.
     */
    private static String describeStatusCode(byte code)
    {
        String message;

        // The (byte) casts let values above 0x7F match the signed argument, so case 0xC7 matches a
        // byte of -57.
        switch(code)
        {
        case(byte)0x00:
            message = "PT is waiting for amount-confirmation";
            break;
        case(byte)0x01:
            message = "Please watch PIN-Pad";
            break;
        case(byte)0x02:
            message = "Please watch PIN-Pad";
            break;
        case(byte)0x03:
            message = "Not accepted";
            break;
        case(byte)0x04:
            message = "PT is waiting for response from FEP";
            break;
        case(byte)0x05:
            message = "PT is sending auto-reversal";
            break;
        case(byte)0x06:
            message = "PT is sending post-bookings";
            break;
        case(byte)0x07:
            message = "Card not admitted";
            break;
        case(byte)0x08:
            message = "Card unknown / undefined";
            break;
        case(byte)0x09:
            message = "Expired card";
            break;
        case(byte)0x0A:
            message = "Insert card";
            break;
        case(byte)0x0B:
            message = "Please remove card!";
            break;
        case(byte)0x0C:
            message = "Card not readable";
            break;
        case(byte)0x0D:
            message = "Processing error";
            break;
        case(byte)0x0E:
            message = "Please wait...";
            break;
        case(byte)0x0F:
            message = "PT is commencing an automatic end-of-day batch";
            break;
        case(byte)0x10:
            message = "Invalid card";
            break;
        case(byte)0x11:
            message = "Balance display";
            break;
        case(byte)0x12:
            message = "System malfunction";
            break;
        case(byte)0x13:
            message = "Payment not possible";
            break;
        case(byte)0x14:
            message = "Credit not sufficient";
            break;
        case(byte)0x15:
            message = "Incorrect PIN";
            break;
        case(byte)0x16:
            message = "Limit not sufficient";
            break;
        case(byte)0x17:
            message = "Please wait...";
            break;
        case(byte)0x18:
            message = "PIN try limit exceeded";
            break;
        case(byte)0x19:
            message = "Card-data incorrect";
            break;
        case(byte)0x1A:
            message = "Service-mode";
            break;
        case(byte)0x1B:
            message = "Approved. Please fill-up";
            break;
        case(byte)0x1C:
            message = "Approved. Please take goods";
            break;
        case(byte)0x1D:
            message = "Declined";
            break;
        case(byte)0x26:
            message = "PT is waiting for input of the mobile-num-ber";
            break;
        case(byte)0x27:
            message = "PT is waiting for repeat of mobile number";
            break;
        case(byte)0x28:
            message = "Currency selection, please wait...";
            break;
        case(byte)0x29:
            message = "Language selection, please wait...";
            break;
        case(byte)0x2A:
            message = "For loading please insert card";
            break;
        case(byte)0x2B:
            message = "Emergency transaction, please wait";
            break;
        case(byte)0x2C:
            message = "Application selection, please wait";
            break;
        case(byte)0x41:
            message = "Please watch PIN-Pad\nPlease remove card!";
            break;
        case(byte)0x42:
            message = "Please watch PIN-Pad\nPlease remove card!";
            break;
        case(byte)0x43:
            message = "Not accepted\nPlease remove card!";
            break;
        case(byte)0x44:
            message = "PT is waiting for response from FEP\nPlease remove card!";
            break;
        case(byte)0x45:
            message = "PT is sending auto-reversal\nPlease remove card!";
            break;
        case(byte)0x46:
            message = "PT is sending post-booking\nPlease remove card!";
            break;
        case(byte)0x47:
            message = "Card not admitted\nPlease remove card!";
            break;
        case(byte)0x48:
            message = "Card unknown / undefined\nPlease remove card!";
            break;
        case(byte)0x49:
            message = "Expired card\nPlease remove card!";
            break;
        // 0x4A has no case of its own, so it falls to the default text rather than a remove-card
        // variant of 0x0A.
        case(byte)0x4B:
            message = "Please remove card!";
            break;
        case(byte)0x4C:
            message = "Card not readable\nPlease remove card!";
            break;
        case(byte)0x4D:
            message = "Processing error\nPlease remove card!";
            break;
        case(byte)0x4E:
            message = "Please wait\nPlease remove card!";
            break;
        case(byte)0x4F:
            message = "PT is commencing an automatic end-of-day batch\nPlease remove card!";
            break;
        case(byte)0x50:
            message = "Invalid card\nPlease remove card!";
            break;
        case(byte)0x51:
            message = "Balance display\nPlease remove card!";
            break;
        case(byte)0x52:
            message = "System malfunction\nPlease remove card!";
            break;
        case(byte)0x53:
            message = "Payment not possible\nPlease remove card!";
            break;
        case(byte)0x54:
            message = "Credit not sufficient\nPlease remove card!";
            break;
        case(byte)0x55:
            message = "Incorrect PIN\nPlease remove card!";
            break;
        case(byte)0x56:
            message = "Limit not sufficient\nPlease remove card!";
            break;
        case(byte)0x57:
            message = "Please wait...\nPlease remove card!";
            break;
        case(byte)0x58:
            message = "PIN try limit exceeded\nPlease remove card!";
            break;
        case(byte)0x59:
            message = "Card-data incorrect\nPlease remove card!";
            break;
        case(byte)0x5A:
            message = "Service-mode\nPlease remove card!";
            break;
        case(byte)0x5B:
            message = "Approved. Please fill-up\nPlease remove card!";
            break;
        case(byte)0x5C:
            message = "Approved. Please take goods\nPlease remove card!";
            break;
        case(byte)0x5D:
            message = "Declined\nPlease remove card!";
            break;
        case(byte)0x5E:
            message = "Signal of Contactless Card access finished (2.contactless LED)";
            break;
        case(byte)0x66:
            message = "PT is waiting for input of the mobil-number\nPlease remove card!";
            break;
        case(byte)0x67:
            message = "PT is waiting for repeat of the mobil-num-ber\nPlease remove card!";
            break;
        // From 0x68 on, codes carry texts of their own instead of the remove-card variant of a
        // lower code.
        case(byte)0x68:
            message = "PT has detected customer card insertion";
            break;
        case(byte)0x69:
            message = "Please select DCC";
            break;
        case(byte)0xC7:
            message = "PT is waiting for input of the mileage";
            break;
        case(byte)0xC8:
            message = "PT is waiting for cashier";
            break;
        case(byte)0xC9:
            message = "PT is commencing an automatic diagnosis";
            break;
        case(byte)0xCA:
            message = "PT is commencing an automatic initialisa-tion";
            break;
        case(byte)0xCB:
            message = "Merchant-journal full";
            break;
        case(byte)0xCC:
            message = "Debit advice not possible, PIN required";
            break;
        case(byte)0xD2:
            message = "Connecting dial-up";
            break;
        case(byte)0xD3:
            message = "Dial-up connection made";
            break;
        case(byte)0xE0:
            message = "PT is waiting for application-selection";
            break;
        case(byte)0xE1:
            message = "PT is waiting for language-selection";
            break;
        case(byte)0xE2:
            message = "PT requests to use the cleaning card";
            break;
        case(byte)0xF1:
            message = "Offline";
            break;
        case(byte)0xF2:
            message = "Online";
            break;
        case(byte)0xF3:
            message = "Offline transaction";
            break;
        // Any byte not listed above ends here, including the gap from 0x1E to 0x25.
        default:
            message = "Processing...";
        }

        return message;
    }
}
