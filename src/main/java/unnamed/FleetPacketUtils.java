package unnamed;

import java.util.Arrays;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Kolekcja operacji pomocniczych przy przygotowywaniu i przetwarzaniu danych
 * komunikatów flotowych.
 * <p>
 * Klasa zawiera m.in: metody tworzące komunikaty PEP, odczytujące pola
 * komunikatów, weryfikujące odpowiedzi terminala oraz mapujące kwoty
 * w różnych trybach.
 */
public class FleetPacketUtils {
    
    /**
     * Odczytuje kod produktu dla systemu PeP.
     * 
     * @param barcode - kod z czytnika kodów kreskowych
     * @return prawidłowy kod produktu
     * @throws ProtocolException gdy kod z czytnika jest nieprawidłowy
     */
    public static int parsePepProductCode(String barcode) throws ProtocolException {
        // wyszukaj sekwencję @PEP=___
        if (barcode != null && barcode.contains("@PEP=")) {
            try {
                int i = barcode.indexOf("@PEP=");
                String pep = barcode.substring(i + 5, i + 8);
                int code = ThreadUtils.parseInt(pep, -1);
                if (code == -1) {
                    throw new ProtocolException("Błąd odczytu kod produktu dla systemu PeP - " + pep);
                }
                return code;
            } catch (ProtocolException e) {
                throw e; // forward
            } catch (Exception e) {
                throw new ProtocolException("Błąd odczytu kod produktu dla systemu PeP");
            }
        } else {
            throw new ProtocolException("Brak parametru kod produktu dla systemu PeP");
        }
    }
    
    
    /**
     * Odczytuje kod produktu dla dla systemu APE.
     * 
     * @param barcode - kod z czytnika kodów kreskowych
     * @return kod produktu lub pusty string
     */
    public static String extractApeProductCode(String barcode) {
        String code = new String();
        try {
            // wyszukaj sekwencję @APE=______
            int i = barcode.indexOf("@APE=");
            if (i < 0) {
                return code;
            }
            String ape = barcode.substring(i + 5, i + 11);
            int ean = ThreadUtils.parseInt(ape, -1);
            if (ean != -1) {
                code = Integer.toString(ean); // konwersja do postaci bez wiodących zer
            }
        } catch (Exception e) {
            // w razie błędu zwracamy pusty string
        }
        return code;
    }
    
    /**
     * Buduje pakiet PEP "Rozpocznij obsługę nowego klienta" (op01StartApplication)
     * z kwotą transakcji.
     * 
     * @param amount kwota transakcji
     * @param transactionId guid transakcji
     * @return pakiet PEP
     */
    protected static PepMessage buildStartWithAmountRequest(INumber amount, UUID transactionId) {
        byte[] guid = ThreadUtils.hexToBytes(transactionId.toString().toUpperCase().replaceAll("-", ""));
        return new PepMessage(PepOperation.op01StartApplication, "00",
                TlvElement.ofInt((byte)0xDF, (byte) 0xE1, 1, 2),
                TlvElement.ofAmount((byte) 0xDF, (byte) 0xE2, amount, 4, false), // kwota transakcji
                TlvElement.ofBytes((byte) 0xDF, (byte) 0xB0, guid) // guid transakcji
        );
    }

    /**
     * Buduje pakiet PEP "Rozpocznij obsługę nowego klienta" (op01StartApplication)
     * bez kwoty, używany do weryfikacji transakcji o danym guid.
     * 
     * @param transactionId guid transakcji
     * @return pakiet PEP
     */
    protected static PepMessage buildStartRequest(UUID transactionId) {
        byte[] guid = ThreadUtils.hexToBytes(transactionId.toString().replaceAll("-", ""));
        return new PepMessage(PepOperation.op01StartApplication, "00",
                TlvElement.ofInt((byte)0xDF, (byte) 0xE1, 71, 2),
                TlvElement.ofBytes((byte) 0xDF, (byte)0xB0, guid) // guid transakcji
        );
    }
    
    /**
     * Buduje pakiet PEP z wynikiem okna dialogowego kasjera (op71CashierDialogResult).
     * @param isOk czy operator zatwierdził okno
     * @param mode typ okna dialogowego z żądania
     * @param magCardData dane odesłane z żądania
     * @param userInput wejście użytkownika z klawiatury
     * @return pakiet PEP
     */
    protected static PepMessage buildCashierDialogResult(boolean isOk, int mode, byte[] magCardData, String userInput) {
        return new PepMessage(PepOperation.op71CashierDialogResult, (isOk ? "00" : "01"), 
                TlvElement.ofInt((byte)0xDF, (byte) 0x5A, mode, 1),
                TlvElement.ofBytes((byte)0xDF, (byte) 0x5B, magCardData),
                TlvElement.ofBytes((byte) 0xDF, (byte) 4, userInput.getBytes())
        );
    }
    
    /**
     * Zwraca wartość pola binarnego o danym id
     * @param message struktura pakietu PEP 
     * @param fieldId id pola binarnego
     * @return wartość pola binarnego
     */
    protected static byte[] findBytesField(PepMessage message, int fieldId) {
        String val = ""; 
        for (TlvElement elem : message.getElements()) {
            if (elem.getTag() == fieldId) {
                val = elem.getHex();
                break;
            }
        }
        return ThreadUtils.hexToBytes(val);
    }

    /**
     * Zwraca wartość pola liczbowego o danym id
     * @param message struktura pakietu PEP 
     * @param fieldId id pola liczbowego
     * @return wartość pola liczbowego
     */
    protected static int findIntField(PepMessage message, int fieldId) {
        int val = 0; 
        for (TlvElement elem : message.getElements()) {
            if (elem.getTag() == fieldId) {
                val = elem.getInt();
                break;
            }
        }
        return val;
    }

    /**
     * Zwraca wartość pola tekstowego o danym id
     * @param message struktura pakietu PEP 
     * @param fieldId id pola tekstowego
     * @return wartość pola tekstowego
     */
    protected static String findStringField(PepMessage message, int fieldId) {
        String val = ""; 
        for (TlvElement elem : message.getElements()) {
            if (elem.getTag() == fieldId) {
                val = elem.getText();
                break;
            }
        }
        return val;
    }
    

    /**
     * Tłumaczy kod postępu wykonywanej operacji z komunikatu flotowego
     * na czytelny komunikat zrozumiały dla użytkownika.
     * 
     * @param progressCode kod postępu
     * @return opis postępu
     */
    protected static String describeProgressCode(String progressCode) {
        int code = ThreadUtils.parseInt(progressCode, 9999);
        String message;
        switch (code) {
            default:
                message = "Przetwarzanie (kod " + code + ")";
                break;
            case 0:
                message = "Analiza pakietu.";
                break;
            case 1:
                message = "Uruchomienie aplikacji i oczekiwanie na odczyt karty.";
                break;
            case 2:
                message = "Oczekiwanie na wprowadzenie kodu PIN.";
                break;
            case 3:
                message = "Oczekiwanie na kolejne rozkazy z Systemu Kasowego.";
                break;
            case 4:
                message = "Oczekiwanie na wprowadzenie danych.";
                break;
            case 5:
                message = "Oczekiwanie na usunięcie karty z czytnika.";
                break;
            case 6:
                message = "Drukowanie odcinka.";
                break;
            case 7:
                message = "Oczekiwanie na wprowadzenie kodu autoryzacji VOICE.";
                break;
        }
        if (code >= 10 && code <= 19) {
            message = "Kolejna próba łączenia z hostem (" + (code-10) + ").";
        }
        return message;
    }

    /**
     * Tłumaczy kod produktu z komunikatu flotowego na czytelną
     * nazwę produktu
     * 
     * @param code kod produktu
     * @return nazwa produktu
     */
    public static String productName(int code) {
        String prod;
        switch (code) {
            default:
                prod = "Nierozponany kod produktu (" + code + ")";
                break;
            case 501:
                prod = "Diesel";
                break;
            case 507:
                prod = "Euro 98 (Super+)";
                break;
            case 505:
                prod = "Euro 95 (Super)";
                break;
            case 512:
                prod = "LPG";
                break;
            case 703:
                prod = "Paliwo mix";
                break;
            case 733:
                prod = "Red Diesel";
                break;
            case 713:
                prod = "CNG";
                break;
            case 796:
                prod = "Olej przekładniowy";
                break;
            case 523:
                prod = "Olej silnikowy";
                break;
            case 764:
                prod = "Płyn chłodniczy";
                break;
            case 542:
                prod = "Oleje i smary";
                break;
            case 724:
                prod = "Olej opałowy";
                break;
            case 526:
                prod = "Mycie";
                break;
            case 540:
                prod = "Czyszczenie samochodów osobowych";
                break;
            case 541:
                prod = "Czyszczenie samochodów ciężarowych";
                break;
            case 544:
                prod = "Akcesoria 5% VAT";
                break;
            case 545:
                prod = "Akcesoria 8% VAT";
                break;
            case 527:
                prod = "Akcesoria 23% VAT";
                break;
            case 517:
                prod = "AdBlue (w kanistrach) 8% VAT";
                break;
            case 516:
                prod = "AdBlue (z dystrybutora) 8% VAT";
                break;
            case 29:
                prod = "Serwis (usługa dla pojazdu na stacji paliw)";
                break;
            case 528:
                prod = "Parking";
                break;
            case 536:
                prod = "Warsztat (naprawa w warsztacie)";
                break;
            case 336:
                prod = "Części zamienne (nabyte w warsztacie)";
                break;
            case 131:
                prod = "Premium Diesel";
                break;
            case 337:
                prod = "Usługi celne";
                break;
            case 732:
                prod = "Euro 98 premium";
                break;
            case 728:
                prod = "Truck diesel";
                break;
            case 735:
                prod = "Euro 91";
                break;
            case 748:
                prod = "Euro 100";
                break;
            case 730:
                prod = "Euro 95 premium";
                break;
            case 720:
                prod = "LNG";
                break;
            case 537:
                prod = "CNG/LNG";
                break;
            case 109:
                prod = "Biopaliwo";
                break;
            case 725:
                prod = "Biodiesel 75";
                break;
            case 718:
                prod = "Biodiesel 100";
                break;
            case 711:
                prod = "Biodiesel 50";
                break;
            case 723:
                prod = "Biodiesel 70";
                break;
            case 721:
                prod = "Biodiesel 30";
                break;
            case 742:
                prod = "Bioetanol";
                break;
        }
        return prod;
    }

    /**
     * Tłumaczy kod błędu z komunikatu flotowego na czytelny
     * komunikat zrozumiały dla użytkownika.
     * 
     * @param resultCode kod błędu
     * @return opis błędu
     */
    protected static String describeErrorCode(String resultCode) {
        int code = ThreadUtils.parseInt(resultCode, 9999);
        String message;
        switch (code) {
            default:
                message = "Nierozponany kod błędu (" + code + ").";
                break;
            case 0:
                message = "Transakcja zakończona poprawnie.";
                break;
            case 1:
                message = "Błąd odczytu karty.";
                break;
            case 2:
                message = "Błędny PIN.";
                break;
            case 3:
                message = "Inny błąd.";
                break;
            case 4:
                message = "Transakcja przerwana przez użytkownika.";
                break;
            case 5:
                message = "Karta nieobsługiwana.";
                break;
            case 8:
                message = "Transakcja odrzucona przez host autoryzacyjny.";
                break;
            case 9:
                message = "Transakcja odrzucona przez host autoryzacyjny – brak produktu.";
                break;
            case 10:
                message = "Brak produktu na terminalu.";
                break;
            case 11:
                message = "Transakcja przerwana z powodu wprowadzenia karty pamięciowej przez użytkownika.";
                break;
            case 70:
                message = "Nierozliczone transakcje preautoryzcji w dzienniku aplikacji (domknij bądź unieważnij).";
                break;
            case 71:
                message = "Brak rekordu w dzienniku aplikacji flotowej.";
                break;
            case 99:
                message = "Niepoprawny komunikat z systemu kasowego (błędny format, niepoprawne wartości pól itd.).";
                break;
        }
        return message;
    }
    
    /**
     * Formatuje dane pakietu do wypisania w pliku logu
     * @param data dane pakietu
     * @param isOutput true = wychodzący, false = przychodzący
     * @return sformatowane dane pakietu do wypisania w logu.
     */
    protected static String formatLogPacket(byte[] data, boolean isOutput) {
        String packet = new String(data);
        packet = packet.replaceAll("\u0002", "[STX]");
        packet = packet.replaceAll("\u0003", "[ETX]");
        packet = packet.replaceAll("\u0006", "[ACK]");
        packet = packet.replaceAll("\r", "[CR]");
        packet = packet.replaceAll("\n", "[LF]");
        packet = packet.replaceAll("\u0015", "[NAK]");
        packet = packet.replaceAll("\u001b", "[ESC]");
        packet = packet.replaceAll("\u001c", "[FS]");
        packet = packet.replaceAll("\u001f", "[US]");
        String direction = (isOutput ? " -> " : " <- ");
        return new String(direction + packet);
    }

    /**
     * Gdy terminal odrzucił transakcję z powodu braku produktu (kod 9),
     * buduje listę produktów niewspieranych przez kartę i zgłasza błąd.
     * 
     * @param message wiadomość PEP "Zakończ obsługę klienta"
     * @param builder budowniczy listy produktów
     * @throws ProtocolException 
     */
    protected static void checkUnsupportedProducts(PepMessage message, ProductListMessageBuilder builder) throws ProtocolException {
        int errorCode = ThreadUtils.parseInt(message.getData(), 0);
        if (errorCode == 9) {
            String unsupported = findStringField(message, 0xDF_8C);
            if (unsupported != null && unsupported.length() != 0) {

                String errorMsg = "Operacja odrzucona. Produkty niewspierane przez kartę:\n";
                String[] list = ThreadUtils.split(unsupported, 3);
                for (PepProduct prod : builder.getProducts()) {
                    int prodCode = prod.getCode();
                    boolean found = false;
                    for (String elem : list) {
                        if (ThreadUtils.parseInt(elem, -1) == prodCode) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        errorMsg += prod.getName() + " [" + productName(prodCode) + "]\n";
                    }
                }

                // zamień końcowy przecinek na kropkę
                if (errorMsg.endsWith(",")) {
                    errorMsg = errorMsg.substring(0, errorMsg.length() - 1) + ".";
                }

                errorMsg += "Usuń podane produkty i powtórz operację.";
                throw new ProtocolException(errorMsg);
            }
        }
    }
    
    /**
     * Sprawdza pole 'GUID transakcji' pakietu PEP pod kątem identyfikacji
     * identyfikatora GUID transakcji zwróconego przez terminal.
     * 
     * @param pepMessage wiadomość PEP "Zakończ obsługę klienta"
     * @param transactionId identyfikator transakcji
     * @throws ProtocolException 
     */
    protected static void checkTransactionGuid(PepMessage pepMessage, UUID transactionId) throws ProtocolException {
        // weryfikuj guid transakcji
        byte[] guidReceived =                             findBytesField(pepMessage, 0xDF_B0);
        byte[] guidRequested = ThreadUtils.hexToBytes(transactionId.toString().toUpperCase().replaceAll("-", ""));
        if (guidReceived != null && guidReceived.length != 0) {
            if (!Arrays.equals(guidReceived, guidRequested)) {
                throw new ProtocolException("Terminal przysyła potwierdzenie innej transakcji.");
            }
        } else {
            throw new ProtocolException("Terminal nie przysłał GUID transakcji.");
        }
    }
    
    /**
     * Sprawdza pole 'Kod wyniku transakcji' pakietu PEP
     * @param pepMessage wiadomość PEP "Zakończ obsługę klienta"
     * @throws ProtocolException 
     */
    protected static void checkResultCode(PepMessage pepMessage) throws ProtocolException {
        int resultCode = ThreadUtils.parseInt(pepMessage.getData(), 9999);
        if (resultCode != 0) {
            String errorMsg = describeErrorCode(pepMessage.getData());
            
            String msg = findStringField(pepMessage, 0xDF_A7);
            if (msg != null && msg.length() > 0) {
                errorMsg += "\n[" + msg + "]";
            }
            
            throw new ProtocolException(errorMsg);
        }
    }
    
    /**
     * Zwraca całkowitą kwotę sprzedaży zależnie od trybu ceny.
     * @param priceMode tryb ceny
     * @param sale dane sprzedaży
     * @return kwota sprzedaży
     */
    protected static INumber selectSaleAmount(PriceMode priceMode, SaleData sale) {
        switch (priceMode) {
            default:
            case AFTER_DISCOUNT:
                return sale.getTotalAfterDiscount();
            case BEFORE_DISCOUNT:
                return sale.getTotalBeforeDiscount();
        }
    }
    
    /**
     * Zwraca kwotę pozycji w groszach zależnie od trybu ceny.
     * @param priceMode tryb ceny
     * @param item pozycja
     * @return kwota pozycji w groszach
     */
    protected static int itemAmountInCents(PriceMode priceMode, SaleItem item) {
        switch (priceMode) {
            default:
            case AFTER_DISCOUNT:
                return item.getAmountAfterDiscount().multiply(TNumbersFactory.HUNDRED).asInt();
            case BEFORE_DISCOUNT:
                return item.getAmountBeforeDiscount().multiply(TNumbersFactory.HUNDRED).asInt();
        }
    }
    
    /**
     * Zwraca kwotę VAT pozycji w groszach zależnie od trybu ceny.
     * @param priceMode tryb ceny
     * @param item pozycja
     * @return kwota VAT pozycji w groszach
     */
    protected static int itemVatInCents(PriceMode priceMode, SaleItem item) {
        switch (priceMode) {
            default:
            case AFTER_DISCOUNT:
                return item.getVatAfterDiscount().multiply(TNumbersFactory.HUNDRED).asInt();
            case BEFORE_DISCOUNT:
                return item.getVatBeforeDiscount().multiply(TNumbersFactory.HUNDRED).asInt();
        }
    }
    
    /**
     * Zakodowane w stringu rozdzielonym średnikami typy flot do wyboru
     * @return typy flot
     */
    protected static String supportedFleetTypes() {
        return "DKV;UTA;EUROWAG;E100;AVIA;INNE";
    }

    /**
     * Konstruuje obiekt typu FleetCard na podstawie nazwy typu floty.
     * Nazwa EUROWAG jest traktowana tak samo jak EWAG.
     * 
     * @param device konfiguracja urządzenia
     * @param name nazwa typu floty
     * @return karta flotowa
     */
    protected static FleetCard resolveFleetCard(PepDevice device, String name) {
        String aName = (name != null ? name.toUpperCase() : "");
        String fleet = "";
        String card = "";
        String rfid = "";
        if ("DKV".equals(aName)) {
            fleet = "DKV";
            card = device.dkvCard;
        } else if ("UTA".equals(aName)) {
            fleet = "UTA";
            card = device.utaCard;
        } else if ("EUROWAG".equals(aName) || "EWAG".equals(aName)) {
            fleet = "EWAG";
            card = device.eurowagCard;
        } else if ("E100".equals(aName)) {
            fleet = "E100";
            card = device.e100Card;
        } else if ("AVIA".equals(aName)) {
            fleet = "AVIA";
            card = device.aviaCard;
        } else if ("INNE".equals(aName)) {
            fleet = "INNE";
            card = "";
        }
        return new FleetCardData(fleet, card, rfid);
    }
    
    /**
     * W osobnym wątku wyświetla okno dialogowe kasjera i odsyła terminalowi
     * jego wynik.
     *
     * @param host obsługa transakcji
     * @param progressDialog ekran terminala
     * @param restClient sesja z terminalem
     * @param request żądanie okna dialogowego
     */
    protected static void startCashierDialog(FleetTransactionHandler host, TerminalScreen progressDialog,
            TerminalSession restClient, PepMessage request) {
        CancelSignal cancelCheck = new DialogCancelSignal(host);
        FleetDialogTask task = new FleetDialogTask(progressDialog, restClient, request, cancelCheck);
        Thread thread = new Thread(task, "TFTPePDialogTread");
        thread.start();
    }
}
