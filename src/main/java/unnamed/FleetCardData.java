package unnamed;

/**
 * Karta flotowa złożona z kodu typu floty, numeru karty z konfiguracji i dodatkowej informacji (RFID).
 */
class FleetCardData implements FleetCard {

	private final String typeCode;
	private final String cardNumber;
	private final String extra;

	FleetCardData(String typeCode, String cardNumber, String extra) {
		this.typeCode = typeCode;
		this.cardNumber = cardNumber;
		this.extra = extra;
	}

	@Override
	public String getTypeCode() {
		return typeCode;
	}

	@Override
	public String getCardNumber() {
		return cardNumber;
	}

	@Override
	public String getExtra() {
		return extra;
	}
}
