/*
 * Splits a terminal response frame into TLV elements and turns numeric error and status codes into
 * Polish text for the cashier. The constructor reads a two-byte length from header bytes 4 and 5,
 * then parses the bytes after the six-byte header into elements kept in frame order, which findTag
 * searches afterwards. describeErrorCode decodes a code as a group in the high byte and a detail
 * in the low byte, while describeStatusCode matches its code exactly. Both static methods fall
 * back to a hex text for codes they do not list.
 */
package unnamed;

import java.util.ArrayList;

class ResponseParser {
	/**
	 * The length declared in the frame header. It is only stored; the element loop below runs to
	 * the end of the sliced data instead.
	 */
	final int length;
	/**
	 * Elements in the order they appear in the frame; elements with duplicate tags are all kept.
	 */
	final TlvElement[] fields;

	ResponseParser(byte[] data) {
		ArrayList<TlvElement> array = new ArrayList<TlvElement>();
		// Read big-endian: bytes 0x01 and 0x2C give 256 * 1 + 44 = 300. Input shorter than six
		// bytes throws ArrayIndexOutOfBoundsException here.
		length = 256 * (data[4] & 0xFF) + (data[5] & 0xFF);
		TlvElement field;
		// The slice starts at offset 6, just past the header; the third argument passed is the
		// input size minus 8.
		data = ThreadUtils.subArray(data, 6, data.length - 2 - 6);
		// Each parsed element moves the offset forward by its own encoded size. Elements must
		// therefore follow each other with no gaps, and each must report at least one byte, or the
		// loop would not advance.
		for (int i = 0; i < data.length;) {
			field = TlvElement.parse(data, i);
			array.add(field);
			i += field.getBytes().length;
		}
		fields = array.toArray(new TlvElement[array.size()]);
	}

	/**
	 * A linear search that returns the first element with the tag, so later duplicates are never
	 * returned; a missing tag raises TransactionException3 instead of returning null.
	 */
	TlvElement findTag(int tag) throws TransactionException3 {
		for (TlvElement f : fields)
			if (f.getTag() == tag)
				return f;
		throw new TransactionException3("Nie znaleziono pola (TAG-u) w otrzymanej odpowiedzi terminala.");
	}

	/**
	 * The high byte selects the error group and the low byte the detail. Bits above 16 are masked
	 * off, so 0x11055 is described like 0x1055: the invalid-PIN text with a period added.
	 */
	public static String describeErrorCode(int code) {
		String msg = "";
		switch (code & 0xFF00) {
		// Group 0x00 holds general results; 0x0000 means success and still yields a message.
		case 0x0000:
			switch (code & 0x00FF) {
			case 0x00:
				msg = "Transakcja wykonana poprawnie";
				break;
			case 0x01:
				msg = "Błąd ogólny";
				break;
			case 0x02:
				msg = "Jeden z modułów mPOS nieosiągalny";
				break;
			case 0x03:
				msg = "Moduł zajęty, operacja niemożliwa";
				break;
			case 0x04:
				msg = "Aplikacja lub urządzenie w trakcie inicjalizacji";
				break;
			case 0x10:
				msg = "Operacja anulowana po stronie POS";
				break;
			case 0xFF:
				msg = "Timeout";
				break;
			}
			break;
		// Group 0x01: malformed, unsupported, empty or incomplete messages.
		case 0x0100:
			switch (code & 0x00FF) {
			case 0x01:
				msg = "Błąd parsowania wiadomości mPOS";
				break;
			case 0x02:
				msg = "Błędny/nie wspierwany typ wiadomości";
				break;
			case 0x03:
				msg = "Brak danych (pusta wiadomość)";
				break;
			case 0x04:
				msg = "Brak wymaganych danych protokołu";
				break;
			}
			break;
		// Group 0x02: PIN pad communication and hardware faults, plus cancellation by the customer
		// at the keypad.
		case 0x0200:
			switch (code & 0x00FF) {
			case 0x01:
				msg = "Błąd otwarcia portu PIN pada";
				break;
			case 0x10:
				msg = "Błąd wysyłania danych do PIN pada";
				break;
			case 0x11:
				msg = "Błąd odbioru danych z PIN pada";
				break;
			case 0x12:
				msg = "Błąd komunikacji z PIN padem";
				break;
			case 0x41:
				msg = "Usterka PIN pada";
				break;
			case 0x42:
				msg = "Usterka czytnika kart PED";
				break;
			case 0x51:
				msg = "Anulowanie przez klienta (np. \"cancel\" podczas wprowadzania PINu)";
				break;
			case 0x52:
				msg = "PIN za krótki";
				break;
			case 0x53:
				msg = "Brak załadowanych kluczy do PIN pada";
				break;
			case 0x54:
				msg = "Zły KCV dla wybranego indeksu klucza";
				break;
			case 0x55:
				msg = "Karta usunięta podczas operacji";
				break;
			case 0x56:
				msg = "Zły MAC";
				break;
			case 0x57:
				msg = "Niedopasowany SN, wykryto inny PED";
				break;
			case 0xFF:
				msg = "Timeout podczas komunikacji z PIN padem";
				break;
			}
			break;
		// Group 0x03: failures building or reading messages, and cancel or timeout in the user
		// interface.
		case 0x0300:
			switch (code & 0x00FF) {
			case 0x01:
				msg = "Niemożliwe zbudowanie wiadomości";
				break;
			case 0x02:
				msg = "Niemożliwe odczytanie wiadomości";
				break;
			case 0x51:
				msg = "Anulowanie przez użytkownika";
				break;
			case 0xFF:
				msg = "Timeout interfejsu użytkownika";
				break;
			}
			break;
		// Group 0x04: printer data, paper and timeout errors.
		case 0x0400:
			switch (code & 0x00FF) {
			case 0x01:
				msg = "Błąd danych wysłanych do drukarki";
				break;
			case 0x02:
				msg = "Brak papieru w drukarce";
				break;
			case 0x03:
				msg = "Brak wymaganych pól (dla wydruku)";
				break;
			case 0xFF:
				msg = "Timeout wydruku";
				break;
			}
			break;
		// Group 0x05: connecting to the host and sending or receiving data.
		case 0x0500:
			switch (code & 0x00FF) {
			case 0x01:
				msg = "Błąd połączenia z hostem";
				break;
			case 0x02:
				msg = "Błąd ustawiana socketu";
				break;
			case 0x10:
				msg = "Błąd wysyłania danych";
				break;
			case 0x11:
				msg = "Błąd odbierania danych";
				break;
			case 0x12:
				msg = "Host zakończył połaczenia (DLE EOT)";
				break;
			case 0x13:
				msg = "Błąd SSL hosta";
				break;
			case 0xFF:
				msg = "Timeou komunikacji z hostem";
				break;
			}
			break;
		// Group 0x10: authorisation outcomes and card, amount, cashback and EMV errors; some low
		// bytes share one text, such as 0x01 and 0x02, or 0xA0 and 0xA1.
		case 0x1000:
			switch (code & 0x00FF) {
			case 0x01:
				msg = "Odpowiedź serwera: \"referral\"";
				break;
			case 0x02:
				msg = "Odpowiedź serwera: \"referral\"";
				break;
			case 0x43:
				msg = "Karta zatrzymana";
				break;
			case 0x51:
				msg = "Odpowiedź serwera: \"odmowa\"";
				break;
			case 0x54:
				msg = "Karta przeterminowana";
				break;
			case 0x55:
				msg = "Nieprawidłowy PIN";
				break;
			case 0x58:
				msg = "Transakcja niedozwolona";
				break;
			case 0x61:
				msg = "Zły kod kuponu";
				break;
			case 0x62:
				msg = "Kupon anulowany";
				break;
			case 0x63:
				msg = "Złe hasło kuponu";
				break;
			case 0x64:
				msg = "Kupony nie obsługiwane";
				break;
			case 0x65:
				msg = "Kupon nie może być anulowany";
				break;
			case 0x95:
				msg = "Odpowiedź hosta (uzgadnianie): Host niezgodny z wymaganiami";
				break;
			case 0xA0:
				msg = "Brak danych karty";
				break;
			case 0xA1:
				msg = "Brak danych karty";
				break;
			case 0xA2:
				msg = "Nieprawidłowe dane karty";
				break;
			case 0xA3:
				msg = "Karta nieobsługiwana";
				break;
			case 0xA4:
				msg = "Błąd odczytu karty";
				break;
			case 0xA5:
				msg = "Karta nieważna";
				break;
			case 0xA6:
				msg = "Karta ICC - proszę włożyć";
				break;
			case 0xA7:
				msg = "Awaria Contactless";
				break;
			case 0xA8:
				msg = "Karta czasowo zablokowane z powodu konfiguracji limitów";
				break;
			case 0xAF:
				msg = "Timeout odczytu karty";
				break;
			case 0xB0:
				msg = "Główna operacja musi być wykonana przed transakcją";
				break;
			case 0xB1:
				msg = "Główna operacja musi być wykonana przed transakcją";
				break;
			case 0xC0:
				msg = "Zła wartość";
				break;
			case 0xC1:
				msg = "Kwota napiwku za mała";
				break;
			case 0xC2:
				msg = "Kwota napiwku za duża";
				break;
			case 0xC3:
				msg = "Zły kod autoryzacji";
				break;
			case 0xC4:
				msg = "Próba ponownego anulowania transakcji";
				break;
			case 0xF0:
				msg = "Transakcja nieobsługiwana";
				break;
			case 0xF1:
				msg = "Kod karty nie może być wpisany ręcznie";
				break;
			case 0xF2:
				msg = "Zbyt mała kwota";
				break;
			case 0xF3:
				msg = "Zbyt duża kwota";
				break;
			case 0xF4:
				msg = "Zbyt mała kwota cashback";
				break;
			case 0xF5:
				msg = "Zbyt duża kwota cashback";
				break;
			case 0xF6:
				msg = "Transakcja anulowana";
				break;
			case 0xF7:
				msg = "Błąd biblioteki EMV";
				break;
			case 0xF8:
				msg = "Błąd komunikacji EMV";
				break;
			case 0xF9:
				msg = "Nieudane potwierdzenie kwoty";
				break;
			case 0xFA:
				msg = "Nieobsługiwana aplikacja na karcie";
				break;
			case 0xFB:
				msg = "Błąd karty ICC";
				break;
			case 0xFC:
				msg = "Karta ICC zablokowana";
				break;
			case 0xFD:
				msg = "Zły podpis";
				break;
			case 0xFE:
				msg = "Złe ID";
				break;
			case 0xFF:
				msg = "Upłynął czas oczekiwania";
				break;
			}
			break;
		// Group 0x15: terminal configuration, activation code and EMV setup.
		case 0x1500:
			switch (code & 0x00FF) {
			case 0x01:
				msg = "Błąd konfiguracji terminala";
				break;
			case 0x02:
				msg = "Konflikt wymagań PIN";
				break;
			case 0x10:
				msg = "Nieznany błąd podczas sprawdzania kodu aktywacyjnego";
				break;
			case 0x11:
				msg = "Brak kodu aktywacyjnego";
				break;
			case 0x12:
				msg = "Kod aktywacyjny wygasł";
				break;
			case 0x13:
				msg = "Niewłaściwy kod aktywacyjny";
				break;
			case 0x80:
				msg = "Brak konfiguracji EMV";
				break;
			case 0x81:
				msg = "Typ biblioteki EMV nie jest ustawiony";
				break;
			}
			break;
		// Group 0x16: journal read and write failures.
		case 0x1600:
			switch (code & 0x00FF) {
			case 0x01:
				msg = "Nie można odczytać danych z dziennika";
				break;
			case 0x02:
				msg = "Nie można zapisać danych w dzienniku";
				break;
			}
			break;
		// Group 0x19: SAM reader, card and application problems.
		case 0x1900:
			switch (code & 0x00FF) {
			case 0x01:
				msg = "Nieokreślony błąd SAM";
				break;
			case 0x02:
				msg = "Czytnik kart SAM nie wykryty";
				break;
			case 0x03:
				msg = "Brak karty SAM w czytniku";
				break;
			case 0x04:
				msg = "Nieobsługiwany SAM";
				break;
			case 0x05:
				msg = "Brak aplikacji SAM";
				break;
			case 0x06:
				msg = "PIN reciphering failed";
				break;
			case 0x07:
				msg = "Nie można pobrać TID z SAM";
				break;
			}
			break;
		// Group 0x20: system and console failures.
		case 0x2000:
			switch (code & 0x00FF) {
			case 0x01:
				msg = "Błąd systemu";
				break;
			case 0x02:
				msg = "Konsola zawiodła";
				break;
			}
			break;
		}
		// An empty message means the group or the detail is not listed. For example, 0x0105 has a
		// known group but no 0x05 entry, so it returns the unknown-code text ending in 0x0105.
		if (msg.length() == 0) {
			return String.format("Nieznany kod błędu: 0x%04X", code);
		} else {
			return String.format("%s.", msg);
		}
	}

	/**
	 * Unlike error codes, status codes are matched whole with no mask; the known values are
	 * multiples of 0x10 from 0x00 to 0xD0.
	 */
	public static String describeStatusCode(int code) {
		String msg = "";
		switch (code) {
			case 0x00:
				msg = "stan bezczynności...";
				break;

			case 0x10:
				msg = "Oczekiwanie na potwierdzenie kwoty...";
				break;
	
			case 0x20:
				msg = "Oczekiwanie na odczyt karty...";
				break;
	
			case 0x30:
				msg = "Oczekiwanie na PIN...";
				break;
	
			case 0x40:
				msg = "Łączenie...";
				break;
	
			case 0x50:
				msg = "Wysyłanie danych...";
				break;
	
			case 0x60:
				msg = "Odbiór danych...";
				break;
	
			case 0x70:
				msg = "Rozłączanie...";
				break;
	
			case 0x80:
				msg = "Oczekiwanie na reakcję klienta...";
				break;
	
			case 0x90:
				msg = "Przetwarzanie...";
				break;
	
			case 0xA0:
				msg = "Oczekiwanie na usnięcie karty...";
				break;
	
			case 0xB0:
				msg = "Drukowanie potwierdzenia (oryginał)...";
				break;
	
			case 0xC0:
				msg = "Drukowanie potwierdzenia (kopia)...";
				break;
	
			case 0xD0:
				msg = "Odpowiedź z hosta autoryzacji...";
				break;
				
		}
		
		// Unknown codes are printed as four hex digits, so 0x15 appears as 0x0015; known texts are
		// returned unchanged, without the period added to error texts.
		if (msg.length() == 0) {
			return String.format("Nieznany kod statusu: 0x%04X", code);
		} else {
			return msg;
		}
	}
		
}
